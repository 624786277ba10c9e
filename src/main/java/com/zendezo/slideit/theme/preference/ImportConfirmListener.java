package com.zendezo.slideit.theme.preference;

import android.content.DialogInterface;

/**
 * Confirms the pending deletion and removes every skin queued in deleteList.
 */
final class ImportConfirmListener implements DialogInterface.OnClickListener {
  final PrefImportSkin skin;
  
  ImportConfirmListener(PrefImportSkin skin) {
    this.skin = skin;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    PrefImportSkin.access$500(skin, skin.deleteList);
  }
}
