/*
 * Colour adjustment settings for a theme: hue, saturation, brightness, contrast, three alpha
 * levels, RGB offsets, and grayscale and invert switches. reset sets the neutral values and the
 * constructor calls it, readProperties fills an instance from Properties keys using the same
 * neutral defaults, and isNeutral tests whether an instance still holds them. ThemeConfig writes
 * these same keys to its file and Bundle and reads them back, so key names must stay in step
 * across both classes.
 */
package com.zendezo.slideit.theme.dataobject;

import android.text.TextUtils;

import java.util.Properties;

public final class EffectData {
    // Applying effects to background
    public boolean applyBackgroundEffect;
    public float hue;
    public float saturation;
    public float brightness;
    public float contrast;
    public float alphaDrawable;
    public float alphaLetters;
    public float alphaSolution;
    public int blendMode;
    // Colour adjustment (RGB)
    public float rgbRed;
    public float rgbGreen;
    public float rgbBlue;
    public boolean grayscaleEnabled;
    public float grayscale;
    public boolean invertedEnabled;

    public EffectData() {
        reset();
    }

    /**
     * Scales by 100, rounds half up to an int and scales back: 0.456f gives 45.6, then 46, then
     * 0.46f; -0.125f gives -12.5, then -12, then -0.12f.
     */
    public static float roundTwoDecimals(final float value) {
        return Math.round(100.0f * value) / 100.0f;
    }

    /**
     * Falls back to the default when properties is null, the key is missing or empty, the value is
     * not a String (ClassCastException) or does not parse (NumberFormatException).
     */
    private static float readFloat(final Properties properties, final String key, final float defaultValue) {
        float value = defaultValue;
        if (properties == null) {
            return value;
        }
        try {
            final String text = (String) properties.get(key);
            if (!TextUtils.isEmpty(text)) {
                value = Float.parseFloat(text);
            }
            return value;
        } catch (Exception ex) {
            return value;
        }
    }

    /**
     * Read the properties for the effect data from the theme config properties
     *
     * @param p properties to read
     * @param effectData effect data structure to update
     * @return updated structure
     */
    public static EffectData readProperties(final Properties p, EffectData effectData)
    {
        // A null argument gets a fresh instance; otherwise the given object is updated in place
        // and returned.
        if (effectData == null) {
            effectData = new EffectData();
        }

        // Defaults equal the values set by reset, so a file with no effect keys yields a neutral
        // effect.
        effectData.applyBackgroundEffect = readBoolean(p, "effect_background", false);
        effectData.hue = readFloat(p, "hue", 0.0f);
        effectData.saturation = readFloat(p, "saturation", 1.0f);
        effectData.brightness = readFloat(p, "brightness", 0.0f);
        effectData.contrast = readFloat(p, "contrast", 1.0f);
        effectData.alphaDrawable = readFloat(p, "alpha_drawable", 1.0f);
        effectData.alphaLetters = readFloat(p, "alpha_letters", 1.0f);
        effectData.alphaSolution = readFloat(p, "alpha_solution", 1.0f);
        // blendMode is never read from the properties; it is always reset to 0.
        effectData.blendMode = 0;
        effectData.rgbRed = readFloat(p, "rgb_red", 0.0f);
        effectData.rgbGreen = readFloat(p, "rgb_green", 0.0f);
        effectData.rgbBlue = readFloat(p, "rgb_blue", 0.0f);
        effectData.grayscaleEnabled = readBoolean(p, "enabled_grayscale", false);
        effectData.grayscale = readFloat(p, "grayscale", 0.5f);
        effectData.invertedEnabled = readBoolean(p, "enabled_inverted", false);
        return effectData;
    }

    /**
     * True only when each compared field equals its reset value under exact float comparison, so a
     * saturation of 0.999f counts as not neutral. applyBackgroundEffect, blendMode and the
     * grayscale level are not compared, and a null argument throws inside the try and yields
     * false.
     */
    public static boolean isNeutral(final EffectData effectData) {
        boolean neutral = false;
        try {
            if (effectData.hue == 0.0f && effectData.saturation == 1.0f && effectData.brightness == 0.0f && effectData.contrast == 1.0f && effectData.alphaDrawable == 1.0f && effectData.alphaLetters == 1.0f && effectData.alphaSolution == 1.0f && effectData.rgbRed == 0.0f && effectData.rgbGreen == 0.0f && effectData.rgbBlue == 0.0f && !effectData.grayscaleEnabled && !effectData.invertedEnabled) {
                neutral = true;
            }
            return neutral;
        } catch (Exception ex) {
            return false;
        }
    }

    // The default value is not used; a missing or empty entry reads as false
    private static boolean readBoolean(final Properties properties, final String key, final boolean defaultValue) {
        if (properties == null) {
            return false;
        }
        try {
            final String text = (String) properties.get(key);
            if (!TextUtils.isEmpty(text)) {
                // parseBoolean is true only for "true" in any letter case; any other text, such as
                // "yes" or "1", reads as false.
                return Boolean.parseBoolean(text);
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sets the neutral values that isNeutral checks for, so isNeutral returns true right after
     * reset.
     */
    public final void reset() {
        this.applyBackgroundEffect = false;
        this.hue = 0.0f;
        this.saturation = 1.0f;
        this.brightness = 0.0f;
        this.contrast = 1.0f;
        this.alphaDrawable = 1.0f;
        this.alphaLetters = 1.0f;
        this.alphaSolution = 1.0f;
        this.blendMode = 0;
        this.rgbRed = 0.0f;
        this.rgbGreen = 0.0f;
        this.rgbBlue = 0.0f;
        this.grayscaleEnabled = false;
        // The grayscale level is reset to 0.5 but plays no part in isNeutral.
        this.grayscale = 0.5f;
        this.invertedEnabled = false;
    }

    @Override
    public final String toString() {
        // Labels here differ from the field names, and the text is for logging only.
        final StringBuilder sb = new StringBuilder();
        sb.append("EffectData [ Hue= ");
        sb.append(this.hue);
        sb.append(", Saturation= ");
        sb.append(this.saturation);
        sb.append(", mBrightness= ");
        sb.append(this.brightness);
        sb.append(", mContrast= ");
        sb.append(this.contrast);
        sb.append(", \n");
        sb.append("mAlpha= ");
        sb.append(this.alphaDrawable);
        sb.append(", mAlphaLetters= ");
        sb.append(this.alphaLetters);
        sb.append(", mAlphaSolution= ");
        sb.append(this.alphaSolution);
        sb.append(", mRedComponent= ");
        sb.append(this.rgbRed);
        sb.append(", mGreenComponent= ");
        sb.append(this.rgbGreen);
        sb.append(", mBlueComponent= ");
        sb.append(this.rgbBlue);
        sb.append("\nisApplyBackgroundEffect= ");
        sb.append(this.applyBackgroundEffect);
        sb.append("\nisGrayScaleEnabled=");
        sb.append(this.grayscaleEnabled);
        sb.append(" isInvertedEnabled=");
        sb.append(this.invertedEnabled);
        sb.append(" mGrayScale=");
        sb.append(this.grayscale);
        sb.append(" ]");
        return sb.toString();
    }
}
