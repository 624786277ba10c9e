package com.zendezo.slideit.theme;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the keyboard app's requests for ServiceThemePack. Codes 1 to 6 go to the matching
 * service method, 7 is ignored, and other codes are echoed back with no data.
 */
final class PackMessageHandler extends Handler {
  final ServiceThemePack pack;

  PackMessageHandler(ServiceThemePack pack) {
    this.pack = pack;
  }

  @Override
  public final void handleMessage(Message message) {
    int what = message.what;
    switch (what) {
      case 1:
        pack.handleRegister(message);
        break;
      case 2:
        pack.sendThemeConfig(message);
        break;
      case 3:
        pack.sendDrawables(message);
        break;
      case 4:
        pack.sendThemeDrawables(message);
        break;
      case 5:
        pack.sendDone(message);
        break;
      case 6:
        pack.forwardResult(message);
        break;
      case 7:
        break;
      default:
        pack.sendReply(what, null);
        break;
    }
  }
}
