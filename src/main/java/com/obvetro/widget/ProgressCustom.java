/*
 * Draws a white 270-degree arc that turns with the clock and redraws itself about every 16 ms
 * while visible. The start angle comes from the current time rather than a frame count, so the
 * speed does not depend on frame rate: one degree per 3 ms, a full turn every 1.08 seconds.
 */
package com.obvetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown while a request is running.
 */
public class ProgressCustom extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();

    public ProgressCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the full stroke width so the stroke, which is centred on the bounds, stays
        // inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, (System.currentTimeMillis() / 3) % 360, 270, false, paint);
        // Redrawing stops once the view is not visible and starts again only when something else
        // invalidates it.
        if (getVisibility() == VISIBLE) postInvalidateDelayed(16);
    }
}
