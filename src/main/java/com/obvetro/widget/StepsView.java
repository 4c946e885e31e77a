/*
 * Draws a horizontal row of numbered step circles with a reward amount under each step and a
 * larger highlight circle on one step. The constructor reads the counts, values, flag and colour
 * from styled attributes, then initPaints turns dp sizes into pixels, fixes the view's size and
 * builds every paint. onMeasure reports that fixed size, onDraw paints the row from the current
 * fields, and setSteps replaces those fields and asks for a redraw. numberPaint is restyled
 * several times within each frame, so the order of its setter calls matters.
 */
package com.obvetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.obvetro.truer.R;

/**
 * 步骤进度条
 */
public class StepsView extends View {
    /**
     * Kept so dpToPx and the resource lookups in initPaints and onDraw can reach resources and
     * display metrics.
     */
    public Context context;

    // 已完成的小圆点
    public Paint donePaint;
    public int doneCount;

    // 未完成的小圆点
    public Paint todoPaint;
    /**
     * Number of circles onDraw draws; it stays 0 and nothing is drawn unless the attribute or
     * setSteps supplies it.
     */
    public int stepTotal;

    // 数字
    public Paint numberPaint;
    /**
     * Amount printed under every step except the last.
     */
    public int midValue;
    /**
     * Amount printed under the last step, next to the coin label.
     */
    public int lastValue;

    // 小字
    public Paint smallTextPaint;

    // 标签
    public Paint labelPaint;

    // 线
    public Paint linePaint;

    // 宽高
    public int measuredWidth;
    /**
     * Both sizes are computed once in initPaints and are not recalculated when setSteps changes
     * the step count.
     */
    public int measuredHeight;

    // 为 true 时大圆点画在最后一个已完成的步骤上，否则画在下一步上
    public boolean highlightLast;

    /**
     * 16dp in pixels, used as the row's vertical center, as the first circle's x and as the
     * highlight circle's radius.
     */
    public int circleCenterY;
    public int circleRadius;
    public int stepSpacing;
    public int textOffset;

    /**
     * Fallbacks used when the matching attribute is absent from the layout.
     */
    public int defaultDoneCount = 0;
    public int defaultMidValue = 3;
    public int defaultLastValue = 6;
    public int defaultColor = 0xFFD7DA43;
    public int activeColor;
    public boolean defaultFlag = false;

