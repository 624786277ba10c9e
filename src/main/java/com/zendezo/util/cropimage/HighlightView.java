/*
 * Keeps the crop box in bitmap pixels and converts it to and from view pixels through matrix.
 * refresh() maps cropRect into drawRect, getHit tests view points against drawRect, and
 * handleMotion maps a view drag back through the inverse matrix before moving or resizing
 * cropRect. The caller must set matrix before the first refresh(). drawRect stays stale after any
 * change to matrix or cropRect until refresh() runs, which handleMotion does itself. Every change
 * invalidates owner, so that draw() paints the new state.
 */
package com.zendezo.util.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box drawn over the image. cropRect is kept in bitmap pixels, inside the bitmap and at
 * a fixed width/height ratio; matrix maps it to view pixels and drawRect holds that mapped box
 * after refresh(). Touches are classified by getHit and applied by handleMotion.
 */
public class HighlightView {
    /** getHit codes: outside, near an edge (combined), or inside. */
    private static final int GROW_NONE = 1;
    private static final int GROW_LEFT = 2;
    private static final int GROW_RIGHT = 4;
    private static final int GROW_TOP = 8;
    private static final int GROW_BOTTOM = 16;
    private static final int MOVE = 32;
    /** Touch distance in view pixels that still counts as an edge. */
    private static final float HYSTERESIS = 24f;
    /** Smallest crop side in bitmap pixels. */
    private static final float MIN_SIZE = 10f;

    public boolean focused;
    public Rect drawRect = new Rect();
    public RectF cropRect;
    public Matrix matrix = new Matrix();

    private final View owner;
    private final RectF imageRect;
    private final float aspect;
    private ModifyMode mode = ModifyMode.None;
    private boolean hidden;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();

    /**
     * @param owner view that is redrawn on changes
     * @param imageRect bitmap bounds the crop must stay in
     * @param cropRect initial crop, in bitmap pixels
     * @param aspect width/height ratio kept while resizing
     */
    public HighlightView(View owner, RectF imageRect, RectF cropRect, float aspect) {
        this.owner = owner;
        this.imageRect = imageRect;
        this.cropRect = cropRect;
        this.aspect = aspect;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        // Translucent black for the area outside the box.
        dimPaint.setColor(0x88000000);
    }

