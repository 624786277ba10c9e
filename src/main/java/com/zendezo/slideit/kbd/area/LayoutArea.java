/*
 * A key rectangle whose vertical extent and horizontal edges are set after construction through
 * setLayout, which also records positions for the key label, the hint label and the icon.
 * setLayout stores its arguments and then calls applyLayout, which recomputes left and right from
 * the stored row values. applyLayout can also be called again on its own.
 */
package com.zendezo.slideit.kbd.area;

import android.graphics.Point;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.ViewMode;

public final class LayoutArea extends AreaRect {

    private int rowX, rowY;
    private int keyX, keyY;
    private int hintX, hintY;
    private int iconX, iconY;

    public LayoutArea(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, ViewMode viewType) {
        super(scale, p, 240, h, key, -1, null, false);
        this.viewType = viewType;
        this.rowX = this.rowY = 0;
        this.keyX = this.keyY = 0;
        this.hintX = this.hintY = 0;
        this.iconX = this.iconY = 0;
    }

    /**
     * With swapCoordinates the two label arguments become x positions and rowY is the shared y;
     * otherwise rowX is the shared x and the label arguments give y positions. The icon
     * coordinates are stored as given in both cases.
     */
    public final void setLayout(int rowX, int rowY, int top, int bottom, int keyLabel, int hintLabel, int iconX, int iconY, boolean swapCoordinates) {
        this.rowX = rowX;
        this.rowY = rowY;
        // top and bottom are taken directly from their arguments.
        this.top = top;
        this.bottom = bottom;

        if (swapCoordinates) {
            this.keyX = keyLabel;
            this.keyY = rowY;

            this.hintX = hintLabel;
            this.hintY = rowY;

            this.iconX = iconX;
            this.iconY = iconY;
        } else {
            this.keyX = rowX;
            this.keyY = keyLabel;

            this.hintX = rowX;
            this.hintY = hintLabel;

            this.iconX = iconX;
            this.iconY = iconY;
        }
        applyLayout();
    }

    public final void applyLayout() {
        setLeftRight(rowY, rowX);
    }
}
