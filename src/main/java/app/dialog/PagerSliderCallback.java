/*
 * Passes page events from the slider widget into the pager slider's tab strip. A selection stores
 * the new index and refreshes the tab styles. A scroll stores position and offset, scrolls the
 * strip and blends the text size between two adjacent tabs. Each event then goes on to the pager
 * slider's own page-change listener when one is set.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.obvetro.widget.PagerSlider;
import com.obvetro.widget.Slider;
import com.obvetro.widget.SwitcherView;

public class PagerSliderCallback implements Slider.OnSlideListener {
    public final PagerSlider slider;

    public PagerSliderCallback(PagerSlider pagerSlider) {
        this.slider = pagerSlider;
    }

    public void onPageSelected(int page, int position, View view) {
        PagerSlider.setSelectedIndex(this.slider, position);
        PagerSlider.refreshTabs(this.slider);
        SwitcherView.PageChangeListener pageChangeListener = this.slider.pageChangeListener;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(page, position, view);
        }
    }

    public void onPageScrolled(int position, float offset, int offsets) {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text sizes below are in pixels.
        int unit = 0;
        // The raw position and offset are stored first and corrected below when the offset is
        // negative.
        PagerSlider.setPosition(this.slider, position);
        PagerSlider.setPositionOffset(this.slider, offset);
        // A negative offset belongs to the previous page
        if (offset < 0.0f && position > 0) {
            // Example: position 3 with offset -0.25 becomes position 2 with offset 0.75; at
            // position 0 the negative offset is kept.
            position--;
            offset += 1.0f;
            PagerSlider.setPosition(this.slider, position);
            PagerSlider.setPositionOffset(this.slider, offset);
        }
        if (PagerSlider.getTabsContainer(this.slider).getChildAt(position) != null) {
            // The strip scrolls by the tab's width times the offset, truncated, so halfway past a
            // 200px tab adds 100px.
            PagerSlider.scrollToTab(this.slider, position, (int) (PagerSlider.getTabsContainer(this.slider).getChildAt(position).getWidth() * offset));
            this.slider.invalidate();
        }
        // The blend needs a following tab, so the last tab and a negative position skip it.
        if (PagerSlider.getPosition(this.slider) < PagerSlider.getTabViews(this.slider).size() - 1 && PagerSlider.getPosition(this.slider) >= 0) {
            TextView tv1 = (TextView) PagerSlider.getTabViews(this.slider).get(PagerSlider.getPosition(this.slider));
            TextView tv2 = (TextView) PagerSlider.getTabViews(this.slider).get(PagerSlider.getPosition(this.slider) + 1);
            if (!(tv1 == null || tv2 == null)) {
                // Interpolate the text size between the current tab and the next one
                tv1.setTextSize(unit, (PagerSlider.getTextSize(this.slider) + ((1.0f - PagerSlider.getPositionOffset(this.slider)) * (PagerSlider.getSelectedTextSize(this.slider) - PagerSlider.getTextSize(this.slider)))));
                // The next tab gets the mirror share: with a normal size of 14, a selected size of
                // 18 and an offset of 0.25, the current tab gets 17 and the next gets 15.
                tv2.setTextSize(unit, (PagerSlider.getTextSize(this.slider) + (PagerSlider.getPositionOffset(this.slider) * (PagerSlider.getSelectedTextSize(this.slider) - PagerSlider.getTextSize(this.slider)))));
            }
        }
        SwitcherView.PageChangeListener pageChangeListener = this.slider.pageChangeListener;
        if (pageChangeListener != null) {
            // The listener receives the corrected position and offset, not the raw values.
            pageChangeListener.onPageScrolled(position, offset, offsets);
        }
    }
}
