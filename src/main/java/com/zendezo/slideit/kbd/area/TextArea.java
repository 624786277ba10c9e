/*
 * Draws keys with a main label centered in the rectangle and an optional smaller sub-label near
 * the upper right, over IconArea's three-part background. draw paints the background and then the
 * labels, while drawArea paints only the labels. Text that is too wide is shrunk in 1- or 2-point
 * steps until it fits or the size drops below 7. drawLabels writes the shrunk size back into
 * labelSize, so it carries over to later draws. drawFittedText and drawTextAt are shared with
 * subclasses that place text themselves.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.theme.FontStyle;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.theme.base64.ThemePaints;

public class TextArea extends IconArea {
    public String label;
    public String subLabel;
    public float labelSize;
    public float subLabelSize;

    public TextArea(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor,
                    boolean repeating, boolean pressed, int pressedIconId, int lockedIconId, int iconId2, String label, float labelSize) {
        super(scale, p, unitsW, h, key, iconId, anchor, repeating, pressed, pressedIconId, lockedIconId, iconId2);
        // Defaults are set first and then replaced by the arguments, so label may end up null.
        this.label = null;
        this.subLabel = null;
        this.labelSize = 10f;
        this.subLabelSize = 0f;
        this.label = label;
        this.labelSize = labelSize;
    }

    public TextArea(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor,
                    boolean repeating, boolean pressed, int pressedIconId, int lockedIconId, int iconId2, String label, float labelSize, final String subLabel, float subLabelSize) {
        this(scale, p, 22, h, key, -1, null, true, true,
                22,
                23,
                21,
                label, labelSize);

        // The label and its size are passed on to the other constructor; the sub-label and its
        // size are stored only here, and subLabelSize is otherwise 0.
        this.subLabel = subLabel;
        this.subLabelSize = subLabelSize;
    }

    // Shrinks the text size until the label fits into width x height, then draws it vertically centered.
    protected static void drawFittedText(Resources res, Canvas canvas, final String label, float textSize, int color, FontStyle font, int width, int height, int cX, int cY) {
        if (null == res) return;
        if (TextUtils.isEmpty(label)) {
            return;
        }
        Paint p;
        p = ThemePaints.getLabelPaint(textSize, color, font);
        Paint.FontMetrics fm = p.getFontMetrics();

        float fh = Math.abs(fm.ascent) + fm.descent;
        float fw = p.measureText(label);

        // Shrinks one point at a time while either dimension overflows. The size is checked before
        // it is decremented, so text may end one point below 7, for example at 6 when starting
        // from 10.
        while ((fw > width || fh > height) && textSize >= 7.0f) {
            textSize -= 1;
            p.setTextSize(textSize);
            fm = p.getFontMetrics();

            fh = Math.abs(fm.ascent) + fm.descent;
            fw = p.measureText(label);
        }
        // cY is the top of the box, and the baseline sits half the leftover height plus the ascent
        // below it. Example: height 40, ascent -20 and descent 6 give (40 - 26) / 2 + 20 = 27.
        int yOff = (int) ((height - fh) / 2.0f + Math.abs(fm.ascent));
        canvas.drawText(label, cX, yOff + cY, p);
    }

    private void drawLabels(Resources res, Canvas canvas, Theme theme, boolean alternative) {
        if (null == res) return;
        if (TextUtils.isEmpty(label)) {
            return;
        }
        ThemeData keyStyle = getStyle(theme);
        if (null == keyStyle) {
            keyStyle = theme.getKeyButton();
        }
        final int width = getWidth() - 8;
        // Both callers in this class pass false, so the feedback colors are not used here.
        final int color = alternative ? keyStyle.feedbackColorLabel : keyStyle.colorLabel;

        Paint p = ThemePaints.getLabelPaint(labelSize, color, keyStyle.getLabelFont());
        // labelSize itself is reduced, so the shrink persists: later draws start from the smaller
        // size even if the label or the width changes.
        while (p.measureText(label) > width && labelSize >= 7.0f) {
            labelSize -= 1;
            p.setTextSize(labelSize);
        }

        final int height = getHeight();
        Paint.FontMetrics fm = p.getFontMetrics();
        float textHeight = Math.abs(fm.ascent) + fm.descent;

        float verticalSpace = (height - textHeight) / 2.0f;
        // Centers the text box vertically in the key. Example: height 60, ascent -20 and descent 5
        // give (60 - 25) / 2 + 20 = 37.5, truncated to 37.
        int baseline = (int) (verticalSpace + Math.abs(fm.ascent));
        int labelX = left + (getWidth() / 2);
        canvas.drawText(label, labelX, baseline + top, p);
        if (!TextUtils.isEmpty(subLabel)) {
            int colorSubLabel = alternative ? keyStyle.feedbackColorAlt : keyStyle.longpressLabelColor;
            p = ThemePaints.getLabelPaint(subLabelSize, colorSubLabel, keyStyle.getLongpressFont());
            fm = p.getFontMetrics();
            // The sub-label's baseline is its ascent plus 2 px below top, and the sub-label starts
            // at three quarters of the width.
            int subLabelBaseline = ((int) (2 + Math.abs(fm.ascent))) + top;
            float x = getWidth() * 0.75f;
            canvas.drawText(subLabel, left + x, subLabelBaseline, p);
        }
    }

    @Override
    public void draw(Resources res, Canvas canvas, Theme theme) {
        drawIconSet(res, canvas, theme);
        drawLabels(res, canvas, theme, false);
    }

    @Override
    protected void drawArea(Resources res, Canvas canvas, Theme theme, boolean withFeedback) {
        drawLabels(res, canvas, theme, false);
    }


    protected final void drawTextAt(Resources res, Canvas canvas, final String label, Paint p, float fontSize, int cX, int cY) {
        if (null == res) return;
        if (TextUtils.isEmpty(label)) {
            return;
        }

        // Unlike drawFittedText, this shrinks in 2-point steps, checks only the width and keeps
        // the caller's position. It sets the text size on the Paint it is given, so the caller's
        // paint keeps the reduced size.
        final int width = getWidth() - 2;
        float textSize = fontSize;
        float measureWidth = p.measureText(label);
        while (measureWidth > width && textSize >= 7.0f) {
            textSize -= 2;
            p.setTextSize(textSize);
            measureWidth = p.measureText(label);
        }
        canvas.drawText(label, cX, cY, p);
    }
}
