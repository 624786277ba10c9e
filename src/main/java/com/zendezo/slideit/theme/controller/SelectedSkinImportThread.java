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
  private ArrayList items = null;
  private int customCount;
  private boolean success;
  private ThemeDatabase database;
  private String encodedName = null;
  private String themeName;
  private int importedCount;

  public SelectedSkinImportThread(Context paramContext, String paramString, ArrayList paramArrayList, Handler paramHandler)
  {
    this.context = paramContext;
    this.items = paramArrayList;
    this.handler = paramHandler;
    this.mode = paramString;
  }

  /**
   * Uses the same naming rule as the file import: the first free name of paramString,
   * paramString1, ... The suffix goes onto encodedName and themeName. Returns false only if the
   * lookup throws.
   */
  private boolean findUniqueName(String paramString)
  {
    int num = 0;
    boolean bool = false;
    try
    {
      do
      {
        String str = paramString;
        if (num != 0)
          str = paramString + num;
        if (this.database.countBySkinName(str) == 0)
        {
          if (num != 0)
          {
            this.encodedName = (this.encodedName + num);
            this.themeName = (this.themeName + num);
          }
          bool = true;
        }
        else
        {
          num++;
        }
      }
      while (!bool);
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  @Override
  public final void run()
  {
    ThemeManager localThemeManager = new ThemeManager(this.context);
    this.database = new ThemeDatabase(this.context);
    if ((this.items != null) && (this.items.size() > 0))
    {
      try
      {
        this.importedCount = 0;
        boolean bool = false;
        String str1 = null;
        String str5 = null;
        for (int i = 0; i < this.items.size(); i++)
        {
          ThemeInfo localThemeInfo = (ThemeInfo)this.items.get(i);
          // An item that throws is not counted, and the next one is imported.
          try
          {
          // The folder id is "themeCustom" plus max id + 1, or the bare "themeCustom" when the max
          // id is 0 or less.
          this.customCount = this.database.getMaxId();
          String str2 = "themeCustom";
          if (this.customCount > 0)
          {
            this.customCount = (1 + this.customCount);
            String str3 = Integer.toString(this.customCount);
            str2 = str2 + str3;
          }
          String str4 = ThemeManager.getDatabasesDir(this.context) + File.separator + str2;
          AppUtils.makeDir(str4);
          // Only "import" mode sets str1 and str5. In any other mode they keep the previous item's
          // values, or null on the first item.
          if (this.mode.equals("import"))
          {
            this.themeName = localThemeInfo.getTitle();
            this.encodedName = URLEncoder.encode(this.themeName, "UTF-8");
            // The source file is the item id (its folder) followed directly by its file name.
            str1 = localThemeInfo.getId() + localThemeInfo.getAuthor();
            // Runs after encodedName is set and before str5 is built, so the destination path gets
            // any suffix.
            bool = findUniqueName(this.themeName);
            str5 = str4 + File.separator + this.encodedName + ".skn";
            if (!bool)
              AppUtils.copyFileByPath(str1, str5);
          }
          String str6 = this.encodedName + ".skn";
          String str7 = this.encodedName + ".png";
          localThemeManager.unzipTheme(str1);
          this.success = localThemeManager.hasCompleteTheme();
          if (!this.success)
          {
            File localFile3 = new File(str5).getParentFile();
            if (localFile3.exists())
              AppUtils.recreateDir(localFile3, true);
          }
          else
          {
            ThemeConfig localThemeConfig = ThemeConfig.load(this.context);
            if (bool)
            {
              localThemeConfig.name = this.themeName;
              localThemeConfig.saveToContext(this.context);
              ThemeBuilder.exportThemeZip(this.context, str5);
            }
            localThemeManager.installTheme(localThemeConfig);
            ThemeBuilder.saveKeyboardPreview(this.context, str4 + File.separator + str7);
            Bitmap localBitmap1 = localThemeManager.loadBackgroundBitmap(true);
            if (localThemeManager.saveScaledBackground(localBitmap1, true))
              ThemeBuilder.exportThemeZip(this.context, str5);
            // Either background may be null. In that case recycle is skipped.
            if (localBitmap1 != null)
              localBitmap1.recycle();
            Bitmap localBitmap2 = localThemeManager.loadBackgroundBitmap(false);
            if (localThemeManager.saveScaledBackground(localBitmap2, false))
              ThemeBuilder.exportThemeZip(this.context, str5);
            if (localBitmap2 != null)
              localBitmap2.recycle();
            // A row is added only when no row has the same path and preview. A duplicate is still
            // installed but is not counted.
            int k = this.database.countByHashAndMd5(localThemeInfo.getPath(), localThemeInfo.getPreview());
            if (k == 0)
            {
              ExportSkinItem localExportSkinItem = new ExportSkinItem(str2, this.themeName, localThemeInfo.getPreview(), localThemeInfo.getPath(), str6, str7);
              this.database.insertTheme(localExportSkinItem);
              this.importedCount = (1 + this.importedCount);
            }
          }
          }
          catch (Exception localException)
          {
          }
        }
      }
      catch (Exception localException)
      {
      }
      finally
      {
        // The message is sent even if the loop threw, and it carries the count of new rows.
        if ((this.handler != null) && (this.context != null) && ((this.context instanceof PrefImportSkin)))
        {
          Message localMessage = Message.obtain();
          localMessage.arg1 = this.importedCount;
          localMessage.what = 1;
          this.handler.sendMessage(localMessage);
        }
      }
    }
  }
}
