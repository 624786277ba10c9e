/*
 * Applies, on the handler's thread, results posted back to PrefImportSkin. Both handled messages
 * close any progress dialog, sort the skins and reload the list. Other message codes are ignored.
 */
package com.zendezo.slideit.theme.preference;

import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.theme.base64.AppUtils;

import java.util.ArrayList;

final class ImportHandler extends Handler {
  final PrefImportSkin activity;
  
  public ImportHandler(PrefImportSkin activity) {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      // Message 1 ends an import. It reloads the list and then reports the count given in arg1.
      case 1:
        if (activity.progressDialog != null)
          AppUtils.dismissSafely(activity.progressDialog); 
        PrefImportSkin.sortSkins(activity);
        activity.loadSkins();
        PrefImportSkin.showResult(activity, msg.arg1);
        break;
      // Message 2 brings a new skin list in obj. It is stored before sortSkins, so the sort and
      // the reload work on the new list.
      case 2:
        activity.skins = (ArrayList)msg.obj;
        PrefImportSkin.sortSkins(activity);
        if (activity.progressDialog != null)
          activity.progressDialog.dismiss(); 
        activity.loadSkins();
        break;
    } 
  }
}
