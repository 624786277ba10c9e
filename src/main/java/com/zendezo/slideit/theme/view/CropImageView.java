/*
 * A touch-driven image view that draws crop highlight rectangles over its bitmap and lets the user
 * either pick one highlight or drag or resize the active one. Each highlight keeps its own matrix,
 * which the overridden postTranslate, zoomTo and onLayout keep in step with the image matrix so
 * the overlays stay aligned while the image pans and zooms. onTouchEvent reads the saving and
 * waitingToPick flags from the CropImage host context to choose its mode, and writes the picked
 * highlight back to that host's crop field. After touch-up, and after moves at scale 1.0, the
 * image is recentred.
 */
package com.zendezo.slideit.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zendezo.util.cropimage.CropImage;
import com.zendezo.util.cropimage.HighlightView;
import com.zendezo.util.cropimage.ImageViewTouchBase;
import com.zendezo.util.cropimage.ModifyMode;

import java.util.ArrayList;
import java.util.Iterator;

public class CropImageView extends ImageViewTouchBase {
    /**
     * Highlights in drawing and hit-test order; when several contain a touch, the earliest one
     * added wins.
     */
    public ArrayList highlights = new ArrayList();
    private HighlightView activeHighlight = null;
    /**
     * Hit code returned by getHit when the drag began; it is passed back to handleMotion on every
     * move.
     */
    private int dragMode;
    /**
     * Position of the previous touch event, so each move hands handleMotion only the delta since
     * the last event.
     */
    private float lastTouchX;
    private float lastTouchY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears focus on every highlight, then focuses the first one containing the touch point; if
     * none contains it, all stay unfocused and the view is only redrawn.
     */
    private void selectHighlightAt(MotionEvent event) {
        int i;
        for (i = 0; i < this.highlights.size(); i++) {
            HighlightView hl = (HighlightView) this.highlights.get(i);
            hl.focused = false;
            hl.refresh();
        }
        for (i = 0; i < this.highlights.size(); i++) {
            HighlightView hl = (HighlightView) this.highlights.get(i);
            // hit code 1 means the touch is outside this highlight
            if (hl.getHit(event.getX(), event.getY()) != 1) {
                if (!hl.focused) {
                    hl.focused = true;
                    hl.refresh();
                }
                invalidate();
                return;
            }
        }
        invalidate();
    }

    /**
     * Pans the image so the highlight's drawn rectangle moves back inside the view bounds. The
     * left or top correction wins over the right or bottom one. Example: view left 0 and rect left
     * -20 gives deltaX 20, and the right edge is then ignored. Rect right 500 with view right 480
     * and the left edge inside gives deltaX -20.
     */
    private void keepInView(HighlightView hl) {
        Rect r = hl.drawRect;
        int deltaX = Math.max(0, getLeft() - r.left);
        int deltaXRight = Math.min(0, getRight() - r.right);
        int deltaY = Math.max(0, getTop() - r.top);
        int deltaYBottom = Math.min(0, getBottom() - r.bottom);
        if (deltaX == 0) {
            deltaX = deltaXRight;
        }
        if (deltaY == 0) {
            deltaY = deltaYBottom;
        }
        if (deltaX != 0 || deltaY != 0) {
            panBy(deltaX, deltaY);
        }
    }

    private void zoomToHighlight(HighlightView hl) {
        Rect cropRect = hl.drawRect;
        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();
        // Scale at which the crop fills 60% of the tighter view dimension, never below 1. Example:
        // a 480x800 view with a 240x200 crop at scale 1 gives min(1.2, 2.4) = 1.2.
        float targetScale = Math.max(1, Math.min(getWidth() / cropWidth * 0.6f, getHeight() / cropHeight * 0.6f) * getScale());
        // Zooms only when the relative change exceeds 10%; in the example, |1.2 - 1| / 1.2 ≈ 0.17,
        // so it animates, centred on the highlight's cropRect centre mapped through the image
        // matrix.
        if (((double) Math.abs(targetScale - getScale())) / ((double) targetScale) > 0.1d) {
            float[] coordinates = new float[]{hl.cropRect.centerX(), hl.cropRect.centerY()};
            getImageMatrix().mapPoints(coordinates);
            animateZoomTo(targetScale, coordinates[0], coordinates[1], 300.0f);
        }
        keepInView(hl);
    }

