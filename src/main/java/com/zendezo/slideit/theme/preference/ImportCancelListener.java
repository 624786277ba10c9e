/*
 * Cancels the dialog and clears PrefImportSkin's deleteList, so no entries carry over to a later
 * pass.
 */
package com.zendezo.slideit.theme.preference;

import android.content.DialogInterface;

final class ImportCancelListener implements DialogInterface.OnClickListener {
  final PrefImportSkin activity;
  
  ImportCancelListener(PrefImportSkin activity) {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    activity.deleteList.clear();
  }
}
