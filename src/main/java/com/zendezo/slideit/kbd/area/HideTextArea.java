/*
 * Draws a key whose upper part shows an icon, or a string resource as text, and whose lower right
 * corner shows a smaller "Hide" caption, over IconArea's three-part background. drawState sets the
 * mode and the flags, draws the background and then calls drawArea. drawArea reads the useIcon,
 * showHide and iconId3 values that drawState has just set. The main content's height is the
 * style's sizeLabel fraction of the key height, and the caption takes the space left below it.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;
import com.zendezo.slideit.theme.base64.ThemePaints;

public final class HideTextArea extends TextArea {

    final private String hideText;
    int iconId3;
    boolean useIcon;
    boolean showHide;
    int mode;

    public HideTextArea(float scale, Point p, int unitsW, int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, boolean pressed, int pressedIconId, int lockedIconId, int iconId2, String descKeyMode, float keyModeSize) {
        super(scale, p, 36, h, key, 25, null, true, true,
                22,
                23,
                21,
                descKeyMode, keyModeSize);

        hideText = "Hide";
        iconId3 = 25;
        useIcon = true;
        showHide = true;
        mode = 0;
    }


    public final void drawState(Resources res, Canvas canvas, Theme theme, int iconId, int mode) {
        // The flags are reset on each call, so only modes 3 and 6 change the icon or hide the
        // caption; any other mode keeps the previous iconId3.
        useIcon = true;
        showHide = true;
        this.mode = mode;
        switch (this.mode) {
            case 3:
                useIcon = true;
                this.iconId3 = 27;
                break;
            case 6:
                useIcon = true;
                showHide = false;
                this.iconId3 = 26;
                break;
            default:
                break;
        }
        drawIconSet(res, canvas, theme);
        drawArea(res, canvas, theme, false);
    }

    @Override
    protected final void drawArea(Resources res, final Canvas canvas, final Theme theme, boolean useFeedbackColors) {
        // Falls back to the theme's generic key button style when no per-key style exists.
        ThemeData keyStyle = getStyle(theme);
        if (null == keyStyle) {
            keyStyle = theme.getKeyButton();
        }

        float height = getHeight();
        final int width = getWidth();
        float mainTextSizeFactor = keyStyle.sizeLabel;
        // cY is an offset from top, not an absolute y; it starts at the style's top padding.
        int cY = (int) (keyStyle.paddingTop * height);

        int mainTextHeight = (int) (height * mainTextSizeFactor);
        if (!showHide) {
            // Without the caption the main content is centered vertically. Example: height 100 and
            // sizeLabel 0.5 give mainTextHeight 50 and cY 25.
            cY = ((int) height) / 2 - mainTextHeight / 2;
        }
        int cX = left + width / 2;

        int maxWidth = width - 8;
        if (useIcon) {
            // iconId is set to iconId3 as well. The icon is centered horizontally and on the
            // middle of the main-content band, and shrunk to fit width - 8 by mainTextHeight.
            this.iconId = this.iconId3;
            drawIconCentered(res, canvas, theme, this.iconId3, maxWidth, mainTextHeight, cX, cY + top + mainTextHeight / 2);
        } else {
            // In text mode iconId3 is read as a string resource id, and the text size is the
            // smaller of labelSize and the band height.
            this.label = res.getString(this.iconId3);
            int textY = top + cY;
            float textSize = mainTextHeight > this.labelSize ? this.labelSize : mainTextHeight;

            drawFittedText(res, canvas,
                    label,
                    textSize,
                    keyStyle.colorLabel,
                    keyStyle.getLabelFont(),
                    maxWidth,
                    mainTextHeight,
                    cX,
                    textY);
        }
        if (showHide) {
            final int colorExtraLabel = keyStyle.longpressLabelColor;

            int bottomPadding = (int) (keyStyle.paddingBottom * height);

            // the "Hide" text takes the space left below the main label
            int hideTextSize = (int) (((1.0f - mainTextSizeFactor) * height - cY - bottomPadding
                    - (int) (keyStyle.spaceLetterSymbol * height)) * keyStyle.longpressLabelSize);
            // Example for the caption size: height 100, sizeLabel 0.5, cY 10, a bottom padding of
            // 5 and a letter-symbol space of 5, with longpressLabelSize 0.8, yield (50 - 10 - 5 -
            // 5) * 0.8 = 24. If no paint is created, the caption is skipped.
            Paint pMini = ThemePaints.createLabelPaint(hideTextSize, colorExtraLabel, false, keyStyle.getLongpressFont());
            if (pMini != null) {
                pMini.setTextAlign(Paint.Align.RIGHT);
                // Right alignment, with x set 8% of the width in from the right edge, keeps the
                // caption off the border. The baseline is raised by the bottom padding and the
                // font descent, so descenders stay inside the key.
                int hideX = right - (int) (width * 0.08);
                Paint.FontMetrics fm = pMini.getFontMetrics();
                drawTextAt(res, canvas, hideText, pMini, hideTextSize, hideX, bottom - bottomPadding - (int) Math.abs(fm.descent));
            }
        }
    }
}
