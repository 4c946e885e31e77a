/*
 * Turns a tap on the own-profile screen into a click on its close view, ignoring drags. A press
 * and release count as a tap only when they are within the system touch slop of each other.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvetro.truer.ui.MyselfActivity;

public class MyselfTapListener implements View.OnTouchListener {

    public final MyselfActivity activity;
    public float touchSlop;
    public float downX;
    public float downY;

    public MyselfTapListener(MyselfActivity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(this.activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float tempX = event.getX();
                float tempY = event.getY();
                // Both axes must stay within the slop. With a 24 px slop, moving 10 px across and
                // 30 px down is not a tap.
                if (Math.abs(downX - tempX) <= touchSlop && Math.abs(downY - tempY) <= touchSlop) {
                    MyselfActivity.getCloseView(activity).performClick();
                }
                break;
            default:
                break;
        }
        // Returning false lets the view go on handling the touch itself.
        return false;
    }
}
