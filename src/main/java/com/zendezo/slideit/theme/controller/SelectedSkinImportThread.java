/*
 * Imports a list of theme archives on a worker thread, one item at a time, into per-theme folders
 * under the databases directory and rows of ThemeDatabase. For each item it picks a folder id from
 * the database's max id, in import mode derives a unique URL-encoded name and copies the archive,
 * then unzips the source into the ThemeManager workspace. A complete theme is installed,
 * previewed, has its backgrounds scaled and is exported to the destination archive; an incomplete
 * one has its folder removed. The name fields are instance state shared between run and
 * findUniqueName, and the count of new rows goes back through the handler.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;
import com.zendezo.slideit.theme.dataobject.ThemeInfo;
import com.zendezo.slideit.theme.preference.PrefImportSkin;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Imports ThemeInfo items on a worker thread. It reports the number of new database rows in arg1
 * of message 1, and only when context is a PrefImportSkin.
 */
public final class SelectedSkinImportThread extends Thread
{
  private Context context = null;
  private Handler handler = null;
  private String mode = null;
  /**
   * A raw list whose elements run casts to ThemeInfo; an element of another type throws and only
   * that item is skipped.
   */
  private ArrayList items = null;
  private int customCount;
  private boolean success;
  private ThemeDatabase database;
  /**
   * URL-encoded form of themeName, used for the .skn and .png file names; findUniqueName appends
   * the same suffix to both.
   */
  private String encodedName = null;
  private String themeName;
  private int importedCount;

  public SelectedSkinImportThread(Context context, String mode, ArrayList items, Handler handler)
  {
    this.context = context;
    this.items = items;
    this.handler = handler;
    this.mode = mode;
  }

  /**
   * Uses the same naming rule as the file import: the first free name of name,
   * name1, ... The suffix goes onto encodedName and themeName. Returns false only if the
   * lookup throws.
   */
  private boolean findUniqueName(String name)
  {
    // With rows for "Sky" and "Sky1", num 0 and 1 are taken and num 2 is free, so both names get 2
    // appended.
    int num = 0;
    boolean found = false;
    try
    {
      do
      {
        String candidate = name;
        if (num != 0)
          candidate = name + num;
        // The raw name is looked up, not the encoded one, and one suffix is added to both, so they
        // stay matched.
        if (this.database.countBySkinName(candidate) == 0)
        {
          if (num != 0)
          {
            this.encodedName = (this.encodedName + num);
            this.themeName = (this.themeName + num);
          }
          found = true;
        }
        else
        {
          num++;
        }
      }
      while (!found);
    }
    catch (Exception e)
    {
    }
    return found;
  }

