/*
 * Runs on its own thread to turn the SlideIT/CustomSkin folder on external storage into an
 * installed custom theme. run copies the four background images it finds there into the workspace.
 * Only when all four were found does it build a ThemeConfig from the current theme, its properties
 * and the saved effect settings, then save and install it. It then exports a .skn zip and a
 * preview PNG through ThemeBuilder and records the skin in ThemeDatabase. The fields hold values
 * computed during that one pass, and message 3 is sent to the handler at the end when the context
 * is a ThemeCustom.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.zendezo.slideit.kbd.theme.StrokeStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.theme.ThemeCustom;
import com.zendezo.slideit.theme.ThemePrefs;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ExportSkinItem;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;
import java.net.URLEncoder;

public final class ThemeInstaller extends Thread {
    private Context            context;
    private ThemeConfig        themeData;
    private Handler            handler;
    private ThemeManager        store;
    private String             themeName;
    private String             description;
    private String             skinName;
    private String             md5;
    private String             hashCode;
    private String             themeDirPath;
    private String             databasesDirPath;
    private String             backgroundPath;
    private String             backgroundLandPath;
    private String             drawableBackgroundPath;
    private String             drawableLandBackgroundPath;
    private String             backgroundDirPath;

    public ThemeInstaller(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String path = context.getApplicationInfo().dataDir;
            String appThemePath = path + File.separator + "app_theme";
            // The store is created here on the worker thread; the constructor only keeps the
            // context and the handler.
            this.store = new ThemeManager(context);
            boolean mounted = AppUtils.isSdCardMounted();
            File customSkinPath = null;
            // Without mounted storage or the CustomSkin folder nothing is done, though the finally
            // block still sends the message.
            if (!mounted) {
                return;
            } else {
                customSkinPath = new File(Environment.getExternalStorageDirectory().getPath() +
                        File.separator + "SlideIT" +
                        File.separator + "CustomSkin");
                if (!customSkinPath.exists()) {
                    return;
                }
            }

            this.themeDirPath = ThemeManager.getWorkspacePath(context);
            this.databasesDirPath = ThemeManager.getDatabasesDir(context);
            store.prepareWorkspace();

            // These are the four sources that count: two PNGs at the top of the folder and a
            // background.png inside drawable and inside drawable-land.
            backgroundPath = customSkinPath + File.separator + "background.png";
            backgroundLandPath = customSkinPath + File.separator + "background_land.png";
            drawableBackgroundPath = customSkinPath + File.separator + "drawable" +
                    File.separator + "background.png";
            drawableLandBackgroundPath = customSkinPath + File.separator + "drawable-land" +
                    File.separator + "background.png";
            backgroundDirPath = themeDirPath + File.separator + "background";
            File[] fileFromDir = customSkinPath.listFiles();
            File file;
            int count = 0;
            // Each match is copied as soon as it is found, so backgrounds can reach the workspace
            // even when fewer than four exist and nothing is installed. For example, a folder with
            // background.png and a drawable subfolder holding background.png gives a count of 2
            // and makes two copies.
            for (int index = 0; index < fileFromDir.length; index++) {
                file = fileFromDir[index];
                if (file != null) {
                    // For a subdirectory, file becomes its background.png, whatever else it
                    // holds. A subdirectory without one leaves file as the directory itself,
                    // which fails isFile.
                    if (!file.isFile()) {
                        File[] files = file.listFiles();
                        for (int counter = 0; counter < files.length; counter++) { if (files[counter].getName().equals("background.png")) file = files[counter]; }
                    }
                }
                if (file.isFile()) {
                    // Only a file at one of the four paths adds to count; any other file is
                    // passed over.
                    if (file.getPath().equals(backgroundPath)) {
                        count++;
                        AppUtils.copyFileByPath(backgroundPath, backgroundDirPath +
                                File.separator + "background_src.png");
                    } else if (file.getPath().equals(backgroundLandPath)) {
                        count++;
                        AppUtils.copyFileByPath(backgroundLandPath, backgroundDirPath +
                                File.separator + "background_src_land.png");
                    } else if (file.getPath().equals(drawableBackgroundPath)) {
                        count++;
                        AppUtils.copyFileByPath(drawableBackgroundPath, backgroundDirPath +
                                File.separator + "background.png");
                    } else if (file.getPath().equals(drawableLandBackgroundPath)) {
                        count++;
                        AppUtils.copyFileByPath(drawableLandBackgroundPath, backgroundDirPath +
                                File.separator + "background_land.png");
                    }
                }
            }
            // the theme is only installed when all four background images were found
            if (count == 4) {
                themeName = ThemePrefs.getStringPref(context, "theme", "");
                // The part of the theme pref from its first "/" onward is appended to app_theme,
                // so a pref of "abc/def/" gives app_theme/def/. A pref with no "/" makes substring
                // throw, which ends run before anything is installed.
                path = appThemePath + themeName.substring(themeName
                        .indexOf("/"), themeName.length());
                File themeProperties = new File(path + "ThemeProperties.xml");
                // This copy of ThemeProperties.xml in the workspace is deleted again right after
                // saveToFile.
                path = themeDirPath + File.separator + "ThemeProperties.xml";
                if (themeProperties.exists()) {
                    AppUtils.copyFileByPath(themeProperties.toString(), path);
                }

                themeData = ThemeConfig.createDefault(context);
                ThemeEntry library = this.store.loadThemeInfo(false);
                skinName = library.getDisplayName();
                description = library.getFolderName();
                themeData.baseTheme = themeName;
                themeData.name = skinName;
                themeData.description = description;

                Theme theme =
                        this.store.loadCurrentProperties();
                ThemeData key = theme.getKeyLetter();
                StrokeStyle currentStroke =
                        theme.getSlideLetterPaint();
                themeData.setLetterColors(key.colorLabel, key.longpressLabelColor);
                themeData.setSlideLine(currentStroke.color, currentStroke.strokeWidth, currentStroke.strokeWidthOrig);
                EffectData effect = ThemePrefs.loadEffectSettings(context);
                themeData.effect = effect;
                // saveToFile drops an empty pattern and loading reads it back as "", so the hash
                // must be taken with "" as well.
                themeData.pattern = "";
                // The config hash and the MD5 of the copied background directory are both written
                // into the config and stored in the database row below.
                hashCode = themeData.computeHash();
                md5 = AppUtils.computeDirectoryHash(new File(backgroundDirPath), true);

                themeData.setVerificationCode(hashCode, md5);
                themeData.saveToFile(themeDirPath);
                AppUtils.deleteFile(path);
                store.installTheme(themeData);

                File themeCustomDir = new File(databasesDirPath + File.separator + "themeCustom");
                // URL encoding turns the skin name into a file name, so "My Skin" becomes
                // "My+Skin.skn" and "My+Skin.png".
                String zipName = URLEncoder.encode(skinName, "UTF-8") + ".skn";
                String pngName = URLEncoder.encode(skinName, "UTF-8") + ".png";
                if (!themeCustomDir.exists()) {
                    themeCustomDir.mkdirs();
                }
                ThemeBuilder.exportThemeZip(context, themeCustomDir + File.separator + zipName);
                ThemeBuilder.saveKeyboardPreview(context, themeCustomDir + File.separator + pngName);
                // The row uses "themeCustom" as its library name. Because that column is unique,
                // this insert returns -1 when such a row already exists, and the result is not
                // read.
                new ThemeDatabase(context).insertTheme(new ExportSkinItem("themeCustom", skinName, md5, hashCode, zipName, pngName));
                // Cleanup is reached only without an exception, and only once the theme was
                // installed, so an incomplete skin folder and its prefs are kept.
                AppUtils.recreateDir(new File(appThemePath), true);
                AppUtils.recreateDir(customSkinPath, true);
                ThemePrefs.resetPrefs(context);
            }
        } catch (Exception e) {
        } finally {
           // Runs on every exit path, including the early returns and caught exceptions, so a
           // ThemeCustom context with a handler gets message 3 however run ends.
           if (context instanceof ThemeCustom && handler != null && context != null) {
               handler.sendEmptyMessage(3);
           }
        }
    }
}
