/*
 * Shows a colour picker in an alert dialog and reports the chosen colour once, through
 * callback.onThemeSelected. The picker reports back through the IntValueListener methods: a move
 * only updates the pending color, while a tap on the centre confirms at once and closes the
 * dialog. OK confirms the pending color, Default confirms defaultColor whatever was picked, and
 * Cancel closes without a callback.
 */
package com.zendezo.slideit.theme.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.dataobject.ItemDrawable;

/**
 * Dialog around a ViewColorPicker. A pick on the ring is confirmed by OK or by a tap on the
 * centre; Default confirms defaultColor. The callback gets new ItemDrawable(id, true) with the
 * colour in its color field.
 */
public final class ColorPickerDialog implements DialogInterface.OnClickListener, IntValueListener {
  private ThemeSelectionListener callback;

  private AlertDialog dialog;

  private int id;

  /**
   * Pending colour: it starts at initialColor and follows the picker, so OK with no move returns
   * the initial colour.
   */
  private int color;

  private int defaultColor;

  public ColorPickerDialog(Context context, ThemeSelectionListener callback, int id, int initialColor, String title, int defaultColor) {
    this.callback = callback;
    this.id = id;
    color = initialColor;
    this.defaultColor = defaultColor;
    ViewColorPicker picker = new ViewColorPicker(context);
    picker.init(this, initialColor);
    // The frame centres the wrap-content picker inside the dialog's view area.
    FrameLayout frame = new FrameLayout(context);
    frame.addView(picker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    if (!TextUtils.isEmpty(title))
      dialogBuilder.setTitle(title);
    dialogBuilder.setCancelable(true);
    dialogBuilder.setView(frame);
    dialogBuilder.setPositiveButton(R.string.txtbutton_ok, this);
    dialogBuilder.setNeutralButton(R.string.txtbutton_default, this);
    dialogBuilder.setNegativeButton(R.string.txtbutton_cancel, this);
    dialog = dialogBuilder.create();
  }

  public final void show() {
    // Any exception from showing the dialog is dropped, and the call returns with no dialog on
    // screen.
    try {
      dialog.show();
    } catch (Exception e) {}
  }

  public final void open() {
    show();
  }

  private void confirm(int value) {
    // The id is the one given to the constructor, passed back unchanged with the colour.
    ItemDrawable item = new ItemDrawable(id, true);
    item.color = value;
    if (callback != null)
      callback.onThemeSelected(item);
  }

  public final void onClick(DialogInterface dialog, int button) {
    if (button == DialogInterface.BUTTON_POSITIVE) {
      confirm(color);
    } else if (button == DialogInterface.BUTTON_NEUTRAL) {
      confirm(defaultColor);
    }
    // Every button, Cancel included, closes the dialog here.
    dialog.dismiss();
  }

  // a pick on the ring
  public final void onValueChanged(int value) {
    color = value;
  }

  // a tap released on the centre
  public final void onValueConfirmed(int value) {
    confirm(value);
    dialog.dismiss();
  }
}
