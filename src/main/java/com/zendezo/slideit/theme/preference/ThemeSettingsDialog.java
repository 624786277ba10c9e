/*
 * Lists five background actions for the portrait or landscape side given at construction. It
 * forwards the chosen one, with that same landscape flag, to the ThemeCustomEdit that opened it.
 * open() builds a new dialog on every call. onClick casts the context without a check and relies
 * on open having refused any other context.
 */
package com.zendezo.slideit.theme.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ThemeCustomEdit;

/**
 * Menu of background sources for one orientation: gallery, camera, solid colour, a new crop of
 * the current picture, or the other orientation's picture. Each choice hands over to the editor.
 */
public final class ThemeSettingsDialog implements DialogInterface.OnClickListener {
  private Context context;

  private boolean landscape;

  public ThemeSettingsDialog(Context context, boolean landscape) {
    this.context = context;
    this.landscape = landscape;
  }

  public final void open() {
    // The choices are editor actions, so the menu opens only over the editor.
    if (!(context instanceof ThemeCustomEdit))
      return;
    Resources res = context.getResources();
    // The last item names the opposite orientation: with landscape true it shows the portrait
    // label.
    String other = res.getString(landscape ? R.string.state_portrait : R.string.state_landscape);
    // The order matches the switch in onClick.
    String[] items = new String[] {
        res.getString(R.string.bg_pick_gallery),
        res.getString(R.string.bg_capture_camera),
        res.getString(R.string.bg_solid_color),
        res.getString(R.string.bg_recrop),
        String.format(res.getString(R.string.bg_use_other), other) };
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    dialogBuilder.setTitle(R.string.txtalert_selectbg_title);
    dialogBuilder.setCancelable(true);
    dialogBuilder.setItems(items, this);
    dialogBuilder.setNegativeButton(R.string.txtbutton_cancel, null);
    dialogBuilder.create().show();
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    ThemeCustomEdit editor = (ThemeCustomEdit)context;
    // Item 3 calls resetBackground and item 4 calls useDefaultBackground for this side. Cancel has
    // no listener and never reaches this switch.
    switch (which) {
      case 0:
        editor.pickImage(landscape);
        break;
      case 1:
        editor.captureImage(landscape);
        break;
      case 2:
        editor.pickBackgroundColor(landscape);
        break;
      case 3:
        editor.resetBackground(landscape);
        break;
      case 4:
        editor.useDefaultBackground(landscape);
        break;
    }
  }
}
