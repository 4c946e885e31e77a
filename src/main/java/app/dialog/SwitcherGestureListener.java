/*
 * Turns horizontal flings on a SwitcherView into moves of one page left or right, and claims every
 * down event so the detector keeps receiving the gesture.
 */
package app.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obvetro.widget.SwitcherView;

public class SwitcherGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final SwitcherView switcher;

    public SwitcherGestureListener(final SwitcherView switcher) {
        this.switcher = switcher;
    }

    @Override
    public boolean onFling(final MotionEvent start, final MotionEvent stop,
                           final float velocityX, final float velocityY) {
        // A fling counts only above 300 pixels per second horizontally and faster than vertically:
        // velocityX -800 with velocityY 200 moves, velocityX 250 does not.
        if (Math.abs(velocityX) > 300 && Math.abs(velocityX) > Math.abs(velocityY)) {
            // play scroll page
            SwitcherView.setSkipFling(switcher, true);
            int nextPage;
            // A positive velocityX goes back a page and a negative one forward, clamped to 0 and
            // the last child; on page 0 a positive fling stays on page 0.
            if (velocityX > 0 && SwitcherView.getCurrentPage(switcher) > 0) {
                // left
                nextPage = SwitcherView.getCurrentPage(switcher) - 1;
            }
            else if (velocityX < 0 &&
                    SwitcherView.getCurrentPage(switcher) < switcher.getChildCount() - 1) {
                // right
                nextPage = SwitcherView.getCurrentPage(switcher) + 1;
            }
            else {
                // no scroll
                nextPage = SwitcherView.getCurrentPage(switcher);
            }
            // Any existing scroller reference is cleared before the smooth scroll starts.
            if (SwitcherView.getScroller(switcher) != null) {
                SwitcherView.setScroller(switcher, null);
            }
            switcher.smoothScrollToPage(nextPage);
        }
        else {
            // no fling
            SwitcherView.setSkipFling(switcher, false);
        }
        // Flings are always reported as consumed, even when no page change occurs.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;       // False=> No TouchEvents will be recognized anymore
    }

}