    /**
     * Attributes are read by their position in the SignInfoWidget styleable array: 0 lastValue, 1
     * midValue, 2 doneCount, 3 colour, 4 step total, 5 the highlight flag.
     */
    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SignInfoWidget);
        doneCount = a.getInt(2, defaultDoneCount);
        midValue = a.getInt(1, defaultMidValue);
        lastValue = a.getInt(0, defaultLastValue);
        highlightLast = a.getBoolean(5, defaultFlag);
        activeColor = a.getInt(3, defaultColor);
        // The fallback is the field's own initial value, 0.
        stepTotal = a.getInt(4, stepTotal);
        a.recycle();

        // Must run after activeColor is read, because donePaint takes that colour.
        initPaints();
    }

    public void initPaints() {
        circleCenterY = dpToPx(this.context, 16);
        circleRadius = dpToPx(this.context, 13);
        stepSpacing = dpToPx(this.context, 15);
        textOffset = dpToPx(this.context, 12);

        // Wide enough for seven circles whatever stepTotal is; at density 1 this is 16-13 + 13*2*7
        // + 15*7 + 25 = 315 px.
        measuredWidth = circleCenterY - circleRadius + circleRadius * 2 * 7 + stepSpacing * 7 + dpToPx(this.context, 25);
        // At density 1: 16*2 + 12 + 15 = 59 px, room for the circles and the amounts under them.
        measuredHeight = circleCenterY * 2 + textOffset + dpToPx(this.context, 15);

        donePaint = new Paint();
        donePaint.setColor(activeColor);
        donePaint.setAntiAlias(true);

        currentPaint = new Paint();
        currentPaint.setColor(context.getResources().getColor(R.color.red));
        currentPaint.setAntiAlias(true);

        todoPaint = new Paint();
        todoPaint.setColor(0xFFCCCCCC);
        todoPaint.setAntiAlias(true);

        // Shared by the amounts drawn in onDraw, which change its alignment, size, typeface and
        // colour for each piece of text.
        numberPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        numberPaint.setColor(context.getResources().getColor(R.color.black));
        numberPaint.setTextSize(dpToPx(this.context, 15));
        numberPaint.setAntiAlias(true);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTypeface(Typeface.DEFAULT);

        smallTextPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        smallTextPaint.setColor(context.getResources().getColor(R.color.black));
        smallTextPaint.setTextSize(dpToPx(this.context, 10));
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTextScaleX(1.1f);
        smallTextPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dpToPx(this.context, 15));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.gray_moment));
        linePaint.setStrokeWidth(dpToPx(this.context, 1));
        linePaint.setAntiAlias(true);
    }

    // 当前步骤的大圆点
    public Paint currentPaint;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background line through the circle centers; at density 1 it runs from x=3 to 13*14 +
        // 15*6 = 272 px.
        canvas.drawLine(circleCenterY - circleRadius, circleCenterY, circleRadius * 2 * 7 + stepSpacing * 6, circleCenterY, linePaint);

        // Steps are 41 px apart at density 1 (26 + 15). With doneCount 2 and highlightLast false
        // the index is 2, so x = 16 + 82 = 98, the center of step 3; with highlightLast true and
        // doneCount 0 the index is -1 and the circle lands off the left edge.
        canvas.drawCircle(circleCenterY - circleRadius + circleRadius + (circleRadius * 2 + stepSpacing) * (highlightLast ? doneCount - 1 : doneCount),
                circleCenterY,
                circleCenterY,
                currentPaint);

        // Steps are numbered from 1, so step i sits (i - 1) spacings from the first center.
        for (int i = 1; i <= stepTotal; ++i) {
            canvas.drawCircle(circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1),
                    circleCenterY,
                    circleRadius,
                    i <= doneCount ? donePaint : todoPaint);

            if (highlightLast || i != doneCount + 1) {
                // The baseline 5dp below the circle center keeps the 15dp number roughly centered
                // in the circle.
                canvas.drawText(String.valueOf(i),
                        circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1),
                        circleCenterY + dpToPx(this.context, 5),
                        labelPaint);
            } else {
                canvas.drawText(String.valueOf(i),
                        circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1),
                        circleCenterY + dpToPx(this.context, 5),
                        labelPaint);
            }

            // Shared baseline for the amounts under the circles: 32 + 12 + 5 = 49 px at density 1.
            int textY = circleCenterY * 2 + textOffset + dpToPx(this.context, 5);
            if (i != stepTotal) {
                // "+" is right-aligned and the amount left-aligned at the same x, so together they
                // read as "+3" meeting at the circle center.
                numberPaint.setTextAlign(Paint.Align.RIGHT);
                numberPaint.setTextSize(dpToPx(this.context, 9));
                numberPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                canvas.drawText("+",
                        circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1),
                        textY,
                        numberPaint);

                numberPaint.setTextAlign(Paint.Align.LEFT);
                // Restores the larger size after the 9dp "+", since both pieces share numberPaint.
                numberPaint.setTextSize(dpToPx(this.context, 15));
                numberPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                canvas.drawText(String.valueOf(midValue),
                        circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1),
                        textY,
                        numberPaint);
            } else {
                // 金币
                numberPaint.setColor(0xFFFF8924);
                numberPaint.setTextAlign(Paint.Align.RIGHT);
                numberPaint.setTextSize(dpToPx(this.context, 9));
                numberPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                canvas.drawText("+",
                        circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1),
                        textY,
                        numberPaint);

                numberPaint.setTextAlign(Paint.Align.LEFT);
                numberPaint.setTextSize(dpToPx(this.context, 15));
                numberPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                canvas.drawText(String.valueOf(lastValue),
                        circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1),
                        textY,
                        numberPaint);

                // Puts numberPaint back to black so the next frame's amounts do not inherit the
                // orange.
                numberPaint.setColor(this.context.getResources().getColor(R.color.black));
                // The coin label starts 16 + 15 + 10 dp right of the last circle's center.
                canvas.drawText(this.context.getString(R.string.coin_title),
                        circleCenterY + (circleRadius * 2 + stepSpacing) * (i - 1) + circleCenterY + stepSpacing + dpToPx(this.context, 10),
                        textY,
                        smallTextPaint);
            }

        }
    }

    /**
     * The parent's measure specs are ignored; the view always takes the size fixed in initPaints.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Replaces all drawing state at once and schedules a redraw.
     */
    public void setSteps(int stepTotal, int doneCount, int midValue, int lastValue, boolean highlightLast) {
        this.stepTotal = stepTotal;
        this.doneCount = doneCount;
        this.midValue = midValue;
        this.lastValue = lastValue;
        this.highlightLast = highlightLast;
        invalidate();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 13dp at
     * density 2.75 gives 35.75 + 0.5 = 36.25, so 36 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
