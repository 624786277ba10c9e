/*
 * Theme configuration: version data, base theme path, letter and slide-line colours and widths,
 * name, description, verification code, pattern and an EffectData. It is stored as Java Properties
 * in a file named theme.cfg inside the directory that ThemeManager.getWorkspacePath returns; load
 * reads it back, or creates defaults when the file is missing, and saveToContext writes it.
 * fromBundle and toBundle carry only the version fields, the base theme and the effect, while
 * computeHash folds the effect, colours, widths, pattern and base theme into one decimal string.
 */
package com.zendezo.slideit.theme.dataobject;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.controller.ThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Properties;

public final class ThemeConfig {

    /**
     * Persisted under the key "version" and filled from the app version name in createDefault.
     */
    private String version;
    /**
     * Persisted under the key "versionCode".
     */
    private int versionNumber;
    private int letterColorLabel;
    private int letterColorLong;
    private int slideLineColor;
    private float slideLineWidthPortrait;
    private float slideLineWidthLandscape;
    public String baseTheme;
    public String name = null;
    public String description = null;
    /**
     * Null after either constructor; loadFromFile sets it to the stored text or "".
     */
    public String verificationCode;
    /**
     * Every factory here sets a non-null EffectData, but the field is public and can be set to
     * null, which makes hasEffect return false.
     */
    public EffectData effect;
    public String pattern;

    /**
     * Leaves version, name, description, verification code and pattern null and all colours and
     * widths zero.
     */
    public ThemeConfig() {
        this.baseTheme = "Theme/blue/";
        this.effect = new EffectData();
    }

    /**
     * Used only by createDefault, which then fills in name and description.
     */
    private ThemeConfig(final String version, final int versionNumber, final String baseTheme, final EffectData effect) {
        this.version = version;
        this.versionNumber = versionNumber;
        this.baseTheme = baseTheme;
        this.effect = effect;
    }

