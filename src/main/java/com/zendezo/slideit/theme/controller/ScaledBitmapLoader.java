/*
 * Decodes images at their stored pixel size and resizes them in memory with
 * BitmapLoader.scaleBitmap instead of using density tags. Both constructors set the scale to 1.0,
 * so decodeStream and loadFromPath do not resize; decodeScaled resizes only when its two densities
 * differ. Streams passed to the decode methods are closed there, and readDimensions reads only the
 * image header.
 */
package com.zendezo.slideit.theme.controller;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zendezo.slideit.kbd.theme.KeyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The class ScaledBitmapLoader is a bitmap loader that attempts to read a bitmap at
 * the specified size.
 */
public final class ScaledBitmapLoader extends BitmapLoader
{
  /**
   * Only decodeStream reads this field, and it skips scaling while the value is 1.0.
   */
  private float scale = 1.0f;

  /**
   * Creates a bitmap loader at the standard scale.
   */
  public ScaledBitmapLoader()
  {
    scale = 1.0f;
  }

  /**
   * Creates a bitmap loader at the standard scale; the argument is ignored.
   * 
   * @param unused
   */
  public ScaledBitmapLoader(byte unused)
  {
    scale = 1.0f;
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
      loadedBitmap = BitmapFactory.decodeStream(sourceStream, null,
          decodeOptions);
      // -------------
      if (targetDensityDpi != baseDensityDpi)
      {
        // The factor is the target density divided by the base density, so going from 240 to 160
        // gives about 0.667 and a 300 px image becomes 200 px. scaleBitmap rounds each side and
        // keeps at least 1 px.
        final float scaleFactor = ((float) targetDensityDpi)
            / ((float) baseDensityDpi);
        loadedBitmap = scaleBitmap(loadedBitmap, scaleFactor);
      }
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
      // Dithering is switched on here, whereas DensityBitmapLoader switches it off.
      decodeOptions.inDither = true;
      // -------------
      Bitmap loadedBitmap = BitmapFactory.decodeStream(sourceStream, null,
          decodeOptions);
      // If decoding yields no bitmap, Drawable.createFromStream is tried on the same stream before
      // it is closed.
      if (scale != 1.0f)
        loadedBitmap = scaleBitmap(loadedBitmap, scale);
      // -------------
      if (loadedBitmap != null)
        loadedImage = new BitmapDrawable(loadedBitmap);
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
      // A missing file returns null, and an error opening the file is caught and also gives null.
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
      if (resourceFile.exists())
      {
        Options decodeOptions = new Options();
        decodeOptions.inPreferredConfig = Config.ARGB_8888;
        decodeOptions.inDither = true;
        // Only the image bounds are read into outWidth and outHeight, and they are returned as a
        // two-element array.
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
