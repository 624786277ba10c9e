/*
 * Drives the export loop after each skin. It closes the progress dialog and clears the exporting
 * flag. Then it either continues with the next index or hands the message to showResult after the
 * last one.
 */
package com.zendezo.slideit.theme.preference;

import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;

/**
 * Receives message 1 from SkinExportThread when a skin is done (arg1 1 when its copy failed),
 * then exports the next selected skin or, after the last one, shows the result.
 */
final class ExportHandler extends Handler {
  final PrefExportSkin activity;

  ExportHandler(PrefExportSkin activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message msg) {
    if (msg.what == 1) {
      AppUtils.dismissSafely(activity.progressDialog);
      activity.exporting = false;
      // A failed copy takes back the skin's "exported" line, so the result does not claim it.
      if (msg.arg1 != 0)
        activity.resultLog = activity.resultLog.substring(0, activity.resultLog.lastIndexOf(String.format(activity.getString(R.string.save_skin_name), activity.selectedSkin.getSkinName())));
      int next = activity.currentIndex + 1;
      if (next < activity.selectedItems.size())
        PrefExportSkin.continueExport(activity, next);
      else
        PrefExportSkin.showResult(activity, msg);
    }
  }
}
