/*
 * Whichever button is pressed, passes PrefImportSkin's current deleteList to
 * PrefImportSkin.deleteSkins.
 */
package com.zendezo.slideit.theme.preference;

import android.content.DialogInterface;

final class ImportConfirmListener implements DialogInterface.OnClickListener {
  final PrefImportSkin activity;
  
  ImportConfirmListener(PrefImportSkin activity) {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    PrefImportSkin.deleteSkins(activity, activity.deleteList);
  }
}
