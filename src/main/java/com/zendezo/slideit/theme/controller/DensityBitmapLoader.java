/*
 * Decodes images from streams or files for theme drawing, tagging each bitmap with a source
 * density and having BitmapDrawable size it for the device density. The two-argument constructor
 * takes the source density from the caller. The one-argument constructor sets both densities to
 * the device dpi, so images keep their pixel size; if display metrics are missing, source stays
 * 240 and target stays 0. loadFromPath opens the file and passes it to decodeStream, decodeScaled
 * takes its densities per call instead of from the fields, and readDimensions reads only the
 * header. decodeScaled and decodeStream close the stream they are given.
 */
package com.zendezo.slideit.theme.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.zendezo.slideit.kbd.theme.KeyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The class DensityBitmapLoader is a bitmap loader that calculates the scale of
 * a bitmap, then renders it at the assumed density.
 */
public final class DensityBitmapLoader extends BitmapLoader
{
  /**
   * A target of 0 is kept whenever the resources supply no display metrics.
   */
  private int sourceDensity = 240;
  private int targetDensity = 0;

  /**
   * Create a bitmap loader with a non-standard source density.
   */
  public DensityBitmapLoader(Resources resources, int sourceDensityDpi)
  {
    // Every branch stores the given value, so any dpi is accepted: 320 gives a source density of
    // 320.
    if (sourceDensityDpi == 160)
      sourceDensity = 160;
    else if (sourceDensityDpi == 240)
      sourceDensity = 240;
    else
      sourceDensity = sourceDensityDpi;
    // -------------
    final DisplayMetrics deviceDisplayInformation = resources
        .getDisplayMetrics();
    // -------------
    if (deviceDisplayInformation != null)
      targetDensity = deviceDisplayInformation.densityDpi;
  }

  /**
   * Create a bitmap loader whose source density is the device density.
   */
  public DensityBitmapLoader(Resources resources)
  {
    // -------------
    final DisplayMetrics deviceDisplayInformation = resources
        .getDisplayMetrics();
    // -------------
    if (deviceDisplayInformation != null)
      targetDensity = sourceDensity = deviceDisplayInformation.densityDpi;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Bitmap decodeScaled(InputStream sourceStream, int baseDensityDpi,
      int targetDensityDpi)
  {
    Bitmap loadedBitmap = null;
    try
    {
      Options decodeOptions = new Options();
      decodeOptions.inPreferredConfig = Config.ARGB_8888;
      decodeOptions.inDither = false;
      // With inScaled false, the decoder returns the image at its stored pixel size instead of
      // resizing it to targetDensityDpi.
      decodeOptions.inScaled = false;
      decodeOptions.inDensity = baseDensityDpi;
      decodeOptions.inTargetDensity = targetDensityDpi;
      // -------------
      loadedBitmap = BitmapFactory.decodeStream(sourceStream, null,
          decodeOptions);
      // -------------
    }
    catch (Exception ignored)
    {
      ;
    }
    finally
    {
      // The stream is always closed here, so callers must not read it afterwards.
      if (sourceStream != null)
        try
        {
          sourceStream.close();
        }
        catch (Exception ignore)
        {
          ;
        }
    }
    // -------------
    return loadedBitmap;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Drawable decodeStream(InputStream sourceStream)
  {
    Drawable loadedImage = null;
    try
    {
      // -------------
      Options decodeOptions = new Options();
      decodeOptions.inPreferredConfig = Config.ARGB_8888;
      decodeOptions.inScaled = false;
      decodeOptions.inDither = false;
      // The bitmap is tagged with the loader's source density, and setTargetDensity then sizes the
      // drawable by the ratio between the two. For example, a 120 px wide image decoded at 240
      // with a target of 160 reports a width of 80. If no bitmap is produced,
      // Drawable.createFromStream is tried on the same stream before it is closed.
      decodeOptions.inDensity = sourceDensity;
      // -------------
      final Bitmap loadedBitmap = BitmapFactory.decodeStream(sourceStream, null,
          decodeOptions);
      // -------------
      if (loadedBitmap != null)
      {
        loadedImage = new BitmapDrawable(loadedBitmap);
        // -------------
        if (loadedBitmap != null)
          ((BitmapDrawable) loadedImage).setTargetDensity(targetDensity);
        // -------------
      }
      else
        loadedImage = Drawable.createFromStream(sourceStream, null);
      // -------------
    }
    catch (Exception ignored)
    {
      ;
    }
    finally
    {
      if (sourceStream != null)
        try
        {
          sourceStream.close();
        }
        catch (Exception ignore)
        {
          ;
        }
    }
    // -------------
    return loadedImage;
  }

  /**
   * {@inheritDoc} Loads a drawable from the file system given a file path.
   */
  @Override
  public final Drawable loadFromPath(String resourceFilepath, KeyInfo keyInfo)
  {
    try
    {
      File resourceFile = new File(resourceFilepath);
      // A missing file returns null without opening anything. Otherwise decodeStream closes the
      // FileInputStream.
      if (resourceFile.exists())
        return decodeStream(new FileInputStream(resourceFile));
      else
        return null;
    }
    catch (Exception ignored)
    {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int[] readDimensions(String streamFilepath)
  {
    int[] imageDimensions = new int[2];
    // -------------
    try
    {
      File resourceFile = new File(streamFilepath);
      // A missing file or any exception gives null rather than an array.
      if (resourceFile.exists())
      {
        Options decodeOptions = new Options();
        decodeOptions.inPreferredConfig = Config.ARGB_8888;
        decodeOptions.inScaled = false;
        decodeOptions.inDither = false;
        decodeOptions.inDensity = sourceDensity;
        // Only the image header is read, so no pixel memory is allocated; outWidth and outHeight
        // come back as -1 when the file cannot be decoded.
        decodeOptions.inJustDecodeBounds = true;
        // -------------
        BitmapFactory.decodeFile(streamFilepath, decodeOptions);
        // -------------
        imageDimensions[0] = decodeOptions.outWidth;
        imageDimensions[1] = decodeOptions.outHeight;
        // -------------
        return imageDimensions;
      }
    }
    catch (Exception ignored)
    {
      ;
    }
    // -------------
    return null;
  }
}