    // The default value is not used; a missing or invalid entry reads as 0
    private static float readFloat(final Properties properties, final String key, final float defaultValue) {
        if (properties != null) {
            try {
                final String text = (String) properties.get(key);
                if (!TextUtils.isEmpty(text)) {
                    return Float.parseFloat(text);
                }
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Falls back to the default only when properties is null, the key is missing or empty, or
     * parsing fails; for example "12a" or "3.0" both give the default.
     */
    private static int readInt(final Properties properties, final String key, final int defaultValue) {
        int value = defaultValue;
        if (properties == null) {
            return value;
        }
        try {
            final String text = (String) properties.get(key);
            if (!TextUtils.isEmpty(text)) {
                value = Integer.parseInt(text);
            }
            return value;
        } catch (Exception ex) {
            return value;
        }
    }

    /**
     * Reads the file from the app's workspace directory; see loadFromFile for the null and
     * missing-file cases.
     */
    public static ThemeConfig load(final Context context) {
        return loadFromFile(ThemeManager.getWorkspacePath(context), context);
    }

    /**
     * Only version, versionCode, base theme and effect are read; colours, slide-line widths, name,
     * description, pattern and verification code stay at the public constructor's zero or null
     * values. A missing "version" gives null, a missing "versionCode" gives 0, and null extras
     * throw NullPointerException.
     */
    public static ThemeConfig fromBundle(Bundle extras) {
        // Basic configuration
        ThemeConfig themeConfig = new ThemeConfig();
        themeConfig.version = extras.getString("version");
        themeConfig.versionNumber = extras.getInt("versionCode");
        String baseTheme = extras.getString("base_theme");
        // A missing or empty base theme falls back to the same default used by the constructor.
        if (TextUtils.isEmpty(baseTheme)) {
            baseTheme = "Theme/blue/";
        }
        themeConfig.baseTheme = baseTheme;

        //Effect
        EffectData ed = new EffectData();
        // Defaults match EffectData.reset, and the keys match those written by toBundle.
        ed.applyBackgroundEffect = extras.getBoolean("effect_background", false);
        ed.hue = extras.getFloat("hue", 0.0f);
        ed.saturation = extras.getFloat("saturation", 1.0f);
        ed.brightness = extras.getFloat("brightness", 0.0f);
        ed.contrast = extras.getFloat("contrast", 1.0f);
        ed.alphaDrawable = extras.getFloat("alpha_drawable", 1.0f);
        ed.alphaLetters = extras.getFloat("alpha_letters", 1.0f);
        ed.alphaSolution = extras.getFloat("alpha_solution", 1.0f);
        ed.blendMode = 0;
        ed.rgbRed = extras.getFloat("rgb_red", 0.0f);
        ed.rgbGreen = extras.getFloat("rgb_green", 0.0f);
        ed.rgbBlue = extras.getFloat("rgb_blue", 0.0f);
        ed.grayscaleEnabled = extras.getBoolean("enabled_grayscale", false);
        ed.grayscale = extras.getFloat("grayscale", 0.5f);
        ed.invertedEnabled = extras.getBoolean("enabled_inverted", false);
        themeConfig.effect = ed;

        return themeConfig;
    }

    /**
     * A missing file yields createDefault instead of an error, but any exception while reading or
     * parsing returns null, so callers must handle null.
     */
    private static ThemeConfig loadFromFile(String directory, Context context) {
        FileInputStream fileInputStream = null;
        try {
            // The directory is joined to the file name with no separator, so it must already end
            // with one.
            String fileToLoad = directory + "theme.cfg";

            //Loading file or default if doesnt exists
            if (!new File(fileToLoad).exists())
                return createDefault(context);

            fileInputStream = new FileInputStream(fileToLoad);
            Properties properties = new Properties();
            properties.load(fileInputStream);

            //Basic configuration
            ThemeConfig dataThemeConfig = new ThemeConfig();
            // A file without "versionCode" takes the running app's version code rather than a
            // fixed number.
            dataThemeConfig.version = readString(properties, "version", "2");
            dataThemeConfig.versionNumber = readInt(properties, "versionCode", AppUtils.getVersionCode(context));
            dataThemeConfig.baseTheme = readString(properties, "base_theme", "Theme/blue/");
            // Colours default to 0, and both widths go through readFloat, which yields 0 for any
            // missing or bad entry.
            dataThemeConfig.letterColorLabel = readInt(properties, "letter_color_label", 0);
            dataThemeConfig.letterColorLong = readInt(properties, "letter_color_long", 0);
            dataThemeConfig.slideLineColor = readInt(properties, "slide_line_color", 0);
            dataThemeConfig.slideLineWidthLandscape = readFloat(properties, "slide_line_width_landscape", 0.0f);
            dataThemeConfig.slideLineWidthPortrait = readFloat(properties, "slide_line_width_portrait", 0.0f);
            // Unlike the constructors, these string fields become "" rather than null when absent.
            dataThemeConfig.verificationCode = readString(properties, "verification_code", "");
            dataThemeConfig.name = readString(properties, "theme_name", "");
            dataThemeConfig.description = readString(properties, "theme_description", "");
            dataThemeConfig.pattern = readString(properties, "theme_pattern", "");
            // The EffectData from the public constructor is passed in, so readProperties fills
            // that object in place.
            dataThemeConfig.effect = EffectData.readProperties(properties, dataThemeConfig.effect);
            return dataThemeConfig;
        } catch (Exception ex) {
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * An empty value is treated as missing and gives the default, and so does a value that is not
     * a String.
     */
    private static String readString(final Properties properties, final String key, final String defaultValue) {
        if (properties == null) {
            return defaultValue;
        }
        try {
            final String value = (String) properties.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            return defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    // Polynomial string hash with multiplier 31
    private static int hashOf(final String s) {
        // Computes s[0]*31^(n-1) + ... + s[n-1] with int overflow wrapping, the same sum
        // String.hashCode uses; for example "ab" gives 97*31+98 = 3105, and an empty string gives
        // 0.
        int result = 0;
        final int length = s.length();
        if (length > 0) {
            int hash = 0;
            int next;
            for (int i = 0; i < length; ++i) {
                next = s.charAt(i) + hash * 31;
                ++result;
                hash = next;
            }
            return hash;
        }
        return result;
    }

    /**
     * With a context, the version comes from the app and name and description come from string
     * resources; without one, the version is "2" and 20 and both texts are "". Colours and widths
     * are zero, and the verification code and pattern stay null.
     */
    public static ThemeConfig createDefault(Context context) {
        ThemeConfig themeConfig;
        String name;
        String description;

        if (context != null) {
            themeConfig = new ThemeConfig(AppUtils.getVersionName(context), AppUtils.getVersionCode(context), "Theme/blue/", new EffectData());
        } else {
            themeConfig = new ThemeConfig("2", 20, "Theme/blue/", new EffectData());
        }
        Resources resources = (context != null) ? context.getResources() : null;
        name = "";
        description = "";
        // With a context, name and description come from the string resources; without one they
        // stay empty.
        if (resources != null) {
            name = resources.getString(R.string.theme_titlename);
        }
        if (resources != null) {
            description = resources.getString(R.string.theme_titledesc);
        }
        themeConfig.name = name;
        themeConfig.description = description;
        return themeConfig;
    }

    /**
     * The second argument is the portrait width and the third the landscape width.
     */
    public final void setSlideLine(final int color, final float width, final float landscape) {
        slideLineColor = color;
        slideLineWidthPortrait = width;
        slideLineWidthLandscape = landscape;
    }

    public final void setLetterColors(final int color, final int longColor) {
        letterColorLabel = color;
        letterColorLong = longColor;
    }

    /**
     * Writes the same keys loadFromFile reads and overwrites the file, since append is false.
     * Empty or null name, description, verification code and pattern are omitted and read back as
     * "". Properties rejects null values, so a null version or base theme throws before the file
     * is opened, and the catch swallows it without writing anything; callers get no signal of
     * failure.
     */
    public final void saveToFile(final String directory) {
        FileOutputStream fileOutputStream = null;
        try {
            String filePath = directory + "theme.cfg";
            Properties properties = new Properties();
            properties.setProperty("version", version);
            // Numbers are written as decimal text, for example 2.5f becomes "2.5", which readInt
            // and readFloat parse back.
            properties.setProperty("versionCode", Integer.toString(versionNumber));
            properties.setProperty("base_theme", baseTheme);

            if (!TextUtils.isEmpty(name)) {
                properties.setProperty("theme_name", name);
            }
            if (!TextUtils.isEmpty(description)) {
                properties.setProperty("theme_description", description);
            }
            if (!TextUtils.isEmpty(verificationCode)) {
                properties.setProperty("verification_code", verificationCode);
            }
            properties.setProperty("letter_color_label", Integer.toString(letterColorLabel));
            properties.setProperty("letter_color_long", Integer.toString(letterColorLong));
            properties.setProperty("slide_line_color", Integer.toString(slideLineColor));
            properties.setProperty("slide_line_width_landscape", Float.toString(slideLineWidthLandscape));
            properties.setProperty("slide_line_width_portrait", Float.toString(slideLineWidthPortrait));

            if (!TextUtils.isEmpty(pattern)) {
                properties.setProperty("theme_pattern", pattern);
            }

            EffectData effectData = effect;
            if (properties != null && effectData != null) {
                properties.setProperty("effect_background", Boolean.toString(effectData.applyBackgroundEffect));
                properties.setProperty("hue", Float.toString(effectData.hue));
                properties.setProperty("saturation", Float.toString(effectData.saturation));
                properties.setProperty("brightness", Float.toString(effectData.brightness));
                properties.setProperty("contrast", Float.toString(effectData.contrast));
                properties.setProperty("alpha_drawable", Float.toString(effectData.alphaDrawable));
                properties.setProperty("alpha_letters", Float.toString(effectData.alphaLetters));
                properties.setProperty("alpha_solution", Float.toString(effectData.alphaSolution));
                properties.setProperty("rgb_red", Float.toString(effectData.rgbRed));
                properties.setProperty("rgb_green", Float.toString(effectData.rgbGreen));
                properties.setProperty("rgb_blue", Float.toString(effectData.rgbBlue));
                properties.setProperty("enabled_grayscale", Boolean.toString(effectData.grayscaleEnabled));
                properties.setProperty("grayscale", Float.toString(effectData.grayscale));
                properties.setProperty("enabled_inverted", Boolean.toString(effectData.invertedEnabled));
            }

            // The file is opened only after every property is set, so a failure while building the
            // properties leaves the existing file untouched.
            fileOutputStream = new FileOutputStream(filePath, false);
            properties.store(fileOutputStream, "");
        } catch (Exception ex) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex2) {
                }
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * Plain concatenation: a null part becomes the text "null", so setVerificationCode(null, "x")
     * stores "nullx".
     */
    public final void setVerificationCode(final String prefix, final String suffix) {
        verificationCode = (prefix + suffix);
    }

    /**
     * False when the effect is null or still neutral per EffectData.isNeutral.
     */
    public final boolean hasEffect() {
        return effect != null && !EffectData.isNeutral(effect);
    }

    /**
     * Counterpart of fromBundle with the same keys; colours, widths, name, description, pattern
     * and verification code are not included, so a Bundle round trip resets them.
     */
    public final Bundle toBundle() {
        // Basic configuration
        Bundle bundle = new Bundle();
        bundle.putString("version", version);
        bundle.putInt("versionCode", versionNumber);
        bundle.putString("base_theme", baseTheme);

        //Effect
        EffectData ed = effect;
        if (bundle != null && ed != null) {
            bundle.putBoolean("effect_background", ed.applyBackgroundEffect);
            bundle.putFloat("hue", ed.hue);
            bundle.putFloat("saturation", ed.saturation);
            bundle.putFloat("brightness", ed.brightness);
            bundle.putFloat("contrast", ed.contrast);
            bundle.putFloat("alpha_drawable", ed.alphaDrawable);
            bundle.putFloat("alpha_letters", ed.alphaLetters);
            bundle.putFloat("alpha_solution", ed.alphaSolution);
            bundle.putFloat("rgb_red", ed.rgbRed);
            bundle.putFloat("rgb_green", ed.rgbGreen);
            bundle.putFloat("rgb_blue", ed.rgbBlue);
            bundle.putBoolean("enabled_grayscale", ed.grayscaleEnabled);
            bundle.putFloat("grayscale", ed.grayscale);
            bundle.putBoolean("enabled_inverted", ed.invertedEnabled);
        }

        return bundle;
    }

    public final void saveToContext(Context context) {
        saveToFile(ThemeManager.getWorkspacePath(context));
    }

    /**
     * Only the joined string is compared, so after setVerificationCode("a", "b"),
     * matchesVerificationCode("ab", "") is also true.
     */
    public final boolean matchesVerificationCode(final String prefix, final String suffix) {
        final String string = prefix + suffix;
        // loadFromFile sets verificationCode to at least "", but the constructors leave it null,
        // which matches nothing.
        return !TextUtils.isEmpty(string) && string.equals(verificationCode);
    }

    /**
     * Builds one string from the effect values, then the letter and slide-line colours, both
     * widths, the pattern and the base theme, all joined with no separators. It hashes that string
     * with hashOf and returns the int as decimal text, which can be negative.
     */
    public final String computeHash() {
        String hashString;
        if (effect != null) {
            final EffectData ed = effect;
            // The pattern drops trailing zeros and keeps at most three decimals, so 1.0f becomes
            // "1" and 0.1234f becomes "0.123", and values that differ only past the third decimal
            // hash the same. DecimalFormat uses the default locale's decimal separator, so the
            // same theme can hash differently under different locales.
            DecimalFormat format = new DecimalFormat("#.###");
            String hueText = format.format(ed.hue);
            String saturationText = format.format(ed.saturation);
            String brightnessText = format.format(ed.brightness);
            String alphaDrawableText = format.format(ed.alphaDrawable);
            String alphaLettersText = format.format(ed.alphaLetters);
            String alphaSolutionText = format.format(ed.alphaSolution);
            String blendModeText = Integer.toString(ed.blendMode);
            String contrastText = format.format(ed.contrast);
            String redText = format.format(ed.rgbRed);
            String greenText = format.format(ed.rgbGreen);
            String blueText = format.format(ed.rgbBlue);
            String grayscaleEnabledText = new Boolean(ed.grayscaleEnabled).toString();
            String invertedEnabledText = new Boolean(ed.invertedEnabled).toString();
            String grayscaleText = format.format(ed.grayscale);
            String backgroundEffectText = new Boolean(ed.applyBackgroundEffect).toString();
            StringBuilder sb = new StringBuilder();
            sb.append(hueText);
            sb.append(saturationText);
            sb.append(brightnessText);
            sb.append(alphaDrawableText);
            sb.append(alphaLettersText);
            sb.append(alphaSolutionText);
            sb.append(blendModeText);
            sb.append(contrastText);
            sb.append(redText);
            sb.append(greenText);
            sb.append(blueText);
            sb.append(grayscaleEnabledText);
            sb.append(invertedEnabledText);
            sb.append(grayscaleText);
            sb.append(backgroundEffectText);
            hashString = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(hashString);
            sb2.append(this.letterColorLabel);
            sb2.append(this.letterColorLong);
            sb2.append(this.slideLineColor);
            // Widths use Float.toString rather than the three-decimal pattern, so 2.5f appends
            // "2.5" and 0.1234f appends it in full; a null pattern appends "null".
            sb2.append(this.slideLineWidthPortrait);
            sb2.append(this.slideLineWidthLandscape);
            sb2.append(this.pattern);
            hashString = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(hashString);
            sb3.append(this.baseTheme);
            hashString = sb3.toString();
        } else {
            hashString = null;
        }
        return Integer.toString(hashOf(hashString));
    }

    public final int getLetterColorLabel() {
        return this.letterColorLabel;
    }

    public final int getLetterColorLong() {
        return this.letterColorLong;
    }

    public final int getSlideLineColor() {
        return this.slideLineColor;
    }

    public final float getSlideLineWidthLandscape() {
        return this.slideLineWidthLandscape;
    }

    public final float getSlideLineWidthPortrait() {
        return this.slideLineWidthPortrait;
    }
}