    /** Maps cropRect through matrix into drawRect. */
    public void refresh() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        // Rounded to whole view pixels, which getHit and draw both use.
        r.round(drawRect);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        owner.invalidate();
    }

    public void setMode(ModifyMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            owner.invalidate();
        }
    }

    /**
     * Classifies a view point: 1 outside (or hidden), 32 inside away from the edges, otherwise the
     * sum of 2 left, 4 right, 8 top, 16 bottom for the edges within reach.
     */
    public int getHit(float x, float y) {
        if (hidden) {
            return GROW_NONE;
        }
        Rect r = drawRect;
        boolean inX = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        boolean inY = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        int hit = 0;
        // Left is tested before right, so in a box narrower than twice HYSTERESIS a touch near
        // both edges grabs the left one. Top wins over bottom in the same way.
        if (inY && Math.abs(x - r.left) < HYSTERESIS) {
            hit |= GROW_LEFT;
        } else if (inY && Math.abs(x - r.right) < HYSTERESIS) {
            hit |= GROW_RIGHT;
        }
        if (inX && Math.abs(y - r.top) < HYSTERESIS) {
            hit |= GROW_TOP;
        } else if (inX && Math.abs(y - r.bottom) < HYSTERESIS) {
            hit |= GROW_BOTTOM;
        }
        // Example with drawRect (100,100)-(300,200): (110,150) gives 2, (105,105) gives 2 + 8 =
        // 10, (200,150) gives 32 and (400,150) gives 1.
        if (hit != 0) {
            return hit;
        }
        return r.contains((int) x, (int) y) ? MOVE : GROW_NONE;
    }

    /**
     * Applies a drag of (dx, dy) view pixels: 32 moves the box, edge codes resize it with the
     * opposite side fixed (the centre on an axis with no edge), keeping the ratio and the bounds.
     */
    public void handleMotion(int edge, float dx, float dy) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] delta = new float[]{dx, dy};
        // mapVectors ignores translation, so only scale applies: at a view scale of 0.5, a
        // 10-pixel drag becomes 20 bitmap pixels.
        inverse.mapVectors(delta);
        if (edge == MOVE) {
            // The move is clamped, so the box stops at the bitmap bounds and keeps its size.
            float moveX = clamp(delta[0], imageRect.left - cropRect.left, imageRect.right - cropRect.right);
            float moveY = clamp(delta[1], imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom);
            cropRect.offset(moveX, moveY);
        } else if (edge != GROW_NONE) {
            resize(edge, delta[0], delta[1]);
        }
        refresh();
        owner.invalidate();
    }

    private void resize(int edge, float dx, float dy) {
        float growX = (edge & GROW_LEFT) != 0 ? -dx : (edge & GROW_RIGHT) != 0 ? dx : 0;
        float growY = (edge & GROW_TOP) != 0 ? -dy : (edge & GROW_BOTTOM) != 0 ? dy : 0;
        // The axis asking for the larger change drives, the other follows the ratio.
        float width = cropRect.width() + growX;
        // Example with aspect 2 and a 200x100 box: dragging the right edge 40 gives growX 40 and
        // width 240. Dragging the bottom 30 gives |30 * 2| = 60 > 0, so the width becomes (100 +
        // 30) * 2 = 260 and the height 130.
        if (Math.abs(growY * aspect) > Math.abs(growX)) {
            width = (cropRect.height() + growY) * aspect;
        }
        float anchorX = (edge & GROW_LEFT) != 0 ? cropRect.right
                : (edge & GROW_RIGHT) != 0 ? cropRect.left : cropRect.centerX();
        float anchorY = (edge & GROW_TOP) != 0 ? cropRect.bottom
                : (edge & GROW_BOTTOM) != 0 ? cropRect.top : cropRect.centerY();
        float maxWidth = room(edge, GROW_LEFT, GROW_RIGHT, anchorX, imageRect.left, imageRect.right);
        float maxHeight = room(edge, GROW_TOP, GROW_BOTTOM, anchorY, imageRect.top, imageRect.bottom);
        // The lower bound keeps both sides at least MIN_SIZE; with aspect 2 the width is at least
        // 20, so the height is at least 10. The upper bound comes after it, so the image bounds
        // win when both cannot hold.
        width = Math.max(width, Math.max(MIN_SIZE, MIN_SIZE * aspect));
        width = Math.min(width, Math.min(maxWidth, maxHeight * aspect));
        float height = width / aspect;
        float left = (edge & GROW_LEFT) != 0 ? anchorX - width
                : (edge & GROW_RIGHT) != 0 ? anchorX : anchorX - width / 2f;
        float top = (edge & GROW_TOP) != 0 ? anchorY - height
                : (edge & GROW_BOTTOM) != 0 ? anchorY : anchorY - height / 2f;
        cropRect.set(left, top, left + width, top + height);
    }

    /** Largest size on one axis that fits between the anchor and the bounds. */
    private static float room(int edge, int lowFlag, int highFlag, float anchor, float low, float high) {
        if ((edge & lowFlag) != 0) {
            return anchor - low;
        } else if ((edge & highFlag) != 0) {
            return high - anchor;
        }
        // With no edge on this axis the box grows around the anchor, so twice the nearer gap is
        // the most that fits: anchor 300 in 0..1000 gives 600.
        return 2f * Math.min(anchor - low, high - anchor);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Dims the view outside the box when focused and outlines the box, thicker while dragged.
     */
    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        if (focused) {
            Path outside = new Path();
            // EVEN_ODD fills the view rectangle minus the box, so only the area outside the box is
            // dimmed.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, owner.getWidth(), owner.getHeight(), Path.Direction.CW);
            outside.addRect(new RectF(drawRect), Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
        }
        outlinePaint.setStrokeWidth(mode == ModifyMode.None ? 2f : 4f);
        canvas.drawRect(drawRect, outlinePaint);
    }
}
