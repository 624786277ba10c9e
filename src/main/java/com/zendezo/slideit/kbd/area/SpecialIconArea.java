/*
 * Draws IconArea's three-part background and then the area's own icon, centered and fitted inside
 * it with a 4 px margin. drawArea draws only the fitted icon, without the background.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.theme.Theme;

public final class SpecialIconArea extends IconArea {
    public SpecialIconArea(float scale, Point p, int unitsW, int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, boolean pressed, int pressedIconId, int lockedIconId, int iconId2) {
        super(scale, p, unitsW, h, key, iconId, null, true, true, 22, 23, 21);
    }

    @Override
    public final void draw(Resources res, Canvas canvas, Theme theme) {
        super.draw(res, canvas, theme);
        drawIconFitted(res, canvas, theme);
    }

    @Override
    protected final void drawArea(Resources res, Canvas canvas, Theme theme, boolean withoutBackground) {
        drawIconFitted(res, canvas, theme);
    }
}
