/*
 * Packages the current workspace into a skin file and preview under a private folder named after
 * the library id, records it in the theme database, and can regenerate keyboard images. When
 * saving, letter colours and slide-line settings from the loaded properties are copied into the
 * config. The config is then installed, hashed, stamped with its verification code and written
 * out, and only after that are the zip and preview exported. The database row is written last,
 * after any image generation, so a failure at an earlier step leaves no new or changed row. Save
 * and notify are independent, and with both false the thread does no work and only posts the end
 * callback.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.os.Handler;

import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.theme.ThemeCustom;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;
import java.net.URLEncoder;

/**
 * Saves the workspace as the library entry named themeName, regenerates images, or both. It then
 * posts one callback to the listener on handler, or on a failure sends handler a result of 0.
 */
public final class SaveThemeThread extends Thread
{
  private Context context = null;
  private Handler handler = null;
  private String themeName = null;
  ImportStepListener listener;
  private boolean notify;
  private boolean save;

  /**
   * themeName is the library id: it names both the folder and the database row, while the file
   * names come from the display name.
   */
  public SaveThemeThread(Context context, String themeName, Handler handler, ImportStepListener listener, boolean save, boolean notify)
  {
    this.context = context;
    this.themeName = themeName;
    this.handler = handler;
    this.listener = listener;
    this.save = save;
    this.notify = notify;
  }

  @Override
  public final void run()
  {
    String encodedName = null;
    String imgFileName = null;
    String fileName = null;
    String displayName = null;
    boolean failed = false;
    try
    {
      ThemeManager themeManager = new ThemeManager(this.context);
      ThemeConfig configuration = ThemeConfig.load(this.context);
      ThemeEntry themeInfo = null;
      String configHash = null;
      String backgroundHash = null;
      if (this.save)
      {
        themeInfo = themeManager.loadThemeInfo(false);
        // getDir gives the app's private databases directory, and the folder for this id is
        // recreated inside it before any file is written there.
        String dbPath = this.context.getDir("databases", Context.MODE_PRIVATE).getPath() + File.separator + this.themeName;
        displayName = themeInfo.getDisplayName();
        // The display name is URL-encoded so it can serve as a file name; for example "My Theme"
        // becomes "My+Theme", giving My+Theme.skn and My+Theme.png.
        encodedName = URLEncoder.encode(displayName, "UTF-8");
        AppUtils.recreateDir(new File(dbPath), false);
        fileName = encodedName + ".skn";
        imgFileName = encodedName + ".png";
        String fullName = dbPath + File.separator + fileName;
        String fullImgName = dbPath + File.separator + imgFileName;
        Theme theme = themeManager.loadCurrentProperties();
        String name = themeInfo.getDisplayName();
        // The config description is set to the theme's folder name, and its name to the display
        // name.
        String description = themeInfo.getFolderName();
        ThemeData letters = theme.getKeyLetter();
        int baseColor = letters.colorLabel;
        int highColor = letters.longpressLabelColor;
        StrokeStyle slidePaint = theme.getSlideLetterPaint();
        // Both widths from the slide paint are passed on together with its colour.
        float strokeWidth = slidePaint.strokeWidth;
        float lineWidth = slidePaint.strokeWidthOrig;
        int lineColor = slidePaint.color;
        configuration.name = name;
        configuration.description = description;
        configuration.setLetterColors(baseColor, highColor);
        configuration.setSlideLine(lineColor, strokeWidth, lineWidth);
        // Installing first makes backgroundHash hash the installed background. The verification code is
        // stored before export, so the .skn carries the same two hashes that the import checks.
        themeManager.installTheme(configuration);
        configHash = configuration.computeHash();
        String imgPath = ThemeManager.getWorkspacePath(this.context) + "background";
        backgroundHash = AppUtils.computeDirectoryHash(new File(imgPath), true);
        configuration.setVerificationCode(configHash, backgroundHash);
        configuration.saveToContext(this.context);
        ThemeBuilder.exportThemeZip(this.context, fullName);
        ThemeBuilder.saveKeyboardPreview(this.context, fullImgName);
      }
      if (this.notify)
      {
        // Only a ThemeCustom context installs the configuration again before images are generated.
        // Other contexts generate from the config as loaded, or as updated by the save branch.
        if ((this.context instanceof ThemeCustom))
        {
          themeManager.installTheme(configuration);
        }
        ThemeBuilder.generateThemeImages(this.context, themeManager, configuration);
      }
      if (this.save)
      {
        ThemeDatabase database = new ThemeDatabase(this.context);
        // The row count decides between insert and update, so an id that already has a row is
        // updated instead of inserted again.
        int rowCount = database.countByLibrary(this.themeName);
        // The hashes and file names are set only by the save branch, which is also the only way to
        // reach this line.
        ExportSkinItem item = new ExportSkinItem(this.themeName, displayName, backgroundHash, configHash, fileName, imgFileName);
        if (rowCount == 0)
        {
          database.insertTheme(item);
        }
        else
        {
          database.updateTheme(item);
        }
      }
    }
    catch (Exception e)
    {
      // Files already written before the exception stay on disk; only the callback sent changes.
      failed = true;
    }
    finally
    {
      // notify chooses onStepBegin when true and onStepEnd otherwise. After a failure the
      // handler gets instead its install result message 2 with result 0, which shows the error.
      if ((this.handler != null) && (this.listener != null) && ((this.listener instanceof ImportStepListener)))
      {
        if (failed)
        {
          this.handler.sendMessage(this.handler.obtainMessage(2, 0, 0));
        }
        else if (this.notify)
        {
          this.handler.post(new StepBeginNotifier(this));
        }
        else
        {
          this.handler.post(new StepEndNotifier(this));
        }
      }
    }
  }
}