    @Override
    protected final void postTranslate(float deltaX, float deltaY) {
        // Each highlight's matrix gets the same translation as the image, so overlays move with
        // the pan.
        super.postTranslate(deltaX, deltaY);
        for (int i = 0; i < this.highlights.size(); i++) {
            HighlightView hl = (HighlightView) this.highlights.get(i);
            hl.matrix.postTranslate(deltaX, deltaY);
            hl.refresh();
        }
    }

    @Override
    protected final void zoomTo(float scale, float centerX, float centerY) {
        // After the base zoom, each highlight matrix is replaced by a copy of the full image
        // matrix rather than scaled step by step.
        super.zoomTo(scale, centerX, centerY);
        Iterator it = this.highlights.iterator();
        while (it.hasNext()) {
            HighlightView hl = (HighlightView) it.next();
            hl.matrix.set(getImageMatrix());
            hl.refresh();
        }
    }

    public final void addHighlight(HighlightView hl) {
        this.highlights.add(hl);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < this.highlights.size(); i++) {
            ((HighlightView) this.highlights.get(i)).draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without a bitmap the image matrix has nothing to map, so the highlights are left alone;
        // otherwise each focused highlight is zoomed to again after the resize.
        if (bitmapDisplayed.getBitmap() != null) {
            Iterator it = this.highlights.iterator();
            while (it.hasNext()) {
                HighlightView hl = (HighlightView) it.next();
                hl.matrix.set(getImageMatrix());
                hl.refresh();
                if (hl.focused) {
                    zoomToHighlight(hl);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the host is saving, touches are not consumed at all.
        if (((CropImage) getContext()).saving) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In picking mode, a touch-down only moves focus and starts no drag.
                if (((CropImage) getContext()).waitingToPick) {
                    selectHighlightAt(event);
                    break;
                }
                for (int i = 0; i < this.highlights.size(); i++) {
                    HighlightView hl = (HighlightView) this.highlights.get(i);
                    int edge = hl.getHit(event.getX(), event.getY());
                    // The first highlight hit becomes the drag target; hit code 32 moves it, and
                    // any other non-outside code resizes it.
                    if (edge != 1) {
                        this.dragMode = edge;
                        this.activeHighlight = hl;
                        this.lastTouchX = event.getX();
                        this.lastTouchY = event.getY();
                        this.activeHighlight.setMode(edge == 32 ? ModifyMode.Move : ModifyMode.Grow);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (((CropImage) getContext()).waitingToPick) {
                    for (int i = 0; i < this.highlights.size(); i++) {
                        HighlightView hl = (HighlightView) this.highlights.get(i);
                        // Commits the focused highlight as the host's crop, hides every other
                        // highlight, zooms to the chosen one and leaves picking mode. If no
                        // highlight is focused, picking mode continues.
                        if (hl.focused) {
                            ((CropImage) getContext()).crop = hl;
                            for (int j = 0; j < this.highlights.size(); j++) {
                                if (j != i) {
                                    ((HighlightView) this.highlights.get(j)).setHidden(true);
                                }
                            }
                            zoomToHighlight(hl);
                            ((CropImage) getContext()).waitingToPick = false;
                            // Returns early, so a completed pick skips the recentring below.
                            return true;
                        }
                    }
                } else if (this.activeHighlight != null) {
                    // Ends a drag by zooming to the edited highlight and clearing its modify mode.
                    zoomToHighlight(this.activeHighlight);
                    this.activeHighlight.setMode(ModifyMode.None);
                }
                this.activeHighlight = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (((CropImage) getContext()).waitingToPick) {
                    selectHighlightAt(event);
                    break;
                } else if (this.activeHighlight != null) {
                    // Sends the movement since the previous event, then records the new point and
                    // pans if the highlight is leaving the view.
                    this.activeHighlight.handleMotion(this.dragMode, event.getX() - this.lastTouchX, event.getY() - this.lastTouchY);
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                    keepInView(this.activeHighlight);
                    break;
                }
                break;
        }
        // Runs after the mode handling for every event that gets this far: touch-up always
        // recentres, and a move recentres only when the image is not zoomed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScale() == 1.0f) {
                    center(true, true);
                    break;
                }
                break;
        }
        // Every event that reaches here is consumed, including ones that matched no highlight.
        return true;
    }
}
