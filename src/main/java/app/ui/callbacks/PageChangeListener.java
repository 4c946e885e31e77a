/*
 * Keeps the profile pager's dot indicator and its "n/count" label in step with the current page.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ResumeActivity;
import com.obvetro.widget.RCVPageHori;

public class PageChangeListener implements RCVPageHori.CustomListener {
    public int currentPage;
    public final int count;
    public final ResumeActivity activity;

    public PageChangeListener(final ResumeActivity.ResumeHandler handler, final ResumeActivity activity, int count) {
        this.activity = activity;
        this.count = count;
        this.currentPage = 0;
    }

    @Override
    public void onPageChange(int index) {
        // Both indices are range-checked against the number of dots, so an out-of-range page only
        // updates the label. Example: moving from page 0 to 2 with count 5 deselects dot 0,
        // selects dot 2 and shows 3/5.
        if (currentPage >= 0 && currentPage < ResumeActivity.getDotLayout(activity).getChildCount()) {
            ResumeActivity.getDotLayout(activity).getChildAt(currentPage).setSelected(false);
        }
        if (index >= 0 && index < ResumeActivity.getDotLayout(activity).getChildCount()) {
            ResumeActivity.getDotLayout(activity).getChildAt(index).setSelected(true);
        }
        currentPage = index;
        ResumeActivity.getDotText(activity).setText((index + 1) + "/" + count);
    }

    @Override
    public void onLoadMore(boolean backward) {

    }
}
