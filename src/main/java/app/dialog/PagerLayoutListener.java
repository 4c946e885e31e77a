/*
 * After the pager slider's first layout, matches the selected tab to the backing slider's current
 * item and scrolls the tab strip to it with no offset.
 */
package app.dialog;

import android.view.ViewTreeObserver;

import com.obvetro.widget.PagerSlider;

public class PagerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PagerSlider slider;

    public PagerLayoutListener(PagerSlider pagerSlider) {
        this.slider = pagerSlider;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first means the sync runs only once.
        this.slider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        PagerSlider.setSelectedIndex(this.slider, PagerSlider.getSlider(this.slider).getCurrentItem());
        PagerSlider.scrollToTab(this.slider, PagerSlider.peekSelectedPosition(this.slider), 0);
    }
}
