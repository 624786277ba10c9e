/*
 * Holds a keyboard key's pixel rectangle together with its icon resource id, key, press and enable
 * flags and a state value, and draws it on a Canvas. Subclasses build on it. The theme style is
 * fetched once through getStyle and then cached. An optional Paint contributes only its color
 * filter to each drawable drawn. draw delegates to drawArea, which subclasses override. fitSize
 * and resizeWidth let the right edge follow an icon's aspect ratio while left stays fixed.
 */
package com.zendezo.slideit.kbd.area;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.zendezo.slideit.kbd.KeyboardArea;
import com.zendezo.slideit.kbd.ViewMode;
import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.ThemeData;

public class AreaRect {
    /**
     * Edges in canvas pixels; getWidth and getHeight are plain differences of these.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Point anchor = null;
    public Point origin = null;

    public int iconId;

    public KeyboardArea key;
    public boolean repeating;
    public ViewMode viewType = ViewMode.MAIN_INPUT_VIEW;
    public boolean pressed = false;
    public boolean enabled = true;
    /**
     * Passed together with key to theme.getKeyStyle; only the value seen at the first successful
     * lookup matters, because the result is cached.
     */
    public int state = 0;
    /**
     * Filled lazily by getStyle; no code here clears it, so changing state or passing another
     * theme after the first lookup does not change the style returned.
     */
    private ThemeData cachedStyle = null;

    /**
     * Only the paint's color filter is used, copied onto each drawable before drawing; null means
     * drawables keep their own colors.
     */
    protected Paint paint = null;

    public AreaRect() {
    }

    public AreaRect(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor) {
        this(scale, p, unitsW, h, key, iconId, anchor, true);
    }

    public AreaRect(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor, boolean repeating) {
        // Only the x position and the width are multiplied by scale; top and height are taken as
        // pixels. Example: scale 1.5, p (10, 20), unitsW 4, h 30 give left 15, right 21, top 20,
        // bottom 50.
        this.left = (int) (p.x * scale);
        this.top = p.y;
        this.right = (int) (this.left + unitsW * scale);
        this.bottom = this.top + h;
        this.key = key;
        this.iconId = iconId;
        // origin is a fresh Point at the initial top-left corner, while anchor keeps the caller's
        // Point object.
        this.origin = new Point(this.left, this.top);
        this.anchor = anchor;
        this.repeating = repeating;
        this.state = 0;
        this.cachedStyle = null;
        this.viewType = ViewMode.MAIN_INPUT_VIEW;
    }

    public AreaRect(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, boolean pressed, boolean enabled) {
        this(scale, p, unitsW, h, key, iconId, anchor, repeating);
        this.pressed = pressed;
        this.enabled = enabled;
    }

