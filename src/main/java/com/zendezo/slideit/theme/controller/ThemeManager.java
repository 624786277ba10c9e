/*
 * Manages the keyboard theme on the device: a private workspace folder holding
 * ThemeProperties.xml, theme.cfg and background and drawable subfolders, filled from built-in
 * asset themes or from an imported zip. Path helpers are static and share one cached workspace
 * path, while instance methods use the Context given at construction. installTheme copies and
 * edits the asset properties into the workspace, the load methods parse them back into Theme
 * objects, and the background methods resolve, scale and check the picture files. unzipTheme wipes
 * and rebuilds the workspace, so reads must follow an install or unzip; nearly every method
 * swallows exceptions and returns null, false or 0.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.DrawableCatalog;
import com.zendezo.slideit.kbd.theme.DrawableXmlParser;
import com.zendezo.slideit.kbd.theme.KeyboardThemeParser;
import com.zendezo.slideit.kbd.theme.SkinSettings;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeEntry;
import com.zendezo.slideit.theme.ThemePrefs;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ThemeManager
{
    /**
     * Built-in theme roots. Each ends with "/" because callers append "ThemeProperties.xml" or
     * "drawable" directly, and resolveThemeFolder accepts only these exact strings.
     */
    private static final String[] themeFolders = new String[]
    {
            "Theme/blue/",
            "Theme/black/",
            "Theme/white/",
            "Theme/iceMountain/",
            "Theme/wild/",
            "Theme/aquarium/"
    };

    /**
     * Created under the workspace by prepareWorkspace. The leading "/" doubles the workspace's
     * trailing slash, which java.io.File tolerates.
     */
    private static final String[] cacheSubdirs = new String[]
    {
            "/background/",
            "/drawable/",
            "/drawable-land/",
            "/orig-files/"
    };

    private Context context;
    /**
     * Created lazily by loadBackgroundDrawable and reused on its later calls.
     */
    private BitmapLoader drawableLoader;
    /**
     * Shared by all instances and filled from the first Context seen. It always ends with "/", so
     * callers append names without a separator.
     */
    private static String workspaceCache = null;
    private final String logTag;

    public ThemeManager(Context appContext)
    {
        this.logTag = "ThemeManager";
        this.context = appContext;
    }

    public static String getWorkspacePath(Context context) {
        // The first Context fixes the path for the whole process; getDir also creates the folder
        // when absent.
        if (TextUtils.isEmpty(workspaceCache)) {
            File dir = context.getDir("workspace", Context.MODE_PRIVATE);
            workspaceCache = dir.getPath() + "/";
        }
        return workspaceCache;
    }

    public static String getOrigFilesDir(Context context) {
        // Unlike getBackgroundDir, this path ends with a separator.
        return getWorkspacePath(context) + "orig-files" + File.separator;
    }

    /**
     * No trailing separator, so callers add "/" or File.separator themselves.
     */
    public static String getBackgroundDir(Context context) {
        return getWorkspacePath(context) + "background";
    }

    /**
     * Landscape gives <workspace>background/background_src_land.png, portrait the same without
     * _land.
     */
    public static String getBackgroundSourcePath(Context context, boolean landscape) {
        String dir = getBackgroundDir(context);
        if (landscape) {
            return dir + "/" + "background_src_land.png";
        }
        return dir + "/" + "background_src.png";
    }

    /**
     * The tmp_ prefix marks a file that commitBackgroundTmp later renames onto the matching source
     * path.
     */
    public static String getBackgroundTmpPath(Context context, boolean landscape) {
        Log.d("ThemeManager", "getBackgroundSourceTmp ");
        String dir = getBackgroundDir(context);
        if (landscape) {
            return dir + "/" + "tmp_" + "background_land.png";
        }
        return dir + "/" + "tmp_" + "background.png";
    }

    /**
     * Returns file names only, not full paths. Returns null when the folder is empty, the manager
     * is null, or listing throws. Returns an empty list when no ".properties" file is found.
     */
    public static ArrayList listPropertiesFiles(AssetManager manager, String folder) {
        try {
            // Both checks come before listing, so an empty folder or null manager skips listing
            // and returns null.
            if (!TextUtils.isEmpty(folder) && manager != null) {
                String[] files = manager.list(folder);
                ArrayList list = new ArrayList<>(3);
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        // Files a.properties and b.png give a list holding only a.properties.
                        if (files[i].endsWith(".properties")) {
                            list.add(files[i]);
                        }
                    }
                }
                return list;
            }
        } catch (Exception e) {}
        return null;
    }

    // Reads the entry info of every built-in theme from the assets
    private void addBuiltInThemes(List list) {
        // A failure here aborts the whole scan. A failure on one folder below skips only that
        // theme.
        AssetManager assetMan;
        KeyboardThemeParser parser;
        try {
            assetMan = context.getAssets();
            if (themeFolders == null) {
                return;
            }
            parser = new KeyboardThemeParser();
        } catch (Exception e) {
            return;
        }
        for (int i = 0; i < themeFolders.length; i++) {
            InputStream is = null;
            try {
                is = assetMan.open(themeFolders[i] + "ThemeProperties.xml");
                // Only the entry info is parsed, not the whole theme.
                ThemeEntry entry = parser.parseVersionInfo(is);
                if (entry != null) {
                    // The folder path is kept so the entry can be mapped back to its assets.
                    entry.setPropFilePath(themeFolders[i]);
                    // Built-in entries get type 2, the same value loadThemeProperties uses for
                    // drawables read from a theme folder.
                    entry.setMode(2);
                    list.add(entry);
                }
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    // Closed in finally, so a parse failure still releases the asset stream before
                    // the next folder.
                    try { is.close(); } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * useDrawableDir picks drawable or drawable-land, where the file is always background.png.
     * Otherwise it picks the background directory with a "_land" suffix for landscape. Returns
     * null if building the path throws.
     */
    private String buildBackgroundPath(boolean landscape, boolean useDrawableDir) {
        String result;
        try {
            if (!useDrawableDir) {
                String dir = getWorkspacePath(context) + "background/";
                result = landscape ? dir + "background_land.png" : dir + "background.png";
            } else {
                String drawableDir = getDrawableDir(context, landscape);
                result = drawableDir + "/background.png";
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The target is deleted before the rename so the temporary file can take its name. Nothing
     * happens when no temporary file exists.
     */
    public static void commitBackgroundTmp(Context context, boolean landscape) {
        try {
            String tmpPath = getBackgroundTmpPath(context, landscape);
            String targetPath = getBackgroundSourcePath(context, landscape);
            File f = new File(tmpPath);
            if(f.exists()) {
                AppUtils.deleteFile(targetPath);
                f.renameTo(new File(targetPath));
            }
        } catch (Exception e) {}
    }

    /**
     * A true flag selects drawable-land. The result has no trailing separator.
     */
    public static String getDrawableDir(Context context, boolean landscape)
    {
        String workspace = getWorkspacePath(context);
        if(landscape)
            return workspace + "drawable-land";
        return workspace + "drawable";
    }

    public static String getDatabasesDir(Context context)
    {
        // The path has no trailing separator, so callers add File.separator.
        File dir = context.getDir("databases", Context.MODE_PRIVATE);
        return dir.getPath();
    }

    public static boolean clearDir(File dir)
    {
        return AppUtils.recreateDir(dir, false);
    }

    /**
     * The stored value has the form "<versionCode>,<currentTimeMillis>". It is written only when
     * it is empty or was saved under another version code.
     */
    public static void updateThemeVersion(Context context)
    {
        try
        {
            String version = ThemePrefs.getStringPref(context, "version", "");

            if (TextUtils.isEmpty(version))
            {
                StringBuilder sb = new StringBuilder();
                // Version code 42 at time 1000 stores "42,1000".
                sb.append(Integer.toString(AppUtils.getVersionCode(context)));
                sb.append(",");
                sb.append(Long.toString(System.currentTimeMillis()));
                version = sb.toString();
            } else {
                String versionCode = Integer.toString(AppUtils.getVersionCode(context));

                // The trailing comma keeps a code like 4 from matching a stored "42,<millis>". A
                // changed version code always rewrites the pref, and a matching one leaves it
                // untouched.
                if (!version.startsWith(versionCode + ","))
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append(versionCode);
                    sb.append(",");
                    sb.append(Long.toString(System.currentTimeMillis()));
                    version = sb.toString();
                } else {
                    return;
                }
            }
            ThemePrefs.putStringPref(context, "version", version);
        } catch (Exception e) {}
    }

    /**
     * This is true only when the portrait and landscape source images have the same MD5. A missing
     * file or a read error gives false. Both hashes go through the same hex conversion, so
     * dropping leading zeros does not affect the comparison.
     */
    public static boolean backgroundFilesMatch(Context context) {
        boolean ret = false;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            String path = getBackgroundSourcePath(context, false);
            // A missing portrait file throws here and leaves the result false.
            FileInputStream file = new FileInputStream(path);
            byte[] b = new byte[1024];
            byte[] hash = null;
            int n = 0;
            String portraitHash = null;
            while ((n = file.read(b)) > 0) {
                digest.update(b, 0, n);
            }
            hash = digest.digest();
            portraitHash = new BigInteger(1, hash).toString(16);
            try { file.close(); } catch (Exception e) {}

            digest.reset();

            path = getBackgroundSourcePath(context, true);
            file = new FileInputStream(path);
            while ((n = file.read(b)) > 0) {
                digest.update(b, 0, n);
            }
            hash = digest.digest();
            String landscapeHash = new BigInteger(1, hash).toString(16);
            try { file.close(); } catch (Exception e) {}

            // Equal hex strings mean equal digests, as when the same picture is saved for both
            // orientations.
            return portraitHash.equals(landscapeHash);
        } catch (Exception e) {}
        return ret;
    }

    /**
     * Valid means the source file exists and the first value from readDimensions exceeds 20. Any
     * exception counts as invalid.
     */
    public static boolean hasValidBackground(Context context, boolean landscape) {
        boolean result = false;
        try {
            // A file whose first reported dimension is 20 or less, for example 16, counts as
            // invalid.
            BitmapLoader loader = BitmapLoader.forResources(context.getResources());

            String bgPath = getBackgroundSourcePath(context, landscape);
            if(new File(bgPath).exists()) {
                result = loader.readDimensions(bgPath)[0] > 20;
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * The asset theme is installed on first use, so the workspace properties file exists before
     * parsing. Any failure returns null.
     */
    public final Theme loadCurrentProperties()
    {
        Theme theme = null;
        try {
            // Only installs when the file is missing, so an existing workspace file is parsed as
            // it stands.
            ensureThemeInstalled();
            String path = getPropertiesFilePath();

            FileInputStream fis = new FileInputStream(path);

            KeyboardThemeParser parser = new KeyboardThemeParser();
            theme = parser.parse(fis);
        } catch (Exception e) {}
        return theme;
    }

    /**
     * A null config falls back to the stored one. useAssets is passed on to
     * loadThemeProperties.
     */
    public final Theme loadPropertiesFor(ThemeConfig themeCfg, boolean useAssets, boolean usePrivateDrawables) {
        // usePrivateDrawables is forwarded unchanged.
        Theme theme = null;
        try {
            if(themeCfg == null)
                themeCfg = ThemeConfig.load(context);

            ensureThemeInstalled();
            // The config's baseTheme names the asset folder that properties and drawables come
            // from.
            theme = loadThemeProperties(themeCfg.baseTheme, useAssets, usePrivateDrawables);
        } catch (Exception e) {}
        return theme;
    }

    /**
     * The folder must end with "/", as the entries of themeFolders do.
     */
    public final Theme loadAssetProperties(String folder) {
        Theme theme = null;
        try {
            AssetManager assetMan = context.getAssets();
            // "Theme/blue/" opens Theme/blue/ThemeProperties.xml.
            InputStream is = assetMan.open(folder + "ThemeProperties.xml");
            KeyboardThemeParser parser = new KeyboardThemeParser();
            theme = parser.parse(is);

            return theme;
        } catch (Exception e) {}
        return theme;
    }

    /**
     * With useAssets, the properties come from basePath in the assets. Otherwise they come from
     * the workspace copy, whatever basePath is. A parse failure leaves theme null, so
     * setDrawableSource throws and null is returned.
     */
    public final Theme loadThemeProperties(String basePath, boolean useAssets, boolean usePrivateDrawables) {
        Theme theme = null;
        try {
            InputStream is = null;
            if(useAssets) {
                AssetManager assetMan = context.getAssets();
                is = assetMan.open(basePath + "ThemeProperties.xml");
            } else {
                // basePath still names the drawable folder in this branch.
                String path = getPropertiesFilePath();
                is = new FileInputStream(path);
            }

            KeyboardThemeParser parser = new KeyboardThemeParser();
            theme = parser.parse(is);

            int type = 2;

            String drawablePath = basePath;
            // Drawables switch to the workspace, with type 3, only when effect drawables have
            // already been extracted there. Otherwise they stay at basePath with type 2.
            if(!usePrivateDrawables && hasDrawableFiles(ThemeConfig.load(context), true)) {
                drawablePath = getWorkspacePath(context);
                type = 3;
            }

            // Type 3 reads drawables from <workspace>drawable/, the folder effect extraction
            // fills.
            String drawableDir = drawablePath + "drawable/";
            theme.setDrawableSource(type, DrawableCatalog.buildDrawableRegistry(), drawablePath, drawableDir, context.getPackageName());
        } catch (Exception e) {}
        return theme;
    }

    public final ThemeEntry loadThemeInfo(boolean useAssets) {
        ThemeEntry info = null;
        try {
            InputStream is = null;
            if(useAssets) {
                // The stored config decides which asset folder's info is read.
                ThemeConfig cfg = ThemeConfig.load(context);

                AssetManager assetMan = context.getAssets();
                is = assetMan.open(cfg.baseTheme + "ThemeProperties.xml");
            } else {
                String path = getPropertiesFilePath();
                is = new FileInputStream(path);
            }

            KeyboardThemeParser parser = new KeyboardThemeParser();
            info = parser.parseVersionInfo(is);

            return info;
        } catch (Exception e) {}
        return info;
    }

    public static String getThemeCfgPath(Context context) {
        // theme.cfg sits directly in the workspace, where hasCompleteTheme looks for a .cfg file.
        return getWorkspacePath(context) + "theme.cfg";
    }

    /**
     * With an effect, the drawable directory's background is preferred if it exists. Otherwise the
     * background directory's file is returned even when it does not exist.
     */
    public final File getBackgroundFile(boolean landscape, ThemeConfig cfg) {
        try {
            File result = null;
            if(cfg.hasEffect()) {
                String path = buildBackgroundPath(landscape, true);
                result = new File(path);
                if(result.exists())
                    return result;
            }
            String path = buildBackgroundPath(landscape, false);
            return new File(path);
        } catch (Exception e) {}
        return null;
    }

    /**
     * First the asset properties are copied over the workspace file. A non-neutral effect then
     * rewrites that file from the asset. The editor opens the file only after that, so the color,
     * stroke, background and text edits sit on top of the effect pass. A failure at any step
     * leaves the file as far as it got.
     */
    public final void installTheme(ThemeConfig cfg) {
        try {
            AssetManager assetMan = context.getAssets();
            String themePropPath = getPropertiesFilePath();

            String themeFile = cfg.baseTheme + "ThemeProperties.xml";
            // Overwrites the workspace file on every call, so edits from an earlier install are
            // replaced.
            AppUtils.copyStream(assetMan.open(themeFile), new FileOutputStream(themePropPath));
            if(!EffectData.isNeutral(cfg.effect)) {
                // A second asset stream is opened because copyStream closed the first.
                new ThemeXmlEditor().loadTheme(assetMan.open(themeFile), themePropPath, cfg.effect, false);
            }
            ThemeXmlEditor xmlEditor = new ThemeXmlEditor();
            xmlEditor.openFile(themePropPath);

            int lightColor = cfg.getLetterColorLabel();
            int weakerColor = cfg.getLetterColorLong();
            int slideColor = cfg.getSlideLineColor();
            float slideWidthL = cfg.getSlideLineWidthLandscape();
            float slideWidthP = cfg.getSlideLineWidthPortrait();
            // pattern is the background value handed to setBackground together with the context.
            String background = cfg.pattern;
            xmlEditor.setPaintColor(slideColor);
            xmlEditor.setStrokeWidths(slideWidthP, slideWidthL);
            xmlEditor.setLabelColor(lightColor);
            xmlEditor.setLongpressColor(weakerColor);
            xmlEditor.setBackground(background, context);
            xmlEditor.setName(cfg.name);
            xmlEditor.setDescription(cfg.description);

            xmlEditor.save();

        } catch (Exception e) {}

    }

    /**
     * Writes a file only when the bitmap overflows the screen: the shorter side is taller than the
     * screen height, or the longer side is wider than the screen width. Otherwise it returns false
     * and writes nothing. The aspect ratio is kept: with a 2000x1000 bitmap on a 1080x1920 screen
     * in portrait, targetWidth is 1080 and targetHeight is 1080 / 2000 * 1000 = 540.
     */
    public final boolean saveScaledBackground(Bitmap bitmap, boolean landscape) {
        try {
            if(bitmap == null)
                return false;

            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Display metrics follow the current rotation, which is why the targets below take the
            // max or min of the two sides.
            final int height = metrics.heightPixels;
            final int width = metrics.widthPixels;

            final float maxDim = Math.max(bitmap.getHeight(), bitmap.getWidth());
            final float minDim = Math.min(bitmap.getHeight(), bitmap.getWidth());

            // A 1000x800 bitmap on a 1080x1920 screen writes nothing: minDim 800 is not above 1920
            // and maxDim 1000 is not above 1080.
            if ((height < minDim) || (width < maxDim)) {

                String bgPath = getBackgroundDir(context);
                int targetWidth;
                String destPath;
                if(landscape) {
                    destPath = bgPath + File.separator + "background_land.png";
                    // Landscape targets the longer screen side and portrait the shorter one,
                    // whichever way the display metrics report them.
                    targetWidth = Math.max(height, width);
                } else {
                    destPath = bgPath + File.separator + "background.png";
                    targetWidth = Math.min(height, width);
                }
                // Math.max(minDim, maxDim) is maxDim, so the longer bitmap side maps to
                // targetWidth.
                int targetHeight = (int) Math.abs((double) (targetWidth / Math.max(minDim, maxDim)) * minDim);

                BitmapLoader.forResources(context.getResources());

                // false picks unfiltered, nearest-neighbour scaling.
                Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);

                File file = new File(destPath);
                FileOutputStream os = new FileOutputStream(file);
                BitmapLoader.writePng(scaledBmp, os);

                // Only the scaled copy is recycled; the source bitmap stays with the caller.
                scaledBmp.recycle();

                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Found means the config has an effect and the workspace drawable directory holds at least one
     * fewer file than the theme's asset drawable folder. For example, 10 asset files need 9
     * extracted files.
     */
    public final boolean hasDrawableFiles(ThemeConfig themeCfg, boolean includeBackground) {
        boolean found = false;

        try {
            // Without an effect the drawable folder is never consulted.
            if(themeCfg == null || !themeCfg.hasEffect())
                return found;

            String basePath = themeCfg.baseTheme;
            AssetManager assetMan = context.getAssets();
            String drawablePath = getDrawableDir(context, false);
            String[] fileList = assetMan.list(basePath + "drawable");
            if(fileList != null && fileList.length > 0) {
                File files = new File(drawablePath);
                // list() gives null when the path is a plain file, which throws and leaves the
                // result false.
                if(files.exists() && files.list().length >= (fileList.length-1)) {
                    found = true;
                }
            }
        } catch (Exception e) {}
        return found;
    }

    /**
     * Returns {drawable, source}. The source is 1 for the drawable directory, 2 for the background
     * directory, and 0 for the asset default. It returns null if every stage fails. A true
     * landscape selects the "_land" files in all three stages.
     */
    public final Object [] loadBackgroundDrawable(boolean landscape, boolean getFromWorkspace)
    {
        Object[] result;
        try {
            result = new Object[2];
            if(drawableLoader == null)
                drawableLoader = BitmapLoader.forResources(context.getResources());

            // First stage, the effect background in the drawable folder; any failure falls through
            // to the next stage.
            if(getFromWorkspace) {
                try {
                    String path = buildBackgroundPath(landscape, true);
                    File file = new File(path);
                    if(file.exists()) {
                        Drawable d = drawableLoader.loadFromPath(path, null);
                        if(d != null) {
                            result[0] = d;
                            // The boxed source code is what callers read from result[1].
                            result[1] = new Integer(1);
                            return result;
                        }
                    }
                } catch (Exception e) {}
            }


            String bgPath = getBackgroundDir(context);
            if(new File(bgPath).isDirectory())
            {
                // This stage is tried only when the background directory exists. A missing or
                // undecodable file falls through to the asset default.
                String path = bgPath + "/";
                if(landscape) {
                    path += "background_land.png";
                }
                else
                    path += "background.png";

                File file = new File(path);
                if(file.exists()) {
                    Drawable d = drawableLoader.loadFromPath(path, null);
                    if(d != null) {
                        result[0] = d;
                        result[1] = new Integer(2);
                        return result;
                    }
                }
            }

            AssetManager assetMan = context.getAssets();
            // Last stage, the built-in asset background; if this fails, the whole result becomes
            // null.
            InputStream is = (landscape) ? assetMan.open("Theme/background_land.png") : assetMan.open("Theme/background.png");
            result[0] = drawableLoader.decodeStream(is);
            result[1] = new Integer(0);

        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    // Falls back to the blue theme when the stored folder is empty or not a built-in theme
    public final String resolveThemeFolder(String folder, boolean useAssets, boolean usePrivateDrawables) {
        ThemeConfig cfg = null;
        try {
            cfg = ThemeConfig.load(context);
            String baseTheme = cfg.baseTheme;
            // An empty stored folder is replaced by blue and saved, so later loads see a built-in
            // theme.
            if (TextUtils.isEmpty(baseTheme)) {
                cfg.baseTheme = "Theme/blue/";
                cfg.saveToContext(context);
                return "Theme/blue/";
            }
            // Exact match only: "Theme/blue" without the slash is not accepted and falls through
            // to blue.
            for (int i = 0; i < themeFolders.length; i++) {
                if (themeFolders[i].equals(baseTheme)) {
                    return baseTheme;
                }
            }
        } catch (Exception e) {}
        // Reached for an unknown folder or after a failure; the config is loaded again if the
        // first load failed, and blue is saved.
        if (cfg == null) {
            cfg = ThemeConfig.load(context);
        }
        cfg.baseTheme = "Theme/blue/";
        cfg.saveToContext(context);
        return "Theme/blue/";
    }

    // Collects the background drawable names of a theme, including bitmaps referenced by xml drawables
    public final HashSet collectDrawableNames(String folder) {
        HashSet names = new HashSet<>();
        String[] drawables;
        try {
            // A null Theme from a missing asset throws here and gives an empty set.
            SkinSettings skin = loadAssetProperties(folder).getKeyboardStyle();
            if (skin == null || skin.background == null) {
                return names;
            }
            Background background = skin.background;
            // Order is right, left, centre; the set drops a name two slots share.
            drawables = new String[] { background.rightDrawable, background.leftDrawable, background.centerDrawable };
        } catch (Exception e) {
            return names;
        }
        for (int i = 0; i < 3; i++) {
            try {
                String name = drawables[i];
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                    if (name.endsWith(".xml")) {
                        // The bitmap named inside an xml drawable is added too, so the set covers
                        // every file the background needs.
                        InputStream is = context.getAssets().open(folder + "drawable/" + name);
                        String bitmapName = new DrawableXmlParser().getDrawableAttribute(is);
                        if (!TextUtils.isEmpty(bitmapName)) {
                            names.add(bitmapName);
                        }
                    }
                }
            } catch (Exception e) {}
        }
        return names;
    }

    /**
     * A new list is built from the assets on every call.
     */
    public final List getBuiltInThemes(boolean refresh) {
        ArrayList list = new ArrayList<>();
        addBuiltInThemes(list);
        return list;
    }

    /**
     * Installs from the stored config only when the workspace properties file is missing. An
     * existing file is never refreshed here.
     */
    public final void ensureThemeInstalled() {
        try {
            String path = getPropertiesFilePath();
            File f = new File(path);
            if(!f.exists()) {
                installTheme(ThemeConfig.load(context));
            }
        } catch (Exception e) {}
    }

    /**
     * Only the landscape background is returned.
     */
    public final File[] getBackgroundFiles(ThemeConfig cfg) {
        try {
            File file = getBackgroundFile(true, cfg);
            if (file != null) {
                return new File[] { file };
            }
        } catch (Exception e) {}
        return null;
    }

    public final File getBackgroundTarget(boolean landscape)
    {
        // Null only if building the File throws; a missing file still gives a File.
        File f = null;
        try {
            // Always the background folder, never the drawable folder's effect copy.
            String path = buildBackgroundPath(landscape, false);
            f = new File(path);
        } catch (Exception e) {}

        return f;
    }

    public final String getPropertiesFilePath() {
        String wrkspace = getWorkspacePath(context);
        return wrkspace + "ThemeProperties.xml";
    }

    /**
     * The whole workspace is deleted before anything is read from the zip, so a failing archive
     * still wipes the current theme. Only the subdirectories made by prepareWorkspace exist. An
     * entry under any other folder makes FileOutputStream throw, which ends the extraction.
     */
    public final void unzipTheme(String zipFile)
    {
        String workspace = getWorkspacePath(context);

        ZipInputStream zin = null;
        try
        {
            zin = new ZipInputStream(new FileInputStream(zipFile));

            ZipEntry ze = null;
            int size;
            byte[] buffer = new byte[1024];

            File workspaceDir = new File(workspace);
            AppUtils.deleteFileOrDir(workspaceDir);
            if(prepareWorkspace()) {
                // The trailing separator keeps a sibling such as "workspace2" from passing the
                // prefix test below.
                String workspaceRoot = new File(workspace).getCanonicalPath() + File.separator;
                while ((ze = zin.getNextEntry()) != null)
                {
                    if(ze.isDirectory())
                    {
                        continue;
                    }

                    // "background/background.png" lands in the background subfolder, while a name
                    // such as "../x" resolves outside and is skipped.
                    File outputFile = new File(workspace + ze.getName());
                    // Skip entries that would be written outside the workspace
                    if(!outputFile.getCanonicalPath().startsWith(workspaceRoot))
                    {
                        continue;
                    }
                    OutputStream fout = new FileOutputStream(outputFile);

                    try
                    {
                        // read returns -1 at the end of the current entry, which ends this copy.
                        while ((size = zin.read(buffer)) > 0)
                        {
                            fout.write(buffer, 0, size);
                        }
                    }
                    finally
                    {
                        fout.close();
                    }
                }
            }
        }
        catch(IOException e)
        {
            // Only IOException is caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
        finally
        {
            if(zin != null)
            {
                try { zin.close(); } catch (Exception e) {}
            }
        }
    }

    /**
     * Returns 1 when both background files exist, and 0 when neither exists or a check throws.
     * Returns -1 when only the landscape file exists and -2 when only the portrait file exists.
     */
    public final int checkBackgroundFiles() {

        int retVal = 0;
        boolean portExists = false;
        boolean landExists = false;
        File f;
        try {
            // Checks the background folder files, not the drawable folder's effect copies.
            f = getBackgroundTarget(false);
            if(f != null && f.exists()) {
                portExists = true;
            }

            f = getBackgroundTarget(true);
            if(f != null && f.exists()) {
                landExists = true;
            }

            if(portExists && landExists) {
                retVal = 1;
            } else if(!portExists && !landExists) {
                retVal = 0;
            } else if(!portExists) {
                retVal = -1;
            } else {
                retVal = -2;
            }
        } catch (Exception e) {
            retVal = 0;
        }
        return retVal;
    }

    public final String getBackgroundPath(boolean landscape)
    {
        // The plain background folder path, whatever effect copy exists.
        return buildBackgroundPath(landscape, false);
    }

    /**
     * A true landscape loads background_land.png. Returns null when the file is missing or does
     * not decode to a BitmapDrawable.
     */
    public final Bitmap loadBackgroundBitmap(boolean landscape) {
        BitmapLoader loader = BitmapLoader.forResources(context.getResources());

        String bgPath = getBackgroundDir(context);
        String path = bgPath + File.separator;
        if(landscape) {
            path += "background_land.png";
        }
        else
            path += "background.png";

        try {
            if((new File(path)).exists()) {
                Drawable d = loader.loadFromPath(path, null);
                // Other Drawable types are not unwrapped and give null.
                if(d != null && d instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable)d).getBitmap();
                    if(b != null)
                        return b;
                }
            }

        } catch (Exception e) {}
        return null;
    }

    /**
     * Only the landscape file in the background directory is checked.
     */
    public final boolean hasCustomBackground()
    {
        String path = buildBackgroundPath(true, false);
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) { }
        return false;
    }

    /**
     * Subdirectories are created only when absent. The result is true unless an exception is
     * thrown, whatever mkdirs reports.
     */
    public final boolean prepareWorkspace() {
        try {
            File f = new File(getWorkspacePath(context));
            AppUtils.makeDir(f.toString());
            for (int i = 0; i < cacheSubdirs.length; i++) {
                File subf = new File(getWorkspacePath(context) + cacheSubdirs[i]);
                if(!subf.exists()) {
                    subf.mkdirs();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when a .cfg file sits directly in the workspace and the background directory, if
     * present, holds exactly four entries that all end in ".png". A workspace without a background
     * directory still counts as complete once a .cfg is found.
     */
    public final boolean hasCompleteTheme() {

        // listFiles lists direct children only, so a .cfg inside a subfolder does not count.
        File workspace = new File(getWorkspacePath(context));
        File[] folders = workspace.listFiles();

        boolean foundCfg = false;
        boolean completeThemeExists = true;

        // An unreadable or empty workspace leaves foundCfg false, so the result is false.
        if(folders != null && folders.length > 0) {
            for(int i = 0; i < folders.length; i++) {
                if(folders[i].isDirectory()) {
                    // listFiles children are parent path + separator + name, and the workspace
                    // File drops its trailing slash. That makes this string comparison line up.
                    if(folders[i].toString().equals(workspace + File.separator + "background")) {
                        File[] bgFolder = folders[i].listFiles();
                        // background.png, background_land.png, background_src.png and
                        // background_src_land.png make four PNGs and pass; three files or any
                        // non-PNG fails.
                        if(bgFolder != null && bgFolder.length == 4) {
                            for(int j = 0; j < bgFolder.length; j++) {
                                if(!bgFolder[j].toString().endsWith(".png")) {
                                    completeThemeExists = false;
                                }
                            }
                        } else {
                            completeThemeExists = false;
                        }
                    }
                } else if (folders[i].toString().endsWith(".cfg") && !foundCfg) {
                    foundCfg = true;
                }
            }
        }
        return foundCfg & completeThemeExists;
    }
}
