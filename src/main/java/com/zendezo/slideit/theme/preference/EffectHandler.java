/*
 * Handles messages for PrefThemeEffect: every message hides the progress display, and message 2
 * also finishes the activity.
 */
package com.zendezo.slideit.theme.preference;

import android.os.Handler;
import android.os.Message;

final class EffectHandler extends Handler {
  final PrefThemeEffect activity;
  
  EffectHandler(PrefThemeEffect activity) {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg) {
    int what = msg.what;
    activity.showProgress(false);
    if (what == 2)
      activity.finish(); 
  }
}
