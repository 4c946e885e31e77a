/*
 * Records the vertical direction of a finger drag in the shared ScrollTracker; deltaY is positive
 * when the finger moves up.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;

public class ScrollTouchListener implements View.OnTouchListener {
    public final ScrollTracker owner;

    public ScrollTouchListener(ScrollTracker tracker) {
        this.owner = tracker;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.owner.lastY == -1.0f) {
                    this.owner.lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float f = event.getY();
                // -1 marks no gesture in progress, so a move without a preceding down also starts
                // tracking.
                if (this.owner.lastY == -1.0f) {
                    this.owner.lastY = f;
                }
                // lastY 500 followed by a move to 470 gives deltaY 30, an upward drag that lets
                // the load-more check fire.
                this.owner.deltaY = this.owner.lastY - f;
                this.owner.lastY = f;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.owner.lastY = -1.0f;
                break;
        }
        // Returning false leaves the event to the RecyclerView, so scrolling is unaffected.
        return false;
    }
}
