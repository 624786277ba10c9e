/*
 * Finds the skin files on external storage and turns each file ending in .skn into a ThemeInfo
 * entry. listSkinFiles calls listSkinEntries, which first calls ensureSkinDirectory to create an
 * app folder and its skin subfolder if they are missing, and then lists the skin folder.
 * getSkinRootPath builds the same path with a trailing separator and is stored in every ThemeInfo;
 * getSkinImagePath adds a skinImage subfolder to it. listSkinFiles, listSkinEntries and
 * ensureSkinDirectory catch every exception and report failure as null or an empty path.
 */
package com.zendezo.slideit.theme.base64;

import android.os.Environment;

import com.zendezo.slideit.theme.dataobject.ThemeInfo;

import java.io.File;
import java.util.ArrayList;

public final class SkinFiles
{
  /**
   * Lists the skin (.skn) files found in the skin directory.
   * 
   * @return A list of theme entries, or null on failure.
   */
  public static ArrayList listSkinFiles()
  {
    ArrayList fileArray;
    try
    {
      // A null result here, from a missing folder or a failed listing, makes the whole method
      // return null, which callers can tell apart from an empty list for a folder with no skins.
      File[] fileBuffer = listSkinEntries();
      // -------------
      if (fileBuffer != null)
      {
        final int fileCount = fileBuffer.length;
        // The capacity of 5 is only an initial size, and the list grows as needed.
        fileArray = new ArrayList(5);
        String skinFileName;
        for (int i = 0; i < fileCount; i++)
        {
          skinFileName = null;
          // -------------
          final String fileName = fileBuffer[i].getName();
          // -------------
          if (fileBuffer[i] != null && fileBuffer[i].isFile())
          {
            boolean skinFound = false;
            if (fileName.endsWith(".skn"))
            {
              skinFileName = fileName;
              skinFound = true;
            }
            // -------------
            if (skinFound)
            {
              // Everything from the last dot onward is removed and plus signs become spaces, so
              // "Dark+Blue.skn" is shown as "Dark Blue" while the full "Dark+Blue.skn" is kept as
              // the skin file name.
              String displayName = fileName.substring(0,
                  fileName.lastIndexOf("."));
              // -------------
              fileArray.add(new ThemeInfo(getSkinRootPath(), displayName
                  .replace("+", " "), null, null, skinFileName, null, false));
              // -------------
            }
          }
        }
      }
      else
        fileArray = null;
    }
    catch (Exception ignored)
    {
      // Any exception during the scan throws away entries already collected and reports null.
      fileArray = null;
    }
    return fileArray;
  }

  /**
   * @return the entries of the skin directory, or null if there are none.
   */
  public static File[] listSkinEntries()
  {
    try
    {
      // Ensure skin directory exists.
      String rootSkinPath = ensureSkinDirectory();
      // -------------
      File skinDir = new File(rootSkinPath);
      // Both checks must pass; otherwise control falls through to the final return null.
      if (skinDir.isDirectory() && skinDir.exists())
      {
        File[] fileBuffer = skinDir.listFiles();
        // -------------
        if (fileBuffer != null)
          return fileBuffer;
        else
          return null;
      }
    }
    catch (Exception ignored)
    {
      ;
    }
    return null;
  }

  public static String ensureSkinDirectory()
  {
    String skinDirectoryPath = "";
    // -------------
    try
    {
      // -------------
      final String storagePath = Environment.getExternalStorageDirectory()
          .getPath();
      final String slideITSkinDirectory = storagePath + File.separator
          + "SlideIT";
      // -------------
      File skinDir = new File(slideITSkinDirectory);
      // mkdir creates only one level, so the parent folder has to exist before the skin subfolder
      // is made. The path is returned whether or not mkdir succeeds, and listSkinEntries checks
      // isDirectory afterwards.
      if (!skinDir.exists())
        skinDir.mkdir();
      skinDirectoryPath = slideITSkinDirectory;
      // -------------
      skinDirectoryPath += File.separator + "skin";
      // -------------
      skinDir = new File(skinDirectoryPath);
      if (!skinDir.exists())
        skinDir.mkdir();
    }
    catch (Exception ignored)
    {
      // Any exception resets the result, so callers never receive a half-built path.
      skinDirectoryPath = "";
    }
    return skinDirectoryPath;
  }

  public static String getSkinRootPath()
  {
    // This is the same folder that ensureSkinDirectory creates, but it ends with a separator so a
    // file name can be appended directly.
    return Environment.getExternalStorageDirectory().getPath() + File.separator
        + "SlideIT" + File.separator + "skin" + File.separator;
  }

  public static String getSkinImagePath()
  {
    return getSkinRootPath() + "skinImage" + File.separator;
  }
}
