// Stand-in for com.matt.mywheelview.MyWheelView (outside UI code): a wheel of strings; the centre row is the current item, a drag scrolls it.
package com.matt.mywheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int current, visibleCount = 5;
    private boolean cyclic;
    private String label = "";
    private boolean centerLabel = true;
    private float downY, offset;

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(20);
    }

    public void setItems(List<String> items) {
        this.items = items;
        setCurrentItem(current);
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count | 1;
        requestLayout();
    }

    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** true: the label is drawn beside the centre item only; false: beside every item. */
    public void a(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    /** The index set, wrapped when cyclic, else held inside the items. */
    public int getCurrentItem() {
        int n = items.size();
        if (n == 0) return 0;
        return cyclic ? ((current % n) + n) % n : Math.max(0, Math.min(current, n - 1));
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * visibleCount), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size(), centre = getCurrentItem();
        float h = rowHeight(), mid = getHeight() / 2f;
        for (int i = -visibleCount / 2 - 1; i <= visibleCount / 2 + 1 && n > 0; i++) {
            int index = cyclic ? ((centre + i) % n + n) % n : centre + i;
            if (index < 0 || index >= n) continue;
            float y = mid + i * h + offset;
            paint.setAlpha(Math.max(40, 255 - (int) (Math.abs(y - mid) / h * 80)));
            String text = items.get(index) + (i == 0 || !centerLabel ? label : "");
            canvas.drawText(text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setAlpha(255);
        canvas.drawLine(0, mid - h / 2, getWidth(), mid - h / 2, paint);
        canvas.drawLine(0, mid + h / 2, getWidth(), mid + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragging down by one row shows the previous item
                current = getCurrentItem() - Math.round(offset / rowHeight());
                current = getCurrentItem();
                offset = 0;
                break;
        }
        invalidate();
        return true;
    }
}
