/*
 * Handles the buttons of the dialog that asks about an existing file, stepping PrefExportSkin's
 * export through selectedItems by currentIndex.
 */
package com.zendezo.slideit.theme.preference;

import android.content.DialogInterface;

import com.zendezo.slideit.skin.custom.R;

/**
 * Answers the "file exists" question: Replace exports the current skin over the file, Skip goes on
 * with the next one, or shows the result after the last.
 */
final class ExportDialogListener implements DialogInterface.OnClickListener {
  final PrefExportSkin activity;

  ExportDialogListener(PrefExportSkin activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // The "saved" line is added before the export starts, and ExportHandler cuts it back off if
      // the copy then fails.
      activity.resultLog += String.format(activity.getString(R.string.save_skin_name), activity.selectedSkin.getSkinName()) + "\n";
      activity.startExport(activity.selectedSkin);
    } else if (activity.currentIndex + 1 < activity.selectedItems.size()) {
      PrefExportSkin.continueExport(activity, activity.currentIndex + 1);
    } else {
      PrefExportSkin.showResult(activity, null);
    }
  }
}
