package app.main.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obvetro.widget.Slider;

/** Turns a horizontal fling into a one-page scroll of the Slider and keeps its release snap from running too. */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Slider slider;

    public GestureListener(Slider slider) {
        this.slider = slider;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent stop, float velocityX, float velocityY) {
        if (Math.abs(velocityX) > 300 && Math.abs(velocityX) > Math.abs(velocityY)) {
            Slider.setSuppressSnap(slider, true);
            int page = Slider.targetIndexOf(slider);
            // A positive velocityX goes back a page and a negative one goes forward, within the titles.
            if (velocityX > 0 && page > 0) {
                page--;
            } else if (velocityX < 0 && page < Slider.titlesOf(slider).size() - 1) {
                page++;
            }
            if (Slider.scrollerOf(slider) != null) {
                Slider.setScroller(slider, null);
            }
            slider.scrollToPage(page);
        } else {
            Slider.setSuppressSnap(slider, false);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
