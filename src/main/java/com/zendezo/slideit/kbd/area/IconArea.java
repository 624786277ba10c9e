/*
 * Draws icon keys whose background is built from left, center and right drawables: the side parts
 * keep their aspect ratio and the center is stretched between them. drawIconSet takes those parts
 * from the style's label background and, when that draws nothing, from the area's own three icon
 * ids; draw shows only this background. The other helpers place a single icon in one of three
 * ways: centered on a point, anchored at a corner, or centered in the whole rectangle. Each helper
 * shrinks the icon uniformly when it exceeds the space and tints it with the area's paint.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.KeyboardLayout;
import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;

public class IconArea extends AreaRect {
    /**
     * drawIconSet's fallback loads iconId2 as the right part, pressedIconId as the left part and
     * lockedIconId as the center.
     */
    public int pressedIconId;
    public int lockedIconId;
    public int iconId2;

    public IconArea(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, boolean pressed, int pressedIconId, int lockedIconId, int iconId2) {
        this(scale, p, unitsW, h, key, iconId, anchor, repeating, pressed, true, pressedIconId, lockedIconId, iconId2);
        // Both constructors end with the same fixed state value, which getStyle passes to the
        // theme.
        this.state = 151;
    }

    public IconArea(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, boolean pressed, boolean enabled, int pressedIconId, int lockedIconId, int iconId2) {
        super(scale, p, unitsW, h, key, iconId, anchor, repeating, pressed, enabled);
        this.pressedIconId = pressedIconId;
        this.lockedIconId = lockedIconId;
        this.iconId2 = iconId2;
        this.state = 151;
    }

    @Override
    public void draw(final Resources res, final Canvas canvas, final Theme theme) {
        drawIconSet(res, canvas, theme);
    }

    // Draws the side parts at their natural aspect ratio and stretches the center part between them.
    protected final boolean drawThreePart(Canvas canvas, Drawable right, Drawable left, Drawable center) {
        boolean drawn = false;
        int width = getWidth();
        int height = getHeight();

        // Each side part may take at most just under half the width, so both together leave room
        // for the center. Example: width 100 gives a cap of 48 per side.
        int maxHorizontal = (width / 2) - 2;

        // Without a center part nothing is drawn and false is returned, even if side parts exist.
        if (center != null) {
            int leftWidth = 0;
            int rightWidth = 0;

            if (left != null) {
                leftWidth = fitSize(left, height, maxHorizontal);
                // A side part whose fitted width is 0, or not narrower than the key, is skipped
                // and counted as width 0, so the center then reaches that edge.
                if (leftWidth > 0 && leftWidth < width) {
                    left.setBounds(this.left,
                            this.top,
                            this.left + leftWidth,
                            this.bottom);

                    applyPaint(left, this.paint);
                    left.draw(canvas);
                } else {
                    leftWidth = 0;
                }
            }

            if (right != null) {
                rightWidth = fitSize(right, height, maxHorizontal);
                if (rightWidth > 0 && rightWidth < width) {
                    right.setBounds(this.right - rightWidth,
                            this.top,
                            this.right,
                            this.bottom);

                    applyPaint(right, this.paint);
                    right.draw(canvas);
                } else {
                    rightWidth = 0;
                }
            }
            // The center spans exactly the gap between the drawn sides. Example: width 100, height
            // 40 and sides of 10x20 intrinsic size fit each side to 20 px, so the center covers
            // left + 20 to right - 20.
            center.setBounds(this.left + leftWidth,
                    this.top,
                    this.right - rightWidth,
                    this.bottom);

            applyPaint(center, this.paint);
            center.draw(canvas);
            drawn = true;
        }
        return drawn;
    }

    protected final void drawIconCentered(Resources res, final Canvas canvas, final Theme theme,
                                          int resId, int maxWidth, int maxHeight, int cX, int cY) {
        if (null == res) {
            return;
        }

        final Drawable drawable = theme.loadDrawableById(res, resId);
        if (drawable == null) {
            return;
        }

        if (drawable == null) {
            return;
        }
        applyPaint(drawable, this.paint);
        int w, h;

        // Intrinsic sizes go through KeyboardLayout.scaledSize before they are compared with the
        // limits.
        final int origW = drawable.getIntrinsicWidth();
        final int origH = drawable.getIntrinsicHeight();

        w = KeyboardLayout.scaledSize(origW);
        h = KeyboardLayout.scaledSize(origH);

        // When either side exceeds its limit, both sides are divided by the larger overshoot
        // ratio, which keeps the aspect ratio and fits both limits. Example: 60x30 within 40x40
        // gives factor 1.5 and 40x20.
        if (maxWidth < w || maxHeight < h) {
            float factor = Math.max(w / (float) maxWidth, h / (float) maxHeight);
            w = (int) (w / factor);
            h = (int) (h / factor);
        }

        // Bounds are centered on (cX, cY); odd sizes put the extra pixel on the right and bottom.
        int top = cY - h / 2;
        int left = cX - w / 2;
        int right = left + w;
        int bottom = top + h;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    protected final void drawIconStretched(Resources res, final Canvas canvas, final Theme theme,
                                           int resId, int maxWidth, int maxHeight, int y, int x, int extraWidth, int extraStartX, boolean isSpacebar, boolean isEnterKey) {
        if (null == res) {
            return;
        }
        final Drawable drawable = theme.loadDrawableById(res, resId);
        if (drawable == null) {
            return;
        }

        applyPaint(drawable, this.paint);

        int w, h;

        final int origW = drawable.getIntrinsicWidth();
        final int origH = drawable.getIntrinsicHeight();

        w = KeyboardLayout.scaledSize(origW);
        h = KeyboardLayout.scaledSize(origH);

        if (maxWidth < w || maxHeight < h) {
            float factor = Math.max(w / (float) maxWidth, h / (float) maxHeight);
            h = (int) (h / factor);
            w = (int) (w / factor);
        }

        // Same uniform shrink as drawIconCentered, but the result is anchored with its top-left
        // corner at (x, y) instead of being centered.
        int top = y;
        int left = x;
        int right = left + w;
        int bottom = top + h;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    protected final void drawIconSet(Resources res, final Canvas canvas, final Theme theme) {
        if (null == res) {
            return;
        }
        boolean drawn = false;
        // A missing style or label background, or a background without a center drawable
        // (drawThreePart returns false), leads to the fallback below.
        ThemeData style = getStyle(theme);
        if (null != style) {
            Background bg = style.getLabelBackground();
            if (null != bg) {
                Drawable rightDrawable = theme.loadDrawable(res, bg.rightDrawable);
                Drawable leftDrawable = theme.loadDrawable(res, bg.leftDrawable);
                Drawable centerDrawable = theme.loadDrawable(res, bg.centerDrawable);

                drawn = drawThreePart(canvas, rightDrawable, leftDrawable, centerDrawable);
            }
        }
        if (!drawn) {
            // The fallback's result is not checked; without a center icon the key is left with no
            // background.
            drawThreePart(canvas,
                    theme.loadDrawableById(res, this.iconId2),
                    theme.loadDrawableById(res, this.pressedIconId),
                    theme.loadDrawableById(res, this.lockedIconId)
            );
        }
    }

    protected final float drawIconFitted(Resources res, Canvas canvas, Theme theme) {
        if (null == res) {
            return -1;
        }
        // Returns -1 when Resources or the icon are missing; otherwise returns the ratio of the
        // drawn width to the intrinsic width.
        Drawable drawable = theme.loadDrawableById(res, this.iconId);
        if (drawable == null) {
            return -1;
        }

        applyPaint(drawable, this.paint);
        int w, h;
        final int origW = drawable.getIntrinsicWidth();
        final int origH = drawable.getIntrinsicHeight();

        w = KeyboardLayout.scaledSize(origW);
        h = KeyboardLayout.scaledSize(origH);


        final int width = getWidth();
        final int height = getHeight();

        // A 4 px margin is kept on each side. Example: a scaled size of 48x48 in a 40x60 key gives
        // limits of 32x52, factor 1.5 and a 32x32 icon centered in the key.
        if (width - 8 < w || height - 8 < h) {
            float factor = Math.max(w / (float) (width - 8), h / (float) (height - 8));
            w = (int) (w / factor);
            h = (int) (h / factor);
        }

        int top = this.top + (height - h) / 2;
        int left = this.left + (width - w) / 2;
        int right = left + w;
        int bottom = top + h;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
        // The factor is measured against the intrinsic width rather than the scaledSize width, so
        // it includes whatever scaling scaledSize applied.
        return w / (float) origW;
    }
}
