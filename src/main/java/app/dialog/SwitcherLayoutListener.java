/*
 * After the pager slider's first layout, takes the switcher's current id as the selected tab and
 * scrolls the tab strip to that tab with no offset.
 */
package app.dialog;

import android.view.ViewTreeObserver;

import com.obvetro.widget.PagerSlider;

public class SwitcherLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PagerSlider slider;

    public SwitcherLayoutListener(PagerSlider pagerSlider) {
        this.slider = pagerSlider;
    }

    @Override
    public void onGlobalLayout() {
        // Detaching first limits this sync to one run, on the first layout.
        this.slider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        PagerSlider.setSelectedIndex(this.slider, PagerSlider.getSwitcher(this.slider).getCurrentId());
        PagerSlider.scrollToTab(this.slider, PagerSlider.peekSelectedPosition(this.slider), 0);
    }
}
