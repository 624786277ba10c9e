package com.zendezo.slideit.theme.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.zendezo.slideit.kbd.theme.KeyInfo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The class BitmapLoader is the abstract base class for loading bitmaps and
 * streams.
 */
public abstract class BitmapLoader
{
  /**
   * A utility method used to scale bitmaps.
   * 
   * @param sourceBitmap
   * @param scaleBy
   * @return
   */
  public static Bitmap scaleBitmap(Bitmap sourceBitmap, float scaleBy)
  {
    // Returns the source unchanged when it is null or scaling fails. On success the source is not
    // recycled here, so the caller still owns it.
    if (sourceBitmap != null)
    {
      try
      {
        // Both sides round and are at least 1 pixel, because createScaledBitmap rejects zero
        // sizes: 100x40 at 0.01 becomes 1x1 rather than 1x0.
        int adjustedWidth = Math.round(sourceBitmap.getWidth()
            * scaleBy);
        int adjustedHeight = Math.round(sourceBitmap.getHeight()
            * scaleBy);
        // -------------
        adjustedWidth = (adjustedWidth > 0) ? adjustedWidth : 1;
        adjustedHeight = (adjustedHeight > 0) ? adjustedHeight : 1;
        // -------------
        return Bitmap.createScaledBitmap(sourceBitmap, adjustedWidth,
            adjustedHeight, true);
      }
      catch (Exception ignored)
      {
        ;
      }
    }
    // -------------
    return sourceBitmap;
  }

  /**
   * Factory method.
   */
  public static BitmapLoader forResources(Resources resources)
  {
    // Density fields on BitmapFactory.Options need API level 4, so older platforms get the
    // pixel-scaling loader.
    int sdkVersion = 4; // SDK required
    try
    {
      // Build.VERSION.SDK is a string. If it cannot be parsed, the default of 4 selects the
      // density loader.
      sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    }
    catch (Exception ignored)
    {
      ;
    }
    // -------------
    return (sdkVersion >= 4) ? new DensityBitmapLoader(resources)
        : new ScaledBitmapLoader();
  }

  /**
   * Factory method; the loader always uses a source density of 240.
   */
  public static BitmapLoader forResourcesDensity(Resources resources,
      int densityDpi)
  {
    int sdkVersion = 4; // SDK required
    try
    {
      sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    }
    catch (Exception ignored)
    {
      ;
    }
    // -------------
    return (sdkVersion >= 4) ? new DensityBitmapLoader(resources, 240)
        : new ScaledBitmapLoader((byte) 0);
  }

  /**
   * Writes a bitmap to the provided output stream.
   * 
   * @param bitmap
   * @param outStream
   * @return true on success, false otherwise.
   */
  public static boolean writePng(final Bitmap bitmap,
      final OutputStream outStream)
  {
    // The stream is closed on every path, including when the bitmap is null, so callers must not
    // write to it afterwards.
    if (bitmap != null && outStream != null)
    {
      boolean wroteStream = false;
      // Write stream.
      try
      {
        // PNG is lossless, so the quality value of 100 does not affect the output.
        wroteStream = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
            outStream);
      }
      catch (Exception ignored)
      {
        ;
      }
      finally
      {
        if (outStream != null)
          try
          {
            outStream.close();
          }
          catch (Exception ignore)
          {
            ;
          }
      }
      // -------------
      return wroteStream;
    }
    else
    {
      if (outStream != null)
        try
        {
          outStream.close();
        }
        catch (Exception ignore)
        {
          ;
        }
      return false;
    }
  }

  /**
   * Loads and scales the source stream to the provided density.
   * 
   * @param sourceStream
   * @param baseDensity
   * @param targetDensity
   * @return A scaled bitmap
   */
  public abstract Bitmap decodeScaled(InputStream sourceStream,
      int baseDensity, int targetDensity);

  /**
   * Creates a drawable from the source stream.
   * 
   * @param sourceStream
   * @return
   */
  public abstract Drawable decodeStream(InputStream sourceStream);

  /**
   * Loads a drawable from the file system given a file path.
   *
   * @param resourceFilepath
   * @param keyInfo
   * 
   * @return drawable
   */
  public abstract Drawable loadFromPath(String resourceFilepath,
      KeyInfo keyInfo);

  /**
   * Reads the pixel dimensions (w x h) of a stream.
   * 
   * @param streamFilepath
   * @return array filled with width, height
   */
  public abstract int[] readDimensions(String streamFilepath);
}
