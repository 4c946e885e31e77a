/*
 * Lets the user choose a rectangle over the displayed bitmap. imageRect is the bitmap's area in
 * view coordinates, mapped through the image matrix, and cropRect is the frame in the same
 * coordinates; touch handling moves or resizes cropRect while keeping it inside imageRect.
 * initCropRect only works once the view has a width and its image matrix, so onLayout calls it
 * again. getCroppedImage maps the frame back through the inverted matrix into bitmap pixels.
 */
package com.obvetro.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop frame that can be moved (drag inside) and resized (drag a corner),
 * optionally locked to an aspect ratio. getCroppedImage() cuts the framed part from the bitmap.
 */
public class CropImageView extends ImageView {
    public RectF cropRect = new RectF();
    public RectF imageRect = new RectF();
    public float aspectRatioX = 1f, aspectRatioY = 1f;
    public boolean fixedAspectRatio;
    /**
     * Drag mode: 0 to 3 are the top-left, top-right, bottom-left and bottom-right corners, 4 moves
     * the whole frame, and -1 means no drag.
     */
    public int corner = -1;
    /**
     * The previous touch point, used to turn MOVE events into deltas.
     */
    public float lastX, lastY;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Semi-transparent black laid over the image outside the frame.
     */
    public Paint maskPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        maskPaint.setColor(0x99000000);
    }

    public void setAspectRatio(float x, float y) {
        aspectRatioX = x;
        aspectRatioY = y;
        // A ratio change rebuilds the frame instead of adjusting the current one.
        initCropRect();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        initCropRect();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Cleared first, so if the view is not laid out yet, onLayout finds an empty frame and
        // builds it.
        cropRect.setEmpty();
        initCropRect();
    }

    /** The frame starts centred over 80% of the shown image. */
    public void initCropRect() {
        // Before layout there is no width and the matrix is not final; onLayout calls this again
        // later.
        if (getDrawable() == null || getWidth() == 0) return;
        imageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        float w = imageRect.width() * 0.8f, h = imageRect.height() * 0.8f;
        if (fixedAspectRatio) {
            // The side that is too long shrinks to fit the ratio: an 800x600 image area gives
            // 640x480, which at 1:1 becomes 480x480.
            if (w / h > aspectRatioX / aspectRatioY) w = h * aspectRatioX / aspectRatioY;
            else h = w * aspectRatioY / aspectRatioX;
        }
        cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Because this runs on every changed layout, a frame the user had set is rebuilt as well.
        if (changed || cropRect.isEmpty()) initCropRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) return;
        Path mask = new Path();
        // The opposite directions make the crop rect a hole in the path under the default winding
        // fill, so only the area outside the frame is darkened.
        mask.addRect(imageRect, Path.Direction.CW);
        mask.addRect(cropRect, Path.Direction.CCW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density;
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
                // A touch inside the frame defaults to a move; the corner check below overrides
                // that, and the last matching corner wins when hit areas overlap.
                corner = cropRect.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    // A corner counts when the touch is within 24dp of it on both axes, even just
                    // outside the frame.
                    if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) corner = i;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner == 4) {
                    // Each delta is clamped so the frame stops at the image edge: with 10px left
                    // before the right edge, a 30px drag to the right moves it 10px.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(x - lastX, imageRect.right - cropRect.right));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(y - lastY, imageRect.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else if (corner >= 0) {
                    resizeCorner(x, y);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the drag.
                corner = -1;
        }
        // Stored for every event, including DOWN, so the first MOVE measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    /** Moves the dragged corner inside the image; the opposite corner stays put. */
    public void resizeCorner(float x, float y) {
        // Each side is held at 48dp or more even when less room is left before the image edge.
        float min = 48 * getResources().getDisplayMetrics().density;
        boolean left = corner == 0 || corner == 2, top = corner == 0 || corner == 1;
        float fixedX = left ? cropRect.right : cropRect.left, fixedY = top ? cropRect.bottom : cropRect.top;
        // Width is the pointer's distance from the fixed corner, capped by the room toward the
        // image edge; since abs is used, dragging past the fixed corner does not flip the frame.
        float w = Math.max(min, Math.min(Math.abs(x - fixedX), left ? fixedX - imageRect.left : imageRect.right - fixedX));
        float h = Math.max(min, Math.min(Math.abs(y - fixedY), top ? fixedY - imageRect.top : imageRect.bottom - fixedY));
        if (fixedAspectRatio) {
            float ratio = aspectRatioX / aspectRatioY;
            // With a locked ratio the longer side shrinks, e.g. 300x200 at 1:1 becomes 200x200.
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        cropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }

    /** The part of the bitmap under the frame, in the bitmap's own pixels. */
    public Bitmap getCroppedImage() {
        // The cast relies on the drawable being a BitmapDrawable, which is what setImageBitmap
        // sets.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (cropRect.isEmpty()) return bitmap;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF r = new RectF(cropRect);
        // The inverted image matrix turns view coordinates back into bitmap pixels: where the
        // image is shown at half size, a 200px frame maps to 400px.
        inverse.mapRect(r);
        int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
        // Width and height are clamped so the area ends at the bitmap's right and bottom edges.
        int width = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
        // At least 1px each way, because createBitmap rejects a zero size.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }
}
