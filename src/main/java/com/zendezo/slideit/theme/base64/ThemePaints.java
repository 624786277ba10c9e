/*
 * Caches Paint objects in static fields so that keyboard drawing code reuses one instance per
 * role. The label, secondary label, caption and solid getters create their paint once and then
 * overwrite its colour, size and text style on every call, so a returned paint holds its settings
 * only until the next call to the same getter. The border and dashed paints take their theme
 * values only when first created, and the clear paint never changes after creation. setFilters
 * stores colour filters that later getter calls attach, and releaseAll drops every cached paint,
 * filter and typeface so the next getters rebuild them.
 */
package com.zendezo.slideit.theme.base64;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zendezo.slideit.kbd.SuggestionType;
import com.zendezo.slideit.kbd.theme.FontStyle;
import com.zendezo.slideit.kbd.theme.SolutionAppearance;
import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;

import java.util.HashMap;

/**
 * The class ThemePaints is used to get specific shared paint objects.
 */
public final class ThemePaints
{
  private static Paint labelPaint = null;
  private static Paint secondaryLabelPaint = null;
  private static Paint borderPaint = null;
  private static Paint captionPaint = null;
  private static Paint spareTextPaint = null;
  @SuppressWarnings("unused")
private static Paint spareStrokePaint = null;
  private static Paint dashedPaint = null;
  private static Paint solidPaint = null;
  private static Paint clearPaint = null;
  private static HashMap typefaces = null;

  /**
   * A null filter means the paint is drawn unfiltered; these values are replaced only through
   * setFilters or releaseAll.
   */
  private static ColorFilter keyFilter = null;
  private static ColorFilter labelFilter = null;
  private static ColorFilter captionFilter = null;
  
  /**
   * When true, applyTextStyle looks the typeface up in the typefaces map instead of creating it
   * from the FontStyle.
   */
  private static boolean rightLang = false;

  

  /**
   * Clamps a stroke width to the range 2..16.
   **/
  private static float clampWidth(float width)
  {
    // Widths are limited to the range 2 to 16, so 1.5 becomes 2, 20 becomes 16 and 7 stays 7.
    width = (width < 2.0f) ? 2.0f : width;
    width = (width > 16.0f) ? 16.0f : width;
    return width;
  }

  /**
   * @return the clearPaint
   */
  public final static Paint getClearPaint()
  {
    try
    {
      if (clearPaint == null)
      {
        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);
        // The CLEAR transfer mode makes drawing with this paint erase destination pixels to
        // transparent, whatever colour is set. If construction throws, the catch can leave the
        // field null or partly configured.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      }
    }
    catch (Exception ignored)
    {
      ;
    }
    // -------------
    return clearPaint;
  }

  /**
   * Creates and new or returns a shared label paint.
   */
  public final static Paint getLabelPaint(float fontSize, int color,
      FontStyle fontStyle)
  {
    if (labelPaint == null)
    {
      labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      labelPaint.setStyle(Paint.Style.FILL);
      labelPaint.setTextAlign(Paint.Align.CENTER);
    }
    // -------------
    labelPaint.setColor(color);
    labelPaint.setTextSize(fontSize);
    // applyTextStyle attaches the key filter, so the label filter has to be set afterwards for it
    // to take effect.
    applyTextStyle(labelPaint, fontStyle);
    // -------------
    labelPaint.setColorFilter(labelFilter);
    // -------------
    return labelPaint;
  }

  /**
   * Creates a new label paint.
   */
  public final static Paint createLabelPaint(float fontSize, int color,
      boolean bold, FontStyle fontStyle)
  {
    // Unlike the shared getters, each call returns a new paint that callers may keep. Bold and
    // underline come only from fontStyle through applyTextStyle, which also attaches the key
    // filter.
    Paint newlabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // -------------
    newlabelPaint.setColor(color);
    newlabelPaint.setStyle(Paint.Style.FILL);
    newlabelPaint.setTextAlign(Paint.Align.CENTER);
    newlabelPaint.setTextSize(fontSize);
    // -------------
    applyTextStyle(newlabelPaint, fontStyle);
    // -------------
    return newlabelPaint;
  }

