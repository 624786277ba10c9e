/*
 * Builds the rendered image set for a custom theme in the workspace, then packages it.
 * generateThemeImages copies pattern files or the listed base drawables into extraDrawable. It
 * then decodes every other base-theme drawable asset, draws it through a colour-filter Paint made
 * from the EffectData, and saves it under drawable. When the effect asks for it, it also adds the
 * portrait and landscape backgrounds. exportThemeZip writes theme.cfg and the background folder
 * into one zip through addZipEntry, and saveKeyboardPreview renders a keyboard view to a PNG; the
 * methods keep no state of their own and swallow their errors.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zendezo.slideit.kbd.ViewKeyboard;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.ColorMatrixUtils;
import com.zendezo.slideit.theme.base64.PatternDrawables;
import com.zendezo.slideit.theme.dataobject.DataViewKBD;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ThemeBuilder {

    /**
     * Returns 100 when the effect is neutral, and 0 when setup throws or the base theme has no
     * drawable assets. Otherwise it returns the number of tiles saved, plus 2 when the background
     * effect is on. For example, 30 saved tiles with applyBackgroundEffect set give 32, because
     * each of the two background passes adds one whether or not its image was written.
     */
    public static int generateThemeImages(Context context, ThemeManager themeManager, ThemeConfig themeData) {
        try {
            String themeName = themeData.baseTheme;
            EffectData effect = themeData.effect;
            String workspaceRoot = ThemeManager.getWorkspacePath(context);
            String targetDrawable = workspaceRoot + "drawable";
            String targetLandscapeDrawable = workspaceRoot + "drawable-land";
            String targetExtraDrawable = workspaceRoot + "extraDrawable";
            File targetDrawableDir = new File(targetDrawable);
            File targetLandscapeDrawableDir = new File(targetLandscapeDrawable);
            File targetExtraDrawableDir = new File(targetExtraDrawable);
            // drawable and extraDrawable are reset and drawable-land is removed, so images from an
            // earlier build do not mix with new ones. drawable-land is only made again below, when
            // a landscape background is written.
            AppUtils.recreateDir(targetDrawableDir, false);
            AppUtils.deleteFileOrDir(targetLandscapeDrawableDir);
            AppUtils.recreateDir(targetExtraDrawableDir, false);
            // Makes the directories if recreateDir left them absent, since the copies and saves
            // below write straight into them.
            if (!targetDrawableDir.exists()) {
                targetDrawableDir.mkdir();
            }
            if (!targetExtraDrawableDir.exists()) {
                targetExtraDrawableDir.mkdir();
            }
            String targetDrawableWithSlash = targetDrawable + "/";
            String sourceDrawable = themeName + "drawable/";
            String targetExtraDrawableWithSlash = targetExtraDrawable + "/";
            // Holds the names from collectDrawableNames. Those drawables are copied unchanged into
            // extraDrawable when no pattern is set, and the tile loop skips them either way. The
            // set stays null if collectDrawableNames throws, and then no asset is skipped.
            HashSet unsetDrawableSet = null;
            try {
                unsetDrawableSet = themeManager.collectDrawableNames(themeData.baseTheme);
                boolean hasCustomPattern = false;
                String patternSlotValue = themeData.pattern;
                if (!TextUtils.isEmpty(patternSlotValue)) {
                    if (!patternSlotValue.startsWith("#")) {
                        // A named pattern takes the place of the base drawables: each file listed
                        // for it is copied from the Pattern/drawable assets into extraDrawable
                        // under its own name.
                        HashSet<String> patternFiles = PatternDrawables.listPatternFiles(context, patternSlotValue);
                        if (patternFiles != null && patternFiles.size() > 0) {
                            for (String fileName : patternFiles) {
                                AssetManager patternAssetManager = context.getAssets();
                                String target = targetExtraDrawableWithSlash + fileName;
                                AppUtils.copyStream(patternAssetManager.open("Pattern/drawable/" + fileName), new FileOutputStream(target));
                            }
                        }
                    }
                    // a colour value ("#...") also counts as a set pattern
                    hasCustomPattern = true;
                }
                // Without a pattern, each non-empty name in the set is copied as is from the base
                // theme's drawable assets into extraDrawable.
                if (!hasCustomPattern) {
                    if (unsetDrawableSet != null && unsetDrawableSet.size() > 0) {
                        Iterator<String> patternNameIterator = unsetDrawableSet.iterator();
                        AssetManager patternAssetManager = context.getAssets();
                        while (patternNameIterator.hasNext()) {
                            String patternName = patternNameIterator.next();
                            if (!TextUtils.isEmpty(patternName)) {
                                String targetPath = targetExtraDrawableWithSlash + patternName;
                                AppUtils.copyStream(patternAssetManager.open(themeData.baseTheme + "drawable/" + patternName), new FileOutputStream(targetPath));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // A failure while copying is ignored and the build goes on, possibly with only part of
            // extraDrawable written. A neutral effect needs no recoloured tiles, so the method
            // stops here and leaves drawable as recreated above.
            if (EffectData.isNeutral(effect)) {
                return 100;
            }
            Resources resources = context.getResources();
            DisplayMetrics display = resources.getDisplayMetrics();
            int targetDpi = display.densityDpi;
            BitmapLoader tileLoader = new DensityBitmapLoader(resources);
            AssetManager patternAssetManager = context.getAssets();

            String[] tileArray = patternAssetManager.list(themeName + "drawable");
            if (tileArray == null) {
                return 0;
            }
            if (tileArray.length <= 0) {
                return 0;
            }
            int processed = 0;
            int tileTotal = tileArray.length;
            // The tile Paint is built with blendMode 1 and the true flag, and blendMode is then
            // set to 0. The shared effect object therefore leaves here holding 0, whatever it held
            // before, and the background Paint below is built with 0.
            effect.blendMode = 1;
            Paint tilePaint = ColorMatrixUtils.buildColorFilterPaint(effect, true);
            effect.blendMode = 0;
            int tileCount = 0;
            // Each saved tile keeps its asset file name inside drawable. A tile that fails to
            // open, decode or save is skipped and not counted.
            for (int drawableIndex = 0; drawableIndex < tileTotal; drawableIndex++) {
                if (unsetDrawableSet != null) {
                    if (unsetDrawableSet.size() > 0) {
                        if (unsetDrawableSet.contains(tileArray[drawableIndex])) {
                            continue;
                        }
                    }
                }
                try {
                    InputStream tileStream = patternAssetManager.open(sourceDrawable + tileArray[drawableIndex]);
                    Bitmap tile = tileLoader.decodeScaled(tileStream, targetDpi, targetDpi);
                    if (tile != null) {
                        ColorMatrixUtils.saveBitmap(tile, tilePaint, targetDrawableWithSlash + tileArray[drawableIndex]);
                        tileCount++;
                    }
                } catch (Exception effectError) {
                }
            }
            processed = tileCount;
            try {
                // Without the background effect, only the tile count is returned and no background
                // is written.
                if (!effect.applyBackgroundEffect) {
                    return processed;
                }
                Paint backgroundPaint = ColorMatrixUtils.buildColorFilterPaint(effect, false);
                // Pass 0 writes the portrait background to drawable/background.png. Pass 1 writes
                // the landscape one to drawable-land/background.png, creating that folder when
                // needed.
                for (int profileIndex = 0; profileIndex < 2; profileIndex++) {
                    boolean landscape = profileIndex == 1;

                    try {
                        File sourceBackground = themeManager.getBackgroundTarget(landscape);
                        if (sourceBackground != null && sourceBackground.exists()) {
                            InputStream backgroundStream = new FileInputStream(sourceBackground);
                            Bitmap backgroundBitmap = tileLoader.decodeScaled(backgroundStream, targetDpi, targetDpi);
                            if (backgroundBitmap != null) {
                                String backgroundPath = targetDrawableWithSlash + "background.png";
                                if (landscape) {
                                    if (!targetLandscapeDrawableDir.exists()) {
                                        targetLandscapeDrawableDir.mkdir();
                                    }
                                    backgroundPath = targetLandscapeDrawable + "/background.png";
                                }
                                ColorMatrixUtils.saveBitmap(backgroundBitmap, backgroundPaint, backgroundPath);
                            }
                        }
                    } catch (Exception backgroundError) {
                    }
                    // Counted for each pass, even when the background file is missing or fails to
                    // decode.
                    processed++;
                }
                return processed;
            } catch (Exception renderError) {
                return processed;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Replaces any file at path with a zip holding theme.cfg, a background/ folder entry and every
     * entry of the workspace background directory. Any exception ends the export silently and can
     * leave a partial archive at path.
     */
    public static void exportThemeZip(Context context, String path) {
        try {
            File outputFile = new File(path);
            if (outputFile.exists()) {
                outputFile.delete();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(path, false);
            ZipOutputStream zip = new ZipOutputStream(fileOutputStream);
            addZipEntry(zip, "theme.cfg", ThemeManager.getThemeCfgPath(context));
            // putNextEntry closes this folder entry as soon as the next entry starts, so it is
            // stored with no data.
            ZipEntry backgroundZipEntry = new ZipEntry("background/");
            zip.putNextEntry(backgroundZipEntry);
            String backgroundDirPath = ThemeManager.getBackgroundDir(context);
            File backgroundDir = new File(backgroundDirPath);
            if (backgroundDir.exists()) {
                File[] backgroundFiles = backgroundDir.listFiles();
                if (backgroundFiles != null && backgroundFiles.length > 0) {
                    for (File backgroundFile : backgroundFiles) {
                        addZipEntry(zip, "background/" + backgroundFile.getName(), backgroundFile.getPath());
                    }
                }
            }
            zip.close();
            fileOutputStream.close();
        } catch (Exception e) {
        }

    }

    /**
     * The entry is opened before the source file. A source that cannot be opened therefore still
     * leaves an empty entry named entryName, which the next putNextEntry or close finishes. Data
     * is copied in 512-byte chunks until read reports end of stream, and the input is closed on
     * every path.
     */
    private static void addZipEntry(ZipOutputStream zip, String entryName, String sourcePath) {
        FileInputStream fileInputStream = null;
        try {
            ZipEntry entry = new ZipEntry(entryName);
            zip.putNextEntry(entry);
            fileInputStream = new FileInputStream(sourcePath);
            byte[] buffer = new byte[512];
            int readSize;
            while ((readSize = fileInputStream.read(buffer)) > 0) {
                zip.write(buffer, 0, readSize);
            }
            zip.closeEntry();
        } catch (Exception e) {
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Renders a keyboard with the fixed DataViewKBD flags below through renderBitmap(240) and
     * writes it as PNG to pngPath, truncating any file there once the stream opens. PNG is
     * lossless, so the quality value 100 has no effect. Errors are swallowed and the stream is
     * closed in finally.
     */
    public static void saveKeyboardPreview(Context context, String pngPath) {
        FileOutputStream fileOutputStream = null;
        try {
            ViewKeyboard viewKeyboard = new ViewKeyboard(context);
            viewKeyboard.setDataView(new DataViewKBD(false, true, false, false, false, true, false, false, true, false, false, true, false));
            Bitmap previewBitmap = viewKeyboard.renderBitmap(240);
            fileOutputStream = new FileOutputStream(pngPath, false);
            previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}
