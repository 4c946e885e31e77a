/*
 * Keeps the pager slider's tabs in step with a switcher view. A page selection stores the new
 * index, refreshes the tab styles and notifies the outside listener. A scroll stores position and
 * offset, scrolls the tab strip, resizes the two neighboring tab labels and then notifies the
 * listener. The outside listener always hears about each event after the slider state has been
 * updated.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.obvetro.widget.PagerSlider;
import com.obvetro.widget.SwitcherView;

public class PagerSwitcherListener implements SwitcherView.PageChangeListener {
    public final PagerSlider slider;

    public PagerSwitcherListener(PagerSlider pagerSlider) {
        this.slider = pagerSlider;
    }

    @Override
    public void onPageSelected(int page, int position, View view) {
        PagerSlider.setSelectedIndex(this.slider, position);
        PagerSlider.refreshTabs(this.slider);
        SwitcherView.PageChangeListener pageChangeListener = this.slider.pageChangeListener;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(page, position, view);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsets) {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the sizes set below are pixel values.
        int unit = 0;
        // These stored values are replaced just below when the offset is negative.
        PagerSlider.setPosition(this.slider, position);
        PagerSlider.setPositionOffset(this.slider, offset);
        // A negative offset belongs to the previous page
        if (offset < 0.0f && position > 0) {
            // Example: position 2 with offset -0.4 becomes position 1 with offset 0.6, while
            // position 0 keeps its negative offset.
            position--;
            offset += 1.0f;
            PagerSlider.setPosition(this.slider, position);
            PagerSlider.setPositionOffset(this.slider, offset);
        }
        if (PagerSlider.getTabsContainer(this.slider).getChildAt(position) != null) {
            // The scroll is the tab's width times the offset, cast to int, so a 150px tab at
            // offset 0.5 adds 75px.
            PagerSlider.scrollToTab(this.slider, position, (int) (PagerSlider.getTabsContainer(this.slider).getChildAt(position).getWidth() * offset));
            this.slider.invalidate();
        }
        // Both a current and a following tab must exist, so the last tab and a negative position
        // skip the resizing.
        if (PagerSlider.getPosition(this.slider) < PagerSlider.getTabViews(this.slider).size() - 1 && PagerSlider.getPosition(this.slider) >= 0) {
            TextView tv1 = (TextView) PagerSlider.getTabViews(this.slider).get(PagerSlider.getPosition(this.slider));
            TextView tv2 = (TextView) PagerSlider.getTabViews(this.slider).get(PagerSlider.getPosition(this.slider) + 1);
            if (!(tv1 == null || tv2 == null)) {
                // Interpolate the text size between the current tab and the next one
                tv1.setTextSize(unit, (PagerSlider.getTextSize(this.slider) + ((1.0f - PagerSlider.getPositionOffset(this.slider)) * (PagerSlider.getSelectedTextSize(this.slider) - PagerSlider.getTextSize(this.slider)))));
                // The two sizes always add up to normal plus selected: with 12 and 16 at offset
                // 0.5, both tabs get 14.
                tv2.setTextSize(unit, (PagerSlider.getTextSize(this.slider) + (PagerSlider.getPositionOffset(this.slider) * (PagerSlider.getSelectedTextSize(this.slider) - PagerSlider.getTextSize(this.slider)))));
            }
        }
        SwitcherView.PageChangeListener pageChangeListener = this.slider.pageChangeListener;
        if (pageChangeListener != null) {
            // The forwarded position and offset are the corrected ones.
            pageChangeListener.onPageScrolled(position, offset, offsets);
        }
    }
}
