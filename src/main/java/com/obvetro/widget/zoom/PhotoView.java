/*
 * Switches the ImageView to the MATRIX scale type only while zoomed, starting zoomMatrix from the
 * matrix the chosen scale type produced. Pinch and double tap both go through zoomBy, which clamps
 * the total zoom and scales around the touch point, while dragging moves the matrix only when
 * zoomed in. Returning to zoom 1 restores baseScaleType through reset.
 */
package com.obvetro.widget.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (1x to 4x) or a double tap, pans while zoomed, and passes
 * single taps on as clicks. reset() returns to the scale type that was set.
 */
public class PhotoView extends ImageView {
    /**
     * The last scale type other than MATRIX, restored when the zoom returns to 1.
     */
    public ScaleType baseScaleType;
    public Matrix zoomMatrix = new Matrix();
    public float zoom = 1f;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: a zoomed image resets, otherwise it zooms 2x at the tap.
                if (zoom > 1f) reset();
                else zoomBy(2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Unzoomed, the scroll is left unhandled.
                if (zoom <= 1f) return false;
                zoomMatrix.postTranslate(-dx, -dy);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is not remembered, so switching to it while zooming keeps the base type.
        if (scaleType != ScaleType.MATRIX) baseScaleType = scaleType;
        super.setScaleType(scaleType);
    }

    public void reset() {
        zoom = 1f;
        zoomMatrix.reset();
        super.setScaleType(baseScaleType);
    }

    public void zoomBy(float factor, float x, float y) {
        if (zoom == 1f) {
            // The first zoom copies the current matrix so the image does not jump when MATRIX
            // takes over.
            zoomMatrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        // The total zoom stays between 1 and 4: at 3x a factor of 2 gives 4, a post-scale of 4/3.
        float target = Math.max(1f, Math.min(zoom * factor, 4f));
        zoomMatrix.postScale(target / zoom, target / zoom, x, y);
        zoom = target;
        // Reaching exactly 1 goes back to the base scale type instead of keeping a matrix.
        if (zoom == 1f) reset();
        else setImageMatrix(zoomMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag.
        if (zoom > 1f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        // Always consumed so both detectors see the whole gesture.
        return true;
    }
}
