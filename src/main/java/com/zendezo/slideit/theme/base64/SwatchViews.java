/*
 * Adds small solid-colour bitmap swatches to a preference row, placing each one in the
 * LinearLayout with id widget_frame inside the given view. addColorSwatch draws a square 32 dp on
 * each side. addKeySwatch draws a bar whose colour and height come from the theme's slide-letter
 * stroke. The three theme helpers each pick one colour from a Theme and pass it to addColorSwatch,
 * and showThemePreference opens a ThemeSettingsDialog. Errors are swallowed, so a missing frame or
 * theme part leaves the row without a swatch.
 */
package com.zendezo.slideit.theme.base64;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendezo.slideit.kbd.KeyboardMetrics;
import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.preference.ThemeSettingsDialog;

public final class SwatchViews
{
  /**
   * A new dialog is built on every call, and liveMode is passed to it unchanged.
   */
  public static void showThemePreference(Context serviceContext,
      boolean liveMode)
  {
    final ThemeSettingsDialog themePreference = new ThemeSettingsDialog(
        serviceContext, liveMode);
    // -------------
    themePreference.open();
  }

  /**
   * Add a color swatch to a swatch-view.
   * 
   * @param swatchView
   * @param serviceContext
   * @param color
   */
  public static void addColorSwatch(View swatchView, Context serviceContext,
      int color)
  {
    try
    {
      final Resources resources = serviceContext.getResources();
      final ImageView swatchImage = new ImageView(serviceContext);
      // The size is 32 dp converted to pixels and truncated, so a density of 1.5 gives 48 px and a
      // density of 2.0 gives 64 px.
      int swatchSize = (int) (32.0f * resources.getDisplayMetrics().density);
      // -------------

      Bitmap swatchPattern = Bitmap.createBitmap(swatchSize, swatchSize,
          Bitmap.Config.ARGB_8888);
      Canvas swatchCanvas = new Canvas(swatchPattern);

      // drawColor fills the entire bitmap with the colour, alpha included, so a translucent colour
      // gives a translucent swatch.
      swatchCanvas.drawColor(color);

      swatchImage.setImageBitmap(swatchPattern);
      // -------------
      final LinearLayout viewFrame = (LinearLayout) swatchView
          .findViewById(R.id.widget_frame);
      // If the frame is missing or is not a LinearLayout, the exception is caught and no swatch is
      // added.
      viewFrame.addView(swatchImage, new LinearLayout.LayoutParams(swatchSize,
          swatchSize));
      // -------------
    }
    catch (Exception ignored)
    {
      ;
    }
  }

  public static void addKeySwatch(View swatchView, Context serviceContext,
      Resources resources, Theme theme)
  {
    try
    {
      final ImageView swatchImage = new ImageView(serviceContext);
      // Without a theme the bar is white and 32 dp by 7 dp, so at a density of 2.0 it is 64 by 14
      // px.
      int swatchColor = Color.WHITE;

      final KeyboardMetrics metrics = new KeyboardMetrics(
          serviceContext.getResources());
      // -------------
      final float density = resources.getDisplayMetrics().density;
      int swatchSize = (int) (32.0f * density);
      int barHeight = (int) (density * 7.0f);

      if (theme != null)
      {
        final StrokeStyle strokeStyle = theme.getSlideLetterPaint();
        // -------------
        swatchColor = strokeStyle.color;
        // With a theme, the bar height is the stroke width passed through
        // KeyboardMetrics.clampedSize and then rounded. Those metrics come from the context's
        // resources, while density comes from the resources argument.
        barHeight = Math.round(metrics.clampedSize(strokeStyle.strokeWidth, false));
      }

      // Bitmap.createBitmap throws when a dimension is 0 or less, so a height that rounds to 0
      // ends in the catch block and no swatch is added.
      Bitmap swatchPattern = Bitmap.createBitmap(swatchSize, barHeight,
          Bitmap.Config.ARGB_8888);
      Canvas swatchCanvas = new Canvas(swatchPattern);

      // -------------
      swatchCanvas.drawColor(swatchColor);

      // -------------
      swatchImage.setImageBitmap(swatchPattern);
      // -------------
      final LinearLayout viewFrame = (LinearLayout) swatchView
          .findViewById(R.id.widget_frame);
      viewFrame.addView(swatchImage, new LinearLayout.LayoutParams(swatchSize,
          barHeight));
      // -------------
    }
    catch (Exception ignored)
    {
      ;
    }
  }
  
  /**
   * Add a swatch for keyboard theme, frame color.
   * 
   * @param swatchView
   * @param serviceContext
   * @param themeData
   */
  public static void addFrameSwatch(View swatchView, Context serviceContext,
      Theme themeData)
  {
    if (themeData != null)
    {
      try
      {
        // A theme with no key-letter style throws here before addColorSwatch runs, and the local
        // catch absorbs it.
        addColorSwatch(swatchView, serviceContext, themeData.getKeyLetter().colorLabel);
      }
      catch (Exception ignored)
      {
        ;
      }
    }
  }

  /**
   * Add a swatch for keyboard theme, outline color.
   * 
   * @param swatchView
   * @param serviceContext
   * @param themeData
   */
  public static void addOutlineSwatch(View swatchView, Context serviceContext,
      Theme themeData)
  {
    if (themeData != null)
    {
      try
      {
        // This uses the key-letter long-press label colour and follows the same null handling as
        // the frame swatch.
        addColorSwatch(swatchView, serviceContext, themeData.getKeyLetter().longpressLabelColor);
      }
      catch (Exception ignored)
      {
        ;
      }
    }
  }

  /**
   * Add a swatch for keyboard theme, key color.
   * 
   * @param swatchView
   * @param serviceContext
   * @param themeData
   */
  public static void addKeyColorSwatch(View swatchView,
      Context serviceContext, Theme themeData)
  {
    if (themeData != null)
    {
      try
      {
        // This uses the colour of the slide-letter stroke, the same colour addKeySwatch uses for
        // its bar.
        addColorSwatch(swatchView, serviceContext,
            themeData.getSlideLetterPaint().color);
      }
      catch (Exception ignored)
      {
        ;
      }
    }
  }
}
