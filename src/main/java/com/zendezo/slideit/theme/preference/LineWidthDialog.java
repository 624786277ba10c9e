/*
 * Builds an AlertDialog for choosing the stroke width of the slide-letter line. A preview view
 * shows the line in the theme's color, and a 0..100 seek bar sets its width. The starting width
 * and color come from the current theme, with defaults used when it has none. Moving the bar
 * redraws the preview. Apply turns the width into two scale ratios, writes them into the theme's
 * properties XML through ThemeXmlEditor, then tells the callback with an ItemDrawable. Cancel only
 * closes the dialog.
 */
package com.zendezo.slideit.theme.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.zendezo.slideit.kbd.KeyboardMetrics;
import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.controller.ThemeSelectionListener;
import com.zendezo.slideit.theme.controller.ThemeXmlEditor;
import com.zendezo.slideit.theme.dataobject.ItemDrawable;

public final class LineWidthDialog implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener {
  private ThemeManager themeController;
  
  private KeyboardMetrics metrics;
  
  private ThemeSelectionListener callback;
  
  private AlertDialog dialog;
  
  private Context context;
  
  private ViewSlideLineWidth lineView;
  
  private SeekBar seekBar;
  
  private final int maxProgress = 100;
  
  private int type = 0;
  
  public LineWidthDialog(Context context, ThemeSelectionListener callback, int type, String title, int titleId) {
    this.context = context;
    this.callback = callback;
    // The type argument is not used. The ItemDrawable sent on Apply always carries 7.
    this.type = 7;
    metrics = new KeyboardMetrics(context.getResources());
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    if (!TextUtils.isEmpty(title))
      dialogBuilder.setTitle(title); 
    dialogBuilder.setCancelable(true);
    dialogBuilder.setPositiveButton(R.string.txtbutton_apply, this);
    dialogBuilder.setNegativeButton(R.string.txtbutton_cancel, this);
    // These defaults apply when the current theme has no slide-letter stroke.
    float initWidth = 3.5F;
    int initialLineColor = Color.WHITE;
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View contentView = inflater.inflate(R.layout.view_slidelinewidth, null);
    themeController = new ThemeManager(context);
    Theme theme = themeController.loadCurrentProperties();
    if (theme != null) {
      StrokeStyle paint = theme.getSlideLetterPaint();
      if (paint != null) {
        initialLineColor = paint.color;
        // The theme's stroke width goes through metrics.clampedSize before it becomes the starting
        // width.
        initWidth = metrics.clampedSize(paint.strokeWidth, false);
      } 
    } 
    lineView = (ViewSlideLineWidth)contentView.findViewById(R.id.view_linewidth);
    lineView.setup(initWidth, initialLineColor);
    seekBar = (SeekBar)contentView.findViewById(R.id.bar_linewidth);
    seekBar.setMax(maxProgress);
    // map the current width back onto the 0..100 seek bar range
    float minWidth = metrics.getMinClamp();
    // Width is turned into steps of (max - min) / 100. For example, with min 2 and max 10 the step
    // is 0.08, so the default 3.5 gives 1.5 / 0.08 = 18.75, cut to 18. The result is then held to
    // 0..100, because the theme width may lie outside the range.
    int progress = (int)((initWidth - minWidth) / ((metrics.getMaxClamp() - minWidth) / maxProgress));
    seekBar.setProgress((progress < 0) ? 0 : (
        (progress > maxProgress) ? maxProgress : progress));
    // The listener is attached after setProgress, so the first position does not call
    // onProgressChanged. The preview got its first width from setup instead.
    seekBar.setOnSeekBarChangeListener(this);
    dialogBuilder.setView(contentView);
    dialog = dialogBuilder.create();
  }
  
  private float progressToWidth(int progress) {
    float width = metrics.getMinClamp();
    // This is the inverse of the constructor's mapping: min + step * progress. With min 2 and max
    // 10, progress 18 gives 3.44. Because the constructor truncates, reopening the dialog and
    // pressing Apply can shift the width a little.
    width += (metrics.getMaxClamp() - width) / maxProgress * progress;
    return width;
  }
  
  public final void show() {
    // Any exception from showing the dialog is swallowed, so the caller carries on without it.
    try {
      if (dialog != null)
        dialog.show(); 
    } catch (Exception e) {}
  }
  
  public final void onClick(DialogInterface dialog, int button) {
    // BUTTON_POSITIVE is Apply. Cancel only dismisses.
    if (button == DialogInterface.BUTTON_POSITIVE) {
      ItemDrawable item = new ItemDrawable(this.type);
      // If opening, editing or saving the XML fails, the error is swallowed and the callback below
      // is still told of the selection.
      try {
        float currentSlideLetterWidth;
        float currentSlideLetterLandscapeWidth;
        float currentWidthValue = progressToWidth(seekBar.getProgress());
        // Both ratios come from the same chosen width, one with the flag false and one with it
        // true, and setStrokeWidths writes them together.
        currentSlideLetterWidth = metrics.toScaleRatio(currentWidthValue, false);
        currentSlideLetterLandscapeWidth = metrics.toScaleRatio(currentWidthValue, true);
        String propertiesFilePath = themeController.getPropertiesFilePath();
        ThemeXmlEditor editor = new ThemeXmlEditor();
        editor.openFile(propertiesFilePath);
        editor.setStrokeWidths(currentSlideLetterWidth, currentSlideLetterLandscapeWidth);
        editor.save();
      } catch (Exception e) {}
      if (callback != null)
        callback.onThemeSelected(item); 
    } 
    // The dialog is closed after either button.
    dialog.dismiss();
  }
  
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The preview follows every progress change, whether it comes from touch or from code.
    if (lineView != null)
      lineView.setLineWidth(progressToWidth(progress)); 
  }
  
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
