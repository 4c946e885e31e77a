/*
 * Selects a fixed tab position when its tab is clicked, driving whichever page view the pager
 * slider has: a switcher, a slider or both. For each view present whose current page differs, it
 * stores the new selected index, position and a zero offset, moves that view, and reports the old
 * and new pages to the external page-change listener. The tabs are then refreshed and redrawn in
 * every case.
 */
package app.dialog;

import android.view.View;

import com.obvetro.widget.PagerSlider;
import com.obvetro.widget.SwitcherView;

public class PagerItemClickListener implements View.OnClickListener {
    public final int position;
    public final PagerSlider slider;

    public PagerItemClickListener(PagerSlider pagerSlider, int i) {
        this.slider = pagerSlider;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (PagerSlider.getSwitcher(this.slider) != null) {
            int oldPosition = PagerSlider.getSwitcher(this.slider).getCurrentId();
            if (oldPosition != this.position) {
                PagerSlider.setSelectedIndex(this.slider, this.position);
                PagerSlider.setPosition(this.slider, this.position);
                // A zero offset places the indicator squarely on the chosen tab rather than
                // between two tabs.
                PagerSlider.setPositionOffset(this.slider, 0.0f);
                PagerSlider.getSwitcher(this.slider).setCurrentPage(this.position);
                SwitcherView.PageChangeListener pageChangeListener = this.slider.pageChangeListener;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(oldPosition, this.position, PagerSlider.getSwitcher(this.slider));
                }
            }
        }
        if (PagerSlider.getSlider(this.slider) != null) {
            int oldItem = PagerSlider.getSlider(this.slider).getCurrentItem();
            if (oldItem != this.position) {
                PagerSlider.setSelectedIndex(this.slider, this.position);
                PagerSlider.setPosition(this.slider, this.position);
                PagerSlider.setPositionOffset(this.slider, 0.0f);
                PagerSlider.getSlider(this.slider).setCurrentItem(this.position);
                SwitcherView.PageChangeListener pageChangeListener = this.slider.pageChangeListener;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(oldItem, this.position, PagerSlider.getSlider(this.slider));
                }
            }
        }
        // This runs even when the clicked tab was already current, so a repeated click still
        // refreshes the tab styles.
        PagerSlider.refreshTabs(this.slider);
        this.slider.invalidate();
    }
}