  @Override
  public final void run()
  {
    // A new manager and database on each run; the database sits in a field because findUniqueName
    // reads it.
    ThemeManager themeManager = new ThemeManager(this.context);
    this.database = new ThemeDatabase(this.context);
    // A null or empty list ends run without sending any message.
    if ((this.items != null) && (this.items.size() > 0))
    {
      try
      {
        // Reset so the message reports only this run's rows.
        this.importedCount = 0;
        boolean uniqueNameFound = false;
        String sourcePath = null;
        String destPath = null;
        for (int i = 0; i < this.items.size(); i++)
        {
          ThemeInfo themeInfo = (ThemeInfo)this.items.get(i);
          // An item that throws is not counted, and the next one is imported.
          try
          {
          // The folder id is "themeCustom" plus max id + 1, or the bare "themeCustom" when the max
          // id is 0 or less.
          this.customCount = this.database.getMaxId();
          String folderId = "themeCustom";
          if (this.customCount > 0)
          {
            // A max id of 7 gives the folder themeCustom8.
            this.customCount = (1 + this.customCount);
            folderId = folderId + Integer.toString(this.customCount);
          }
          // The folder is made before the archive is copied into it.
          String themeDir = ThemeManager.getDatabasesDir(this.context) + File.separator + folderId;
          AppUtils.makeDir(themeDir);
          // Only "import" mode sets sourcePath and destPath. In any other mode they keep the previous item's
          // values, or null on the first item.
          if (this.mode.equals("import"))
          {
            this.themeName = themeInfo.getTitle();
            // UTF-8 URL encoding turns the title into a file-name part; a space becomes '+'.
            this.encodedName = URLEncoder.encode(this.themeName, "UTF-8");
            // The source file is the item id (its folder) followed directly by its file name.
            sourcePath = themeInfo.getId() + themeInfo.getAuthor();
            // Runs after encodedName is set and before destPath is built, so the destination path gets
            // any suffix.
            uniqueNameFound = findUniqueName(this.themeName);
            destPath = themeDir + File.separator + this.encodedName + ".skn";
            if (!uniqueNameFound)
              AppUtils.copyFileByPath(sourcePath, destPath);
          }
          String zipFileName = this.encodedName + ".skn";
          String pngFileName = this.encodedName + ".png";
          // The source archive is unzipped; unzipTheme first wipes the workspace, so each item
          // replaces the previous item's files.
          themeManager.unzipTheme(sourcePath);
          // Completeness is judged on the freshly extracted workspace.
          this.success = themeManager.hasCompleteTheme();
          if (!this.success)
          {
            File themeFolder = new File(destPath).getParentFile();
            if (themeFolder.exists())
              AppUtils.recreateDir(themeFolder, true);
          }
          else
          {
            ThemeConfig themeConfig = ThemeConfig.load(this.context);
            if (uniqueNameFound)
            {
              // The unique name goes into the config before the archive is exported, so the stored
              // theme carries the suffixed name.
              themeConfig.name = this.themeName;
              themeConfig.saveToContext(this.context);
              ThemeBuilder.exportThemeZip(this.context, destPath);
            }
            // Installing rewrites the workspace ThemeProperties.xml from the config before the
            // preview is saved.
            themeManager.installTheme(themeConfig);
            ThemeBuilder.saveKeyboardPreview(this.context, themeDir + File.separator + pngFileName);
            Bitmap landscapeBitmap = themeManager.loadBackgroundBitmap(true);
            // Each orientation is exported again only when scaling wrote a file, so the archive
            // carries the scaled background.
            if (themeManager.saveScaledBackground(landscapeBitmap, true))
              ThemeBuilder.exportThemeZip(this.context, destPath);
            // Either background may be null. In that case recycle is skipped.
            if (landscapeBitmap != null)
              landscapeBitmap.recycle();
            Bitmap portraitBitmap = themeManager.loadBackgroundBitmap(false);
            if (themeManager.saveScaledBackground(portraitBitmap, false))
              ThemeBuilder.exportThemeZip(this.context, destPath);
            if (portraitBitmap != null)
              portraitBitmap.recycle();
            // A row is added only when no row has the same path and preview. A duplicate is still
            // installed but is not counted.
            int rowCount = this.database.countByHashAndMd5(themeInfo.getPath(), themeInfo.getPreview());
            if (rowCount == 0)
            {
              // Folder id, name, preview, path and both file names are stored so the theme's files
              // can be found in its folder again.
              ExportSkinItem skinItem = new ExportSkinItem(folderId, this.themeName, themeInfo.getPreview(), themeInfo.getPath(), zipFileName, pngFileName);
              this.database.insertTheme(skinItem);
              this.importedCount = (1 + this.importedCount);
            }
          }
          }
          catch (Exception e)
          {
          }
        }
      }
      catch (Exception e)
      {
      }
      finally
      {
        // The message is sent even if the loop threw, and it carries the count of new rows.
        if ((this.handler != null) && (this.context != null) && ((this.context instanceof PrefImportSkin)))
        {
          Message msg = Message.obtain();
          msg.arg1 = this.importedCount;
          msg.what = 1;
          this.handler.sendMessage(msg);
        }
      }
    }
  }
}
