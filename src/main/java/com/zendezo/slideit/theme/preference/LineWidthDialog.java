package com.zendezo.slideit.theme.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * Dialog that picks the slide-line width on a 0..100 seek bar. Apply writes the width to the theme
 * file and notifies the callback.
 */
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
  
  public LineWidthDialog(Context cnx, ThemeSelectionListener callback2, int type2, String title, int titleId) {
    context = cnx;
    callback = callback2;
    type = 7;
    metrics = new KeyboardMetrics(context.getResources());
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    if (!TextUtils.isEmpty(title))
      dialogBuilder.setTitle(title); 
    dialogBuilder.setCancelable(true);
    dialogBuilder.setPositiveButton(R.string.txtbutton_apply, this);
    dialogBuilder.setNegativeButton(R.string.txtbutton_cancel, this);
    // These defaults apply when the current theme has no slide-letter stroke. A color of -1 is
    // opaque white.
    float initWidth = 3.5F;
    int initialLineColor = -1;
    LayoutInflater miniInflater = (LayoutInflater)context.getSystemService("layout_inflater");
    View newTheme = miniInflater.inflate(R.layout.view_slidelinewidth, null);
    themeController = new ThemeManager(context);
    Theme theme = themeController.loadCurrentProperties();
    if (theme != null) {
      StrokeStyle theTheme = theme.getSlideLetterPaint();
      if (theTheme != null) {
        initialLineColor = theTheme.color;
        initWidth = metrics.clampedSize(theTheme.strokeWidth, false);
      } 
    } 
    lineView = (ViewSlideLineWidth)newTheme.findViewById(R.id.view_linewidth);
    lineView.setup(initWidth, initialLineColor);
    seekBar = (SeekBar)newTheme.findViewById(R.id.bar_linewidth);
    seekBar.setMax(100);
    // map the current width back onto the 0..100 seek bar range
    float minWidth = metrics.getMinClamp();
    // This maps the width onto the seek bar. For example, with a min of 2, a max of 12 and a width
    // of 7, the bar is at 50. The int cast truncates, so the round trip can lose a fraction.
    int progress = (int)((initWidth - minWidth) / ((metrics.getMaxClamp() - minWidth) / 100.0F));
    // Clamped to 0..100 in case the width lies outside the min/max range.
    seekBar.setProgress((progress < 0) ? 0 : (
        (progress > 100) ? 100 : progress));
    seekBar.setOnSeekBarChangeListener(this);
    dialogBuilder.setView(newTheme);
    dialog = dialogBuilder.create();
  }
  
  /**
   * Inverse of the mapping in the constructor: progress 0 gives the minimum width and 100 gives
   * the maximum.
   */
  private float progressToWidth(int progress) {
    float width = metrics.getMinClamp();
    width += (metrics.getMaxClamp() - width) / 100.0F * progress;
    return width;
  }
  
  public final void show() {
    try {
      if (dialog != null)
        dialog.show(); 
    } catch (Exception e) {}
  }
  
  public final void onClick(DialogInterface dialog, int button) {
    // -1 is BUTTON_POSITIVE (Apply). Cancel only dismisses.
    if (button == -1) {
      ItemDrawable keyBack = new ItemDrawable(this.type);
      try {
        float currentSlideLetterWidth;
        float currentSlideLetterTestWidth;
        float currentWidthValue = progressToWidth(seekBar.getProgress());
        // Two widths are stored from the same value, one for each toScaleRatio flag.
        currentSlideLetterWidth = metrics.toScaleRatio(currentWidthValue, false);
        currentSlideLetterTestWidth = metrics.toScaleRatio(currentWidthValue, true);
        String propertiesFilePath = themeController.getPropertiesFilePath();
        ThemeXmlEditor theme = new ThemeXmlEditor();
        theme.openFile(propertiesFilePath);
        theme.setStrokeWidths(currentSlideLetterWidth, currentSlideLetterTestWidth);
        theme.save();
      } catch (Exception e) {}
      if (callback != null)
        callback.onThemeSelected(keyBack); 
    } 
    dialog.dismiss();
  }
  
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (lineView != null)
      lineView.setLineWidth(progressToWidth(progress)); 
  }
  
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