    public AreaRect(int left, int top, int bottom, int right, KeyboardArea key, int iconId, Point anchor, boolean repeating) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        this.iconId = iconId;
        this.origin = new Point(this.left, this.top);
        this.anchor = anchor;
        this.repeating = repeating;
        this.state = 0;
        this.cachedStyle = null;
        this.viewType = ViewMode.MAIN_INPUT_VIEW;
        this.key = key;
    }

    public AreaRect(float scale, Point p, int unitsW, final int h, KeyboardArea key, int iconId, Point anchor, boolean repeating, boolean pressed, boolean enabled, ViewMode viewType) {
        this(scale, p, unitsW, h, key, iconId, anchor, repeating, pressed, enabled);
        this.viewType = viewType;
    }

    public final ThemeData getStyle(Theme theme) {
        // Once a non-null style is cached it is returned without consulting theme, so the first
        // Theme passed wins.
        if (null != cachedStyle) {
            return cachedStyle;
        }
        cachedStyle = theme.getKeyStyle(key, state);
        return cachedStyle;
    }

    // Width that keeps the drawable's aspect ratio at the given height, limited to maxHorizontal.
    static public int fitSize(Drawable drawable, int vertSpace, int maxHorizontal) {
        // A null drawable, or an exception thrown while reading it, yields 0, meaning no width.
        if (null == drawable) return 0;
        try {
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            // An intrinsic width of exactly 1 short-circuits to width 1 without scaling.
            if (intrinsicWidth != 1) {
                // The width is scaled by the same factor that maps the intrinsic height onto
                // vertSpace. Example: a 20x40 drawable at vertSpace 80 gives ratio 2 and width 40,
                // which is returned as 30 if maxHorizontal is 30.
                float ratio = (vertSpace / (float) intrinsicHeight);
                int corrected = Math.round(intrinsicWidth * ratio);
                // Results of zero or below are raised to 1.
                if (corrected <= 0) {
                    return 1;
                } else if (corrected <= maxHorizontal) {
                    return corrected;
                } else {
                    return maxHorizontal;
                }
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static void applyPaint(Drawable d, Paint p) {
        // Without a paint the drawable keeps whatever color filter it already had; any exception
        // from setColorFilter is ignored.
        if (null == p) return;
        try {
            d.setColorFilter(p.getColorFilter());
        } catch (Exception e) {
        }
    }

    public final void resizeWidth(Resources res, Theme theme, int maxHorizontal) {
        try {
            // Only right moves: left stays and the new width is the icon's width scaled to the
            // current height, capped at maxHorizontal. A missing icon leaves the rectangle
            // unchanged; if fitSize fails it returns 0 and the width becomes 0.
            Drawable drawable = theme.loadDrawableById(res, this.iconId);
            if (drawable != null) {
                int width = fitSize(drawable, getHeight(), maxHorizontal);
                this.right = this.left + width;
            }
        } catch (Exception e) {

        }
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final boolean drawImage(Resources res, final Canvas canvas, final Theme theme, final Background bg) {
        // Returns true only when the background produced a drawable and it was drawn; a null
        // background, a null drawable or any exception gives false.
        if (null == bg) {
            return false;
        }
        try {
            // The background is asked for a drawable sized to this rectangle, which is then placed
            // exactly on its bounds.
            final Drawable drawable = bg.createDrawable(res, theme, this.getWidth(), this.getHeight());
            if (null != drawable) {
                drawable.setBounds(left, top, right, bottom);
                if (paint != null) {
                    drawable.setColorFilter(paint.getColorFilter());
                }
                drawable.draw(canvas);
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }


    public void draw(final Resources res, final Canvas canvas, final Theme theme) {
        // Without Resources nothing is drawn; otherwise drawing goes through drawArea with
        // feedback colors off, so a subclass that overrides drawArea changes what draw shows.
        if (null == res) {
            return;
        }
        drawArea(res, canvas, theme, false);
    }

    protected void drawArea(Resources res, Canvas canvas, Theme theme, boolean useFeedbackColors) {
        // The base implementation ignores useFeedbackColors and stretches the iconId drawable over
        // the whole rectangle; an id the theme cannot resolve draws nothing.
        Drawable drawable = theme.loadDrawableById(res, iconId);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(left, top, right, bottom);
        if (this.paint != null) {
            drawable.setColorFilter(this.paint.getColorFilter());
        }
        drawable.draw(canvas);
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    // Moves the right edge to the given position and keeps the width.
    public final void setWidth(int width) {
        // Example: left 10, right 50, setWidth(100) give right 100 and left 60.
        final int oldWidth = getWidth();
        right = width;
        left = right - oldWidth;
    }

    public final void setLeftRight(int left, int right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        final StringBuilder res = new StringBuilder();
        // Produces text such as "AreaRect <key> [top=0, bottom=40, left=10, right=50]", with key
        // rendered through String.valueOf.
        res.append("AreaRect").append(" ").append(key).append(" [");
        res.append("top=").append(top).append(", ");
        res.append("bottom=").append(bottom).append(", ");
        res.append("left=").append(left).append(", ");
        res.append("right=").append(right).append("]");
        return res.toString();
    }
}
