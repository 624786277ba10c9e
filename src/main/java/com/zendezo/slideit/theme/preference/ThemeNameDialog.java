/*
 * Asks for a new skin name in a single-line field, prefilled with the entry's display name and
 * fully selected so that typing replaces it. OK with a non-empty trimmed name writes it to the
 * properties file that ThemeManager names and to the saved ThemeConfig. It then reports
 * ItemDrawable(9) to the callback. Cancel or an empty name only closes the dialog.
 */
package com.zendezo.slideit.theme.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.controller.ThemeXmlEditor;
import com.zendezo.slideit.theme.dataobject.ItemDrawable;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

/**
 * Dialog that renames the skin. OK writes the name to the workspace ThemeProperties.xml and to
 * theme.cfg (installTheme writes the latter back into the XML), then notifies the callback with
 * id 9.
 */
public final class ThemeNameDialog implements DialogInterface.OnClickListener {
  private ThemeSelectionListener callback;

  private Context context;

  private EditText nameText;

  private AlertDialog dialog;

  /**
   * titleId is unused, as in LineWidthDialog; the only caller passes -1.
   */
  public ThemeNameDialog(Context context, ThemeSelectionListener callback, String title, ThemeEntry entry, int titleId) {
    this.context = context;
    this.callback = callback;
    nameText = new EditText(context);
    nameText.setSingleLine(true);
    nameText.setText(entry.getDisplayName());
    nameText.selectAll();
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    if (!TextUtils.isEmpty(title))
      dialogBuilder.setTitle(title);
    dialogBuilder.setCancelable(true);
    dialogBuilder.setView(nameText);
    dialogBuilder.setPositiveButton(R.string.txtbutton_ok, this);
    dialogBuilder.setNegativeButton(R.string.txtbutton_cancel, this);
    dialog = dialogBuilder.create();
  }

  public final void open() {
    try {
      dialog.show();
    } catch (Exception e) {}
  }

  public final void onClick(DialogInterface dialog, int button) {
    // Trimming strips outer spaces before the name is written, and a name of only spaces becomes
    // empty.
    String name = nameText.getText().toString().trim();
    // An empty name is not saved.
    if (button == DialogInterface.BUTTON_POSITIVE && !TextUtils.isEmpty(name)) {
      try {
        ThemeXmlEditor editor = new ThemeXmlEditor();
        // A failure at any step silently skips the remaining writes. The callback below still
        // runs, so the listener is notified even when the name was not stored.
        editor.openFile(new ThemeManager(context).getPropertiesFilePath());
        editor.setName(name);
        editor.save();
        ThemeConfig config = ThemeConfig.load(context);
        // With no saved config, only the XML file gets the new name.
        if (config != null) {
          config.name = name;
          config.saveToContext(context);
        }
      } catch (Exception e) {}
      if (callback != null)
        callback.onThemeSelected(new ItemDrawable(9));
    }
    dialog.dismiss();
  }
}
