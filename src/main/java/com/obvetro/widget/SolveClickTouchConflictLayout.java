/*
 * Lets children handle taps but claims a gesture once the finger moves up by at least the touch
 * slop, more vertically than sideways, and reports the slide when the finger lifts.
 * onInterceptTouchEvent sets the shared sliding flag; onTouchEvent reuses it and calls onSlideUp
 * on the listener, cast to ChatStartListener.
 */
package com.obvetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import app.ui.callbacks.ChatStartListener;

public class SolveClickTouchConflictLayout extends RelativeLayout {
    public float downY, downX;
    public boolean sliding;
    public OnSlideListener listener;

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL: {
                // yDiff is negative when the finger moves up: with a slop of 24, going from y 500
                // to 470 with 5 px sideways gives -30 and sets sliding.
                float xDiff = downX - ev.getX();
                float yDiff = ev.getY() - downY;
                int slop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
                //竖直向上滑动超过阈值时拦截
                if (Math.abs(xDiff) < Math.abs(yDiff) && Math.abs(yDiff) >= slop && yDiff < 0) {
                    sliding = true;
                } else {
                    sliding = false;
                }

                break;
            }
            default: {
            }

        }

        return sliding;
    }


    //手势在屏幕中动作需要调用此函数
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = sliding;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down keeps the rest of the gesture coming here when no child took it.
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves re-run the intercept test so a slide can still begin.
                if (!sliding) onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // Reported only if the last test qualified; clearing sliding readies the next
                // gesture.
                if (listener != null && sliding) ((ChatStartListener) listener).onSlideUp();
                sliding = false;
                break;
        }
        return result;
    }

    public void setSetOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public static interface OnSlideListener {
    }
}
