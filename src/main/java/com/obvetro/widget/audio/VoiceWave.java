/*
 * Draws a scrolling waveform of rounded bars. Each addBar call places a new bar beside the
 * previous one, with its height set by the given fraction. It then recomputes offsetX so the
 * newest bar sits at one edge, reusing the oldest bar once more bars exist than fit. onDraw
 * translates the canvas by offsetX and draws the bars, oldest faintest. The direction comes from
 * styleable attribute index 0, and a missing value means right-to-left.
 */
package com.obvetro.widget.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;

import java.util.LinkedList;
import java.util.List;

public class VoiceWave extends View {
    /**
     * Ordered oldest to newest in unshifted coordinates; onDraw applies offsetX.
     */
    public List<RectF> bars;
    public Paint paint;
    public int waveColor = 0xFFEE8632;
    public float offsetX = 50;
    public float barWidth = AppCompatDelegateImpl.Helpers.dp2px(2.0F);
    public float barGap = AppCompatDelegateImpl.Helpers.dp2px(3.0F);
    /**
     * A bar with barPercent 0 is still this tall.
     */
    public float minBarHeight = 4;
    public boolean rightToLeft = false;

    public VoiceWave(Context context) {
        super(context);
        init(context, null);
    }

    public VoiceWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoiceWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        bars = new LinkedList<>();
        paint = new Paint();
        paint.setColor(waveColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.voiceWave);
        // Value 1, or the default when unset, selects right-to-left.
        rightToLeft = array.getInt(0, 1) == 1;
        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate(offsetX, 0);
        for (int i = 0; i < bars.size(); i++) {
            RectF bar = bars.get(i);
            // Half the width as radius gives fully rounded ends.
            float radius = bar.width() / 2.0f;

            // 从左到右渐变
            float step = bars.size() > 1 ? 1.0f * i / (bars.size() - 1) : 1.0f;
            // Alpha rises with position, e.g. five bars get 0, 0.25, 0.5, 0.75 and 1; a single bar
            // is fully opaque.
            int fillColor = AppCompatDelegateImpl.Helpers.withAlpha(waveColor, step);

            paint.setColor(fillColor);
            canvas.drawRoundRect(bar, radius, radius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addBar(float barPercent, boolean soundOn) {
        // Silent samples add nothing and trigger no redraw.
        if (! soundOn) {
            return;
        }

        // For example, a width of 300px with barWidth 6 and barGap 9 gives 22. The list grows to
        // 23, after which each call removes the oldest bar and adds one.
        float maxBarCount = (getWidth() / (barGap + this.barWidth)) + 2;
        RectF bar;
        if (bars.size() > maxBarCount) {
            bar = bars.get(0);
            bars.remove(0);
        }
        else {
            bar = new RectF();
        }

        // Right-to-left: each new bar sits barWidth + barGap left of the last, and offsetX = -left
        // brings it to x = 0.
        if (rightToLeft) {
            // left
            bar.left = (bars.size() <= 0) ? 0 : (bars.get(bars.size() - 1).left - barWidth - barGap);
            bar.right = bar.left + barWidth;

            // top
            // bottom

            float height = (getHeight() - minBarHeight) * barPercent;
            // Centred vertically, e.g. height 100, minBarHeight 4 and barPercent 0.5 give a height
            // of 48, so top is 24 and bottom is 76.
            bar.top = getHeight() / 2.0f - minBarHeight / 2.0f - height / 2.0f;
            bar.bottom = getHeight() / 2.0f + minBarHeight / 2.0f + height / 2.0f;

            bars.add(bar);

            offsetX = -bar.left;
        }
        else {
            // left
            bar.left = (bars.size() <= 0)
                    ? (getWidth() - barWidth)
                    : (bars.get(bars.size() - 1).left + (barWidth + barGap));
            // Left-to-right: the first bar starts at the right edge, and each later bar sits
            // barWidth + barGap to the right of the previous one.
            bar.right = bar.left + barWidth;

            // top
            // bottom
            float height = (getHeight() - minBarHeight) * barPercent;
            bar.top = getHeight() / 2.0f - minBarHeight / 2.0f - height / 2.0f;
            bar.bottom = getHeight() / 2.0f + minBarHeight / 2.0f + height / 2.0f;

            bars.add(bar);
            // This keeps the newest bar drawn at getWidth() - barWidth, e.g. width 300, barWidth 6
            // and a bar left of 324 give -30.
            offsetX = getWidth() - barWidth - bar.left;
        }

        // Once the shift exceeds the width, every bar moves by the excess and offsetX is clamped
        // to ±width, so coordinates stop growing while the drawn positions stay the same.
        if (Math.abs(offsetX) > getWidth()) {
            float offset = Math.abs(offsetX) - getWidth();
            for (int i = 0; i < bars.size(); i++) {
                RectF b = bars.get(i);
                if (rightToLeft) {
                    b.left += offset;
                    b.right += offset;
                }
                else {
                    b.left -= offset;
                    b.right -= offset;
                }
            }

            if (rightToLeft) {
                offsetX = getWidth();
            }
            else {
                offsetX = -getWidth();
            }
        }

        invalidate();
    }

    /**
     * The new width and gap only affect bars added later; the colour applies to all bars because
     * onDraw derives each bar's paint from waveColor.
     */
    public void setBarStyle(int color, float width, float gap) {
        waveColor = color;
        barWidth = width;
        barGap = gap;

        invalidate();
    }
}
