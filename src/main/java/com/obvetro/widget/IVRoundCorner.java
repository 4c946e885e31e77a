/*
 * Draws an ImageView with rounded corners by erasing everything outside a rounded-rectangle path,
 * with an optional stroke along that edge. The constructor reads the corner and stroke attributes
 * and turns on a hardware layer, so the erasing transfer modes act on the view's own layer. draw
 * rebuilds clipPath from the current size and padding on every frame and optionally clips to it.
 * The superclass draw then reaches dispatchDraw, which runs drawMask after the image content is
 * drawn.
 */
package com.obvetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obvetro.truer.R;

public class IVRoundCorner extends ImageView {

    /**
     * 用于记录圆角的大小
     */
    public float[] radii = new float[8];/*左上、右上、右下、左下*/
    /**
     * Defaults to opaque white and is drawn only when strokeWidth is positive.
     */
    public int strokeColor;
    /**
     * In pixels. The visible stroke is this wide inside the path, as drawMask shows.
     */
    public int strokeWidth;
    /**
     * 默认圆角半径
     */
    public int defaultRadius;
    /**
     * When true, draw also clips the whole view to clipPath before drawing.
     */
    public boolean clipToPath;
    /**
     * 用于裁剪子view
     */
    public Path clipPath;
    /**
     * 用于绘制裁剪或蒙版
     */
    public Paint maskPaint;

    public IVRoundCorner(Context context) {
        this(context, null, 0);
    }

    public IVRoundCorner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVRoundCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LLRoundCorner);

        strokeColor = ta.getColor(R.styleable.LLRoundCorner_cornerStrokeColor, 0xffffffff);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.LLRoundCorner_cornerStrokeWidth, 0);
        clipToPath = ta.getBoolean(R.styleable.LLRoundCorner_clipToPath, false);
        // defaultRadius is still 0 in a new instance, so the attribute is always read, with a
        // default of 4 px.
        if (defaultRadius == 0) {
            defaultRadius = ta.getDimensionPixelSize(R.styleable.LLRoundCorner_defaultCorners, 4);
        }

        int topLeftCorner = ta.getDimensionPixelSize(R.styleable.LLRoundCorner_topLeftCorner, defaultRadius);
        int topRightCorner = ta.getDimensionPixelSize(R.styleable.LLRoundCorner_topRightCorner, defaultRadius);
        int bottomLeftCorner = ta.getDimensionPixelSize(R.styleable.LLRoundCorner_bottomLeftCorner, defaultRadius);
        int bottomRightCorner = ta.getDimensionPixelSize(R.styleable.LLRoundCorner_bottomRightCorner, defaultRadius);

        ta.recycle();

        // Path.addRoundRect takes x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner is written twice.
        radii[0] = radii[1] = topLeftCorner;
        radii[2] = radii[3] = topRightCorner;
        radii[4] = radii[5] = bottomRightCorner;
        radii[6] = radii[7] = bottomLeftCorner;


        clipPath = new Path();
        maskPaint = new Paint();
        maskPaint.setColor(0xffffffff);
        maskPaint.setAntiAlias(true);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    public void drawMask(Canvas canvas) {
        //绘制描边
        if (strokeWidth > 0) {
            // A DST_OUT stroke twice as wide erases a band strokeWidth wide on each side of the
            // edge, then strokeColor is painted on it. The last pass erases outside the path, so
            // strokeWidth 3 gives a 6 px band with 3 px visible.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskPaint.setColor(0xffffffff);//随便选取一个
            maskPaint.setStrokeWidth(strokeWidth * 2);
            maskPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            maskPaint.setColor(strokeColor);
            maskPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, maskPaint);
        }

        maskPaint.setColor(0xffffffff);
        maskPaint.setStyle(Paint.Style.FILL);
        // Both branches keep only the pixels inside clipPath. Up to O_MR1 the path is filled with
        // DST_IN; later releases erase the rectangle minus the path with DST_OUT.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(clipPath, maskPaint);
        } else {
            //擦除圆角路径以外的区域
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path path = new Path();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(path, maskPaint);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        super.dispatchDraw(canvas);
        // The mask runs after the superclass content, so it erases from what is already on the
        // layer.
        drawMask(canvas);
        canvas.restore();
    }


    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on every draw, so changes to size, padding or radii show on the next
        // frame.
        updatePath(this);
        if (clipToPath) {
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    public void updatePath(View view) {
        RectF rect = new RectF();
        rect.left = view.getPaddingLeft();
        rect.top = view.getPaddingTop();
        rect.right = getWidth() - view.getPaddingRight();
        rect.bottom = getHeight() - view.getPaddingBottom();
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(this);
    }

    /**
     * The array needs 8 values in the same pair order. Nothing invalidates here, so the new radii
     * appear at the next draw.
     */
    public void setRadii(float[] radii) {
        this.radii = radii;
    }

}
