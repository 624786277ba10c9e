package com.zendezo.slideit.theme.preference;

import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.theme.base64.AppUtils;

import java.util.ArrayList;

final class ImportHandler extends Handler {
  final PrefImportSkin skin;
  
  public ImportHandler(PrefImportSkin skin) {
    this.skin = skin;
  }
  
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      // Message 1 ends an import. It reloads the list and then reports the count given in arg1.
      case 1:
        if (skin.progressDialog != null)
          AppUtils.dismissSafely(skin.progressDialog); 
        PrefImportSkin.access$600(skin);
        skin.loadSkins();
        PrefImportSkin.access$100(skin, msg.arg1);
        break;
      case 2:
        // Message 2 delivers a new skin list in msg.obj, which replaces the current one before
        // reloading.
        skin.skins = (ArrayList)msg.obj;
        PrefImportSkin.access$600(skin);
        if (skin.progressDialog != null)
          skin.progressDialog.dismiss(); 
        skin.loadSkins();
        break;
    } 
  }
}
