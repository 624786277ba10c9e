/*
 * Builds Android colour matrices from an EffectData and uses them to tint paints, predict a
 * filtered colour and bake filtered bitmaps to PNG. applySettings is the core: it resets the
 * matrix and post-concatenates hue, saturation, contrast with brightness and rgb, grayscale,
 * inversion and alpha in that fixed order, so each step acts on the previous one's output.
 * buildPaint puts that matrix into a paint's filter, and resolveColor reads it back from a paint.
 * The two clear methods delete generated files from the ThemeManager workspace.
 */
package com.zendezo.slideit.theme.base64;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.zendezo.slideit.theme.controller.ThemeManager;
import com.zendezo.slideit.theme.dataobject.EffectData;
import com.zendezo.slideit.theme.dataobject.ThemeConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Turns an EffectData into colour matrices and paints. Hue is in degrees, saturation and contrast
 * are factors (1 is neutral), brightness and the rgb values are offsets in 0..1 of full scale,
 * grayscale is the share of gray mixed in when enabled, and the alphas are factors. blendMode picks
 * the alpha that withAlpha applies: 1 the drawables, 2 the letters, 3 the suggestions, 0 none.
 */
public final class ColorMatrixUtils {

    private ColorMatrixUtils() {}

    public static Paint buildColorFilterPaint(EffectData effect, boolean withAlpha) {
        // A fresh matrix on each call, so paints built here share no matrix.
        return buildPaint(null, new ColorMatrix(), effect, withAlpha);
    }

