/*
 * Clips an image view to a rounded rectangle with per-corner radii read from layout attributes.
 * The constructors call readAttributes, onLayout caches the view size, and onDraw builds a clip
 * path from both before the superclass draws the image; when the cached size can't hold the
 * corners, the image is drawn unclipped.
 */
package com.obvetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.truer.R;

public class RadioImageView extends AppCompatImageView {
    /**
     * Both stay 0 until the first layout, and since a height of 0 never exceeds the radius sum,
     * nothing is clipped before then.
     */
    public float viewHeight;
    public float viewWidth;
    public int defaultValue = 0;
    public int cornerRadius;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;

    public RadioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.readAttributes(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each side needs room for its larger radius: with top-left 20, bottom-left 10, top-right
        // 30 and bottom-right 0, left is 20 + 30 = 50 and top is 30 + 10 = 40, so clipping needs a
        // width of at least 50 and a height above 40.
        int leftRadius = Math.max(this.topLeftRadius, this.bottomLeftRadius);
        int rightRadius = Math.max(this.topRightRadius, this.bottomRightRadius);
        int left = leftRadius + rightRadius;
        int topRadius = Math.max(this.topLeftRadius, this.topRightRadius);
        int bottomRadius = Math.max(this.bottomLeftRadius, this.bottomRightRadius);
        int top = topRadius + bottomRadius;
        // 尺寸足以容纳圆角时才裁剪
        if (this.viewWidth >= left && this.viewHeight > top) {
            Path path = new Path();
            // Starting at the end of the top-left curve and running clockwise, each corner is a
            // quadratic curve whose control point is the corner itself.
            path.moveTo((float) this.topLeftRadius, 0.0F);
            path.lineTo(this.viewWidth - (float) this.topRightRadius, 0.0F);
            path.quadTo(this.viewWidth, 0.0F, this.viewWidth, (float) this.topRightRadius);
            path.lineTo(this.viewWidth, this.viewHeight - (float) this.bottomRightRadius);
            path.quadTo(this.viewWidth, this.viewHeight, this.viewWidth - (float) this.bottomRightRadius, this.viewHeight);
            path.lineTo((float) this.bottomLeftRadius, this.viewHeight);
            path.quadTo(0.0F, this.viewHeight, 0.0F, this.viewHeight - (float) this.bottomLeftRadius);
            path.lineTo(0.0F, (float) this.topLeftRadius);
            path.quadTo(0.0F, 0.0F, (float) this.topLeftRadius, 0.0F);
            canvas.clipPath(path);
        }

        // Drawing after the clip confines the image to the path.
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = (float) this.getWidth();
        this.viewHeight = (float) this.getHeight();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        int sdkVersion = Build.VERSION.SDK_INT;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

        // Values are read by raw index into the RoundCornerImageView styleable, as whole pixels.
        this.cornerRadius = typedArray.getDimensionPixelOffset(2, this.defaultValue);
        this.topLeftRadius = typedArray.getDimensionPixelOffset(1, this.defaultValue);
        this.topRightRadius = typedArray.getDimensionPixelOffset(4, this.defaultValue);
        this.bottomRightRadius = typedArray.getDimensionPixelOffset(3, this.defaultValue);
        this.bottomLeftRadius = typedArray.getDimensionPixelOffset(0, this.defaultValue);

        // Only the top corners fall back to cornerRadius, and a read-back value of 0 counts as
        // unset, so an explicit 0 there also takes cornerRadius.
        if (this.defaultValue == this.topLeftRadius) {
            this.topLeftRadius = this.cornerRadius;
        }

        if (this.defaultValue == this.topRightRadius) {
            this.topRightRadius = this.cornerRadius;
        }

        typedArray.recycle();
    }

    public RadioImageView(Context context) {
        super(context, null, 0);
        this.readAttributes(context, null);
        this.readAttributes(context, null);
        this.readAttributes(context, null);
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.readAttributes(context, attrs);
        this.readAttributes(context, attrs);
    }
}
