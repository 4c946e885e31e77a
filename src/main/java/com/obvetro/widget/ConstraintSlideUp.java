/*
 * A ConstraintLayout that takes over an upward vertical drag when nothing under the finger can
 * still scroll that way, and when such a drag is released it clicks the slide view of the
 * listener's fragment. onInterceptTouchEvent records the down point and decides sliding on later
 * events, using canScroll to check the touched descendants. onTouchEvent acts on sliding at
 * ACTION_UP and then resets it. The listener must be a SlideUpListener, because it is cast to one.
 */
package com.obvetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.ui.callbacks.SlideUpListener;
import app.ui.callbacks.SwipeVoiceFragment;

public class ConstraintSlideUp extends ConstraintLayout {

    // 当前按下后的标志
    public boolean sliding;

    public float downX;
    public float downY;

    public ConstraintSlideUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 判断上移的时候是否可以滑动视图
    public boolean canScroll(View originalView, boolean checkV, float dy, float x, float y) {
        // Walks the children from last to first. For each child under the point, it recurses with
        // the point moved into that child's space: add this view's scroll, then subtract the
        // child's left and top. Any descendant that can scroll makes the result true.
        if (originalView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) originalView;
            final int scrollX = originalView.getScrollX();
            final int scrollY = originalView.getScrollY();
            final int count = vg.getChildCount();
            boolean canScrollChild;
            for (int i = count - 1; i >= 0; i--) {
                final View child = vg.getChildAt(i);
                canScrollChild = x + scrollX >= child.getLeft() &&
                        x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() &&
                        y + scrollY < child.getBottom();
                if (canScrollChild &&
                        canScroll(child, true, dy, x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // dy is negative for an upward drag, so -dy asks whether the view can scroll toward its
        // bottom; a 40 px upward move gives dy -40 and checks direction 40. The top-level call
        // passes checkV false, so the layout's own scrolling is ignored and only descendants
        // count.
        boolean ans = ViewCompat.canScrollVertically(originalView, (int) -dy);
        return checkV && ans;
    }

    // Down是坐标记录
    // Move是准备拦截---不拦截---正在拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float x = ev.getX();
                float y = ev.getY();

                float xDiff = downX - x;
                float yDiff = y - downY;
                final int minScrollDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Example with a 24 px slop: down at (100,500) and move to (110,460) gives xDiff
                // -10 and yDiff -40. The drag is vertical, upward and past the slop, so sliding
                // becomes true unless a touched child can still scroll.
                if (Math.abs(xDiff) < Math.abs(yDiff) &&
                        Math.abs(yDiff) >= minScrollDistance) {
                    // 满足左右滑调的判断、上移的幅度超过最小阀值
                    if (yDiff < 0) {
                        this.sliding = !canScroll(this, false, yDiff, x, y);
                    } else {
                        this.sliding = false;
                    }
                } else {
                    this.sliding = false;
                }
                break;
        }
        // Once this returns true, the framework sends the rest of the gesture to onTouchEvent
        // instead of to the children.
        return this.sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only a drag already marked as sliding triggers the click.
            if (null != this.slideListener && this.sliding) {
                SwipeVoiceFragment.getSlideView(((SlideUpListener) this.slideListener).fragment).performClick();
            }
            this.sliding = false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Set only through setSetOnSlideListener; while it is null, no click is performed.
     */
    public OnSlideListener slideListener;

    public interface OnSlideListener {
    }

    public void setSetOnSlideListener(OnSlideListener l) {
        slideListener = l;
    }

}