    /**
     * A null paint gets a new antialiased, bitmap-filtering one; a given paint is changed in
     * place. Whatever the matrix held is overwritten by applySettings.
     */
    public static Paint buildPaint(Paint paint, ColorMatrix matrix, EffectData effect, boolean withAlpha) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        applySettings(matrix, effect, withAlpha);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        return paint;
    }

    public static void applySettings(ColorMatrix matrix, EffectData effect, boolean withAlpha) {
        // Reset first so repeated calls on one matrix do not stack effects; a null effect leaves
        // the identity, which draws colours unchanged.
        matrix.reset();
        if (effect == null) {
            return;
        }
        // Neutral values are skipped; postConcat makes each later step act on the output of the
        // earlier ones.
        if (effect.hue != 0.0f) {
            matrix.postConcat(hueMatrix(effect.hue));
        }
        if (effect.saturation != 1.0f) {
            ColorMatrix saturation = new ColorMatrix();
            saturation.setSaturation(effect.saturation);
            matrix.postConcat(saturation);
        }
        // contrast scales around the middle grey, brightness and rgb shift each channel
        float scale = effect.contrast;
        // Contrast 2 with brightness 0 gives shift -127.5, so 127.5 stays put and 200 becomes
        // 272.5, clamped to 255 when drawn; brightness 0.1 adds 25.5 to every channel.
        float shift = 127.5f * (1.0f - scale) + 255.0f * effect.brightness;
        // The alpha row is identity; only the colour channels scale and shift.
        matrix.postConcat(new ColorMatrix(new float[] {
                scale, 0, 0, 0, shift + 255.0f * effect.rgbRed,
                0, scale, 0, 0, shift + 255.0f * effect.rgbGreen,
                0, 0, scale, 0, shift + 255.0f * effect.rgbBlue,
                0, 0, 0, 1, 0 }));
        if (effect.grayscaleEnabled) {
            ColorMatrix gray = new ColorMatrix();
            // Grayscale 1 removes all colour, 0.25 keeps 75 percent of the saturation.
            gray.setSaturation(1.0f - effect.grayscale);
            matrix.postConcat(gray);
        }
        if (effect.invertedEnabled) {
            // Each colour channel becomes 255 minus itself; alpha is kept.
            matrix.postConcat(new ColorMatrix(new float[] {
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0 }));
        }
        // Alpha goes last, so it scales what the colour steps left; withAlpha false or blendMode 0
        // leaves alpha as is.
        if (withAlpha) {
            switch (effect.blendMode) {
                case 1: applyAlphaOffset(matrix, effect.alphaDrawable); break;
                case 2: applyAlphaOffset(matrix, effect.alphaLetters); break;
                case 3: applyAlphaOffset(matrix, effect.alphaSolution); break;
                default: break;
            }
        }
    }

    public static void applyAlphaOffset(ColorMatrix matrix, float alpha) {
        ColorMatrix alphaMatrix = new ColorMatrix();
        // Multiplies alpha by the factor and leaves the colour channels alone; 0.5 halves opacity.
        alphaMatrix.setScale(1.0f, 1.0f, 1.0f, alpha);
        matrix.postConcat(alphaMatrix);
    }

    // Rotation about the grey axis, in the luminance-preserving form
    private static ColorMatrix hueMatrix(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Luminance weights for red, green and blue; at 0 degrees cos is 1 and sin is 0, which
        // reduces the matrix to the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[] {
                lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
                lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
                lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0 });
    }

    /**
     * The colour as the paint's colour matrix filter draws it. A paint without such a filter
     * leaves it unchanged.
     */
    public static int resolveColor(int color, Paint paint) {
        ColorFilter filter = (paint != null) ? paint.getColorFilter() : null;
        if (!(filter instanceof ColorMatrixColorFilter)) {
            return color;
        }
        // The filter's values are read into this matrix.
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(matrix);
        float[] m = matrix.getArray();
        int[] in = { Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) };
        int[] out = new int[4];
        // Each output channel is the row's dot product with R, G, B, A plus the fifth column,
        // rounded and clamped to 0..255; the inversion row on red 200 gives -200 + 255 = 55.
        for (int row = 0; row < 4; row++) {
            float value = m[row * 5 + 4];
            for (int col = 0; col < 4; col++) {
                value += m[row * 5 + col] * in[col];
            }
            out[row] = Math.max(0, Math.min(255, Math.round(value)));
        }
        // The input order is R, G, B, A, so out[3] is alpha.
        return Color.argb(out[3], out[0], out[1], out[2]);
    }

    /**
     * Draws the bitmap through the paint into a new bitmap and writes it as PNG. The source is
     * recycled.
     */
    public static boolean saveBitmap(Bitmap bitmap, Paint paint, String path) {
        Bitmap result = null;
        try {
            // ARGB_8888 keeps any transparency the paint's alpha step produces.
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
            FileOutputStream out = new FileOutputStream(path);
            try {
                // PNG is lossless, so the quality value has no effect.
                return result.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Both bitmaps are recycled on every path, failure included, so the caller must not
            // use the source afterwards.
            bitmap.recycle();
            if (result != null) {
                result.recycle();
            }
        }
    }

    /**
     * Drops the drawables an effect has generated in the workspace.
     */
    public static void clearDrawableCache(Context context) {
        // The portrait folder is emptied and kept, while the landscape folder is removed entirely.
        AppUtils.recreateDir(new File(ThemeManager.getDrawableDir(context, false)), false);
        AppUtils.deleteFileOrDir(new File(ThemeManager.getDrawableDir(context, true)));
    }

    /**
     * Drops the effect backgrounds generated for the given orientations, so the previews show the
     * new picture. resetEffect also stops the effect from applying to the background.
     */
    public static void clearBackgrounds(Context context, boolean portrait, boolean landscape, boolean resetEffect) {
        if (portrait) {
            // Both orientations use background.png; the folder tells them apart.
            AppUtils.deleteFile(ThemeManager.getDrawableDir(context, false) + "/background.png");
        }
        if (landscape) {
            AppUtils.deleteFile(ThemeManager.getDrawableDir(context, true) + "/background.png");
        }
        if (resetEffect) {
            // The config is saved only when the flag actually changes.
            ThemeConfig config = ThemeConfig.load(context);
            if (config.effect != null && config.effect.applyBackgroundEffect) {
                config.effect.applyBackgroundEffect = false;
                config.saveToContext(context);
            }
        }
    }
}
