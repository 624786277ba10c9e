package com.zendezo.slideit.theme.preference;

import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.theme.base64.AppUtils;

/**
 * Receives message 1 from SkinExportThread when a skin is done, then exports the next selected
 * skin or, after the last one, shows the result.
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
      int next = skin.currentIndex + 1;
      if (next < skin.selectedItems.size())
        PrefExportSkin.access$600(skin, next);
      else
        PrefExportSkin.access$200(skin, msg);
    }
  }
}