  public final static Paint getSolidPaint(int color)
  {
    if (solidPaint == null)
    {
      solidPaint = new Paint();
    }
    // The solid paint keeps the Paint defaults, fill style and no anti-aliasing, and only its
    // colour changes between calls.
    solidPaint.setColor(color);
    // -------------
    return solidPaint;
  }

  /**
   * Creates and new or returns a shared border paint.
   */
  public final static Paint getBorderPaint(Theme theme)
  {
    // The theme is read only when the paint is first built. Later calls return the cached stroke
    // settings even for a different theme until releaseAll clears them.
    if (borderPaint == null)
    {
      // The defaults are blue with a width of clampWidth(3) = 3, and the 5 is overwritten on both
      // branches.
      int borderColor = Color.BLUE;
      float borderSize = 5.0f;
      // -------------
      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // -------------
      if (theme == null || theme.getSlideLetterPaint() == null)
      {
        // Default.
        borderSize = clampWidth(3.0f);
        borderPaint.setStrokeWidth(borderSize);
      }
      else
      {
        final StrokeStyle strokeStyle = theme.getSlideLetterPaint();
        borderColor = strokeStyle.color;
        // The width comes from the stroke style's size field after clamping, so a size of 1 draws
        // 2 px and a size of 30 draws 16 px.
        borderSize = clampWidth(strokeStyle.size);
        // -------------
        borderPaint.setStrokeWidth(borderSize);
      }
      // -------------
      borderPaint.setColor(borderColor);
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setStrokeJoin(Paint.Join.ROUND);
      borderPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    // -------------
    borderPaint.setColorFilter(keyFilter);
    // -------------
    return borderPaint;
  }

  /**
   * Creates and new or returns a shared caption paint, using a solution
   * appearance.
   */
  public final static Paint getCaptionPaint(Theme theme, float fontSize,
      SuggestionType suggestionType)
  {
    if (captionPaint == null)
    {
      captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      captionPaint.setStyle(Paint.Style.FILL);
      captionPaint.setTextAlign(Paint.Align.CENTER);
    }
    // -------------
    if (theme != null)
    {
      // Colour and text style change only when the theme supplies an appearance for this
      // suggestion type; otherwise the settings from the previous call stay in place.
      SolutionAppearance completionAppearance = theme
          .getSolutionAppearance(suggestionType);
      // -------------
      if (completionAppearance != null)
      {
        captionPaint.setColor(completionAppearance.color);
        applyTextStyle(captionPaint, completionAppearance.appearance);
      }
    }
    // -------------
    captionPaint.setColorFilter(captionFilter);
    captionPaint.setTextSize(fontSize);
    // -------------
    return captionPaint;
  }

  /**
   * Update key, label and caption color filters.
   */
  public static void setFilters(ColorFilter keyColorFilter,
      ColorFilter labelColorFilter, ColorFilter captionColorFilter)
  {
    // Cached paints pick up the new filters on their next getter call, not immediately.
    keyFilter = keyColorFilter;
    labelFilter = labelColorFilter;
    captionFilter = captionColorFilter;
  }

  /**
   * Apply font style to a paint.
   */
  private final static void applyTextStyle(Paint paint, FontStyle fontStyle)
  {
    // -------------
    try
    {
      // -------------
      paint.setColorFilter(keyFilter);
      // -------------
      if (fontStyle != null)
      {
        paint.setUnderlineText(fontStyle.isUnderline());
        // -------------
        Typeface typeface = null;
        // In this branch the typeface is looked up under the key "typefaceRightLang" only if the
        // map exists, and otherwise stays null.
        if (rightLang)
        {
        	if (typefaces!=null)
        		typeface = (Typeface) typefaces.get("typefaceRightLang");
        }
        else
        {
            typeface = fontStyle.createTypeface();
            paint.setTypeface(typeface);
        }
        // -------------
        if (typeface != null)
        {
          // Fake bold is used only when the style asks for bold and the typeface lacks it. A bold
          // style with a bold typeface gives false, and a bold style with a null typeface gives
          // true.
          if (fontStyle.isBold() && !typeface.isBold())
          {
            // -------------
            paint.setFakeBoldText(true);
          }
          else
          {
            // -------------
            paint.setFakeBoldText(false);
          }
        }
        else
        {
          // -------------
          paint.setFakeBoldText(fontStyle.isBold());
        }
      }
      else
      {
        // -------------
        paint.setUnderlineText(false);
        // A null style resets only underline and fake bold, and leaves the typeface as it was.
        paint.setFakeBoldText(false);
      }
    }
    catch (Exception ignored)
    {
      ;
    }
  }

  /**
   * Attempt to clean up a drawable's resources.
   */
  public static void recycleDrawable(Drawable drawable)
  {
    // -------------
    if (drawable != null)
    {
      try
      {
        // Recycling frees the bitmap's pixels, so neither this drawable nor anything else sharing
        // that bitmap may draw it afterwards. Clearing the callback detaches the drawable from its
        // view.
        if (drawable instanceof BitmapDrawable)
        {
          Bitmap sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
          if (sourceBitmap != null)
          {
            sourceBitmap.recycle();
          }
        }
        // -------------
        drawable.setCallback(null);
      }
      catch (Exception ignored)
      {
        ;
      }
    }
  }

  /**
   * Creates a new or returns a shared secondary label paint.
   */
  public static Paint getSecondaryLabelPaint(float sizeInPixels, int labelColor,
      FontStyle fontStyle)
  {
    // This follows the same pattern as getLabelPaint but uses a separate instance, so a primary
    // and a secondary label paint can be held at the same time.
    if (secondaryLabelPaint == null)
    {
      secondaryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      secondaryLabelPaint.setStyle(Paint.Style.FILL);
      secondaryLabelPaint.setTextAlign(Paint.Align.CENTER);
    }
    // -------------
    secondaryLabelPaint.setColor(labelColor);
    secondaryLabelPaint.setTextSize(sizeInPixels);
    applyTextStyle(secondaryLabelPaint, fontStyle);
    // -------------
    secondaryLabelPaint.setColorFilter(labelFilter);
    // -------------
    return secondaryLabelPaint;
  }

  public static Paint getDashedPaint(Theme theme)
  {
    // The colour and width are fixed from the first theme passed in and stay until releaseAll.
    if (dashedPaint == null)
    {
      // Without a theme stroke style, the dash line is grey and 3 pixels wide.
      int dashColor = Color.rgb(0x89, 0x89, 0x89);
      float dashSize = 3.0f;
      // -------------
      dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // -------------
      DashPathEffect dashes = new DashPathEffect(new float[]
      {
        2.0f,
        2.0f
      }, 0.0f);
      // -------------
      dashedPaint.setPathEffect(dashes);
      // The dash pattern is 2 px drawn and 2 px skipped, starting at phase 0.
      dashedPaint.setStyle(Paint.Style.STROKE);
      // -------------
      if (theme != null && theme.getPaints() != null && theme.getPaints().separatorPaint != null)
      {
        StrokeStyle strokeStyle = theme.getPaints().separatorPaint;
        // -------------
        if (strokeStyle != null)
        {
          dashColor = strokeStyle.color;
          // A separator size of 0.5 is drawn 2 px wide because of the clamp.
          dashSize = clampWidth(strokeStyle.size);
          // -------------
          dashedPaint.setColor(dashColor);
          dashedPaint.setStrokeWidth(dashSize);
        }
      }
      else
      {
        // -------------
        dashedPaint.setColor(dashColor);
        // The default is clampWidth(3) = 3 px in grey.
        dashedPaint.setStrokeWidth(clampWidth(dashSize));
      }
    }
    // -------------
    return dashedPaint;
  }

  public static void releaseAll()
  {
    // Nulling the fields forces each getter to rebuild lazily, which is the only way the border
    // and dashed paints pick up a new theme.
    labelPaint = null;
    captionPaint = null;
    secondaryLabelPaint = null;
    // -------------
    borderPaint = null;
    spareTextPaint = null;
    // -------------
    solidPaint = null;
    dashedPaint = null;
    spareStrokePaint = null;
    // -------------
    clearPaint = null;
    // -------------
    keyFilter = null;
    labelFilter = null;
    captionFilter = null;
    // -------------
    try
    {
      if (typefaces != null)
      {
        // The map is emptied before its reference is dropped, and any exception here is ignored.
        typefaces.clear();
        typefaces = null;
      }
    }
    catch (Exception e)
    {
      ;
    }
  }
}
