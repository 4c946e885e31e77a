/*
 * Turns a tap on the resume screen into a click on its close text, ignoring drags. A press and
 * release count as a tap only when they are within the system touch slop on both axes.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvetro.truer.ui.ResumeActivity;

public class ResumeTapListener implements View.OnTouchListener {

    public final ResumeActivity activity;
    public float touchSlop;
    public float downX;
    public float downY;

    public ResumeTapListener(ResumeActivity activity) {
        this.activity = activity;
        // Scaled touch slop is in pixels for the display's density, so the threshold scales with
        // the screen.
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
                // Example: with a 16 px slop and a press at (100,200), a release at (110,205) is a
                // tap and a release at (100,230) is not.
                if (Math.abs(downX - tempX) <= touchSlop && Math.abs(downY - tempY) <= touchSlop) {
                    ResumeActivity.getCloseText(activity).performClick();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
