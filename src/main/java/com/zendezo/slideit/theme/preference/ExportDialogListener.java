package com.zendezo.slideit.theme.preference;

import android.content.DialogInterface;

import com.zendezo.slideit.skin.custom.R;

/**
 * Answers the "file exists" question: Replace exports the current skin over the file, Skip goes on
 * with the next one, or shows the result after the last.
 */
final class ExportDialogListener implements DialogInterface.OnClickListener {
  final PrefExportSkin skin;

  ExportDialogListener(PrefExportSkin skin) {
    this.skin = skin;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (which == DialogInterface.BUTTON_POSITIVE) {
      skin.resultLog += String.format(skin.getString(R.string.save_skin_name), skin.selectedSkin.getSkinName()) + "\n";
      skin.startExport(skin.selectedSkin);
    } else if (skin.currentIndex + 1 < skin.selectedItems.size()) {
      PrefExportSkin.access$600(skin, skin.currentIndex + 1);
    } else {
      PrefExportSkin.access$200(skin, null);
    }
  }
}
