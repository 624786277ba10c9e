/*
 * Draws a key with an icon centered in a box half the key's width and height, plus an optional
 * small label near the top left, over IconArea's three-part background. draw paints the background
 * first and then drawArea, so the icon and the label end up on top.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.theme.base64.ThemePaints;

public final class IconTextArea extends TextArea {
    public IconTextArea(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, boolean pressed, int pressedIconId, int lockedIconId, int iconId2, String label, float labelSize) {
        super(scale, p, 22, h, key, 29, null, true, true,
                22,
                23,
                21,
                label,
                labelSize
        );
    }

    @Override
    public final void draw(Resources res, Canvas canvas, Theme theme) {
        drawIconSet(res, canvas, theme);
        drawArea(res, canvas, theme, false);
    }

    @Override
    protected final void drawArea(Resources res, Canvas canvas, Theme theme, boolean withFeedback) {
        // Any exception stops drawing silently, which can leave the icon without its label.
        try {
            final int maxWidth = (int) (getWidth() * 0.5f);
            final int maxHeight = (int) (getHeight() * 0.5f);
            int cX = left + getWidth() / 2;
            // bottom minus half the height is the vertical middle, so the icon sits at the key's
            // center.
            int cY = bottom - ((int) (getHeight() * 0.5f));
            drawIconCentered(res, canvas, theme, iconId, maxWidth, maxHeight, cX, cY);
            if (!TextUtils.isEmpty(label)) {
                final int height = getHeight();
                final int width = (int) (getWidth() * 0.15f);

                int yPad = (int) (height * 0.09f);
                // The text size is a quarter of the key height minus the top padding. Example:
                // height 100 gives yPad 9 and a text size of 25 - 9 = 16.
                float textSize = (height - height * 0.75f) - yPad;
                ThemeData keyStyle = getStyle(theme);
                if (keyStyle == null) {
                    keyStyle = theme.getKeyButton();
                }
                final Paint p = ThemePaints.createLabelPaint(textSize, keyStyle.colorLabel, false, keyStyle.getLabelFont());
                if (p != null) {
                    p.setTextAlign(Paint.Align.LEFT);
                    // Left-aligned text starts 15% of the width in from the left edge. The
                    // baseline is the ascent plus yPad below top, so the tops of the glyphs sit
                    // yPad below the edge.
                    int labelX = left + width;
                    Paint.FontMetrics fm = p.getFontMetrics();
                    drawTextAt(res, canvas, label, p, textSize, labelX, top + ((int) (Math.abs(fm.ascent) + yPad)));
                }
            }
        } catch (Exception e) {
        }
    }
}
