/*
 * Shows one bitmap scaled to fit the view and centred, with a second matrix on top that holds the
 * zoom and pan subclasses apply. fitBase rebuilds the fit matrix whenever the bitmap or the layout
 * changes. Every change to either matrix ends in applyMatrix, which composes the two and installs
 * the result. Pans and zooms only edit the user matrix, and center then shifts the mapped bitmap
 * so no gap shows. animateZoomTo drives zoomTo once per animation frame.
 */
package com.zendezo.util.cropimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows one bitmap fitted and centred in the view, then lets subclasses zoom
 * and pan it. The shown matrix is the fit matrix followed by the user matrix, and it is always
 * pushed through setImageMatrix, so getImageMatrix() maps bitmap pixels to view pixels. Scale 1 is
 * the fitted size.
 */
public class ImageViewTouchBase extends ImageView {
    /** The shown bitmap; its getBitmap() is null until one is set. */
    protected BitmapDrawable bitmapDisplayed;
    /**
     * Fit matrix. fitBase alone rewrites it from the bitmap and view sizes, and it is identity
     * while either is missing.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan. It only ever receives uniform scales and translations, and it is reset
     * only when a new bitmap is set, so it survives relayouts.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Product of the two matrices, reused on every apply. center reads it as the current
     * bitmap-to-view mapping.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array for getScale, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
        // The empty wrapper keeps bitmapDisplayed non-null from the start, so fitBase and center
        // only need to test getBitmap() for null.
        bitmapDisplayed = new BitmapDrawable(context.getResources(), (Bitmap) null);
    }

    /**
     * Shows the bitmap fitted to the view with no zoom or pan.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        bitmapDisplayed = new BitmapDrawable(getResources(), bitmap);
        // With a null bitmap the view gets no drawable at all, rather than the empty wrapper.
        super.setImageDrawable(bitmap == null ? null : bitmapDisplayed);
        // Reset before fitBase so the new bitmap starts at scale 1 with no pan; fitBase installs
        // the product straight away.
        suppMatrix.reset();
        fitBase();
    }

    /**
     * The fit matrix depends on the view size, so it is rebuilt on every layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The user matrix is left alone here, so zoom and pan carry over a size change, measured
        // in view pixels.
        fitBase();
    }

    /** Scales the bitmap to fit the view and centres it. */
    private void fitBase() {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        baseMatrix.reset();
        // Before the first layout the size is zero, so the base stays identity until onLayout
        // calls fitBase again.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 2000x1000 bitmap in a 1080x1920 view gives min(0.54, 1.92) = 0.54, which
            // scales it to 1080x540 and then moves it down (1920 - 540) / 2 = 690.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(),
                    (float) getHeight() / bitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        // Applies even when the base is identity, so a cleared bitmap also clears the old mapping.
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the user matrix after the fit, so its translations and zoom pivots
        // are in view pixels, not bitmap pixels.
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    /** Zoom relative to the fitted size; 1 means fitted. */
    protected float getScale() {
        suppMatrix.getValues(values);
        // MSCALE_X equals the zoom only because the user matrix holds no rotation or skew. The fit
        // scale is not included, so a fitted image reads 1.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Pans so the bitmap fills the view where it is larger than the view and sits centred where
     * it is smaller. Only the requested axes are corrected.
     */
    protected void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Maps through the installed product, so the rect is where the bitmap is drawn now, in
        // view pixels.
        displayMatrix.mapRect(rect);
        float deltaX = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
        float deltaY = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
        // When no correction is needed the matrix is not reinstalled.
        if (deltaX != 0 || deltaY != 0) {
            postTranslate(deltaX, deltaY);
        }
    }

    /** Shift along one axis that centres a short span or closes a gap at either end. */
    private static float centerDelta(float start, float end, int size) {
        // The span is shorter than the view, so centre it. Example: a span of 100 to 600 in a view
        // of 1000 gives (1000 - 500) / 2 - 100 = 150, moving it to 250 to 750.
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** Pans the image by the given view pixels. */
    protected void panBy(float deltaX, float deltaY) {
        postTranslate(deltaX, deltaY);
    }

    /** Every pan goes through here, so subclasses can follow it. */
    protected void postTranslate(float deltaX, float deltaY) {
        // Post-translating the user matrix keeps the delta in view pixels at any zoom.
        suppMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
    }

    /**
     * Sets the zoom to scale, keeping the view point (centerX, centerY) fixed, then re-centres.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        // Turns the absolute target into a factor on the current user scale. Example: current 2,
        // target 3 gives 1.5, and postScale then makes the user scale 2 x 1.5 = 3.
        float ratio = scale / getScale();
        suppMatrix.postScale(ratio, ratio, centerX, centerY);
        applyMatrix();
        // Re-centring can move the image, so the pivot stays fixed only when no gap has to be
        // closed.
        center(true, true);
    }

    /**
     * Zooms to scale over durationMs milliseconds, stepping through zoomTo.
     */
    protected void animateZoomTo(float scale, final float centerX, final float centerY,
            float durationMs) {
        // Each frame passes an absolute scale, and zoomTo divides by the live scale, so frames do
        // not compound.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        // Fractional milliseconds are truncated.
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
            }
        });
        animator.start();
    }
}
