/*
 * Draws three white dots centred in equal thirds of the width and redraws them every 150 ms while
 * visible. The dot matching the current 150 ms step, counted modulo 3, is drawn at full size and
 * the others at 60%, so the large dot moves across every 450 ms.
 */
package com.obvetro.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots that pulse one after another while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius fits a third of the width or the full height, whichever is smaller: a 90x20
        // view gives a radius of 10.
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f);
        long phase = System.currentTimeMillis() / 150;
        for (int i = 0; i < 3; i++) {
            float scale = (phase % 3) == i ? 1f : 0.6f;
            canvas.drawCircle(getWidth() / 6f * (2 * i + 1), getHeight() / 2f, radius * scale, paint);
        }
        if (getVisibility() == VISIBLE) postInvalidateDelayed(150);
    }
}
