/*
 * Closes the photo viewer on a tap and tells a tap from a swipe by comparing where the finger
 * lifted with where it went down, using the system touch slop.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvetro.truer.ui.PicsActivity;

public class PicsTapListener implements View.OnTouchListener {

    public float downX;                        // 手指按下时的位置
    public float downY;
    public final PicsActivity activity;
    public float touchSlop;
    public PicsTapListener(PicsActivity activity){
        this.activity = activity;
        // The touch slop is the scaled distance in pixels a finger may move before the gesture
        // counts as a drag.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 如果点击走了则不管
                if (Math.abs(downX - event.getX()) > touchSlop
                        || Math.abs(downY - event.getY()) > touchSlop) {
                    // Moving past the slop on either axis, for example 20 px sideways with a slop
                    // of 16, counts as a swipe and leaves the viewer open.
                    break;
                }

                activity.onBackPressed();

        }
        // Returning false leaves every event to the view's own touch handling as well.
        return false;
    }
}
