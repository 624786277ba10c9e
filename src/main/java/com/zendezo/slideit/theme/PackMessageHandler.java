package com.zendezo.slideit.theme;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches on message.what. Codes 1 to 6 go to the matching accessor, 7 is ignored, and others
 * go to access$000 with a null.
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
        ServiceThemePack.access$100(pack, message);
        break;
      case 2:
        ServiceThemePack.access$200(pack, message);
        break;
      case 3:
        ServiceThemePack.access$300(pack, message);
        break;
      case 4:
        ServiceThemePack.access$400(pack, message);
        break;
      case 5:
        ServiceThemePack.access$500(pack, message);
        break;
      case 6:
        ServiceThemePack.access$600(pack, message);
        break;
      case 7:
        break;
      default:
        ServiceThemePack.access$000(pack, what, null);
        break;
    }
  }
}
