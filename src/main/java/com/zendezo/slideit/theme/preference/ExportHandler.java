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
  final PrefExportSkin skin;

  ExportHandler(PrefExportSkin skin) {
    this.skin = skin;
  }

  public final void handleMessage(Message msg) {
    if (msg.what == 1) {
      AppUtils.dismissSafely(skin.progressDialog);
      skin.exporting = false;
      // A failed copy takes back the skin's "exported" line, so the result does not claim it.
      if (msg.arg1 != 0)
        skin.resultLog = skin.resultLog.substring(0, skin.resultLog.lastIndexOf(String.format(skin.getString(R.string.save_skin_name), skin.selectedSkin.getSkinName())));
      int next = skin.currentIndex + 1;
      if (next < skin.selectedItems.size())
        PrefExportSkin.access$600(skin, next);
      else
        PrefExportSkin.access$200(skin, msg);
    }
  }
}
