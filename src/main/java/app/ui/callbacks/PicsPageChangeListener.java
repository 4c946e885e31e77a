/*
 * Keeps the photo viewer's dot indicator, page counter and select button in step with the pager.
 * currentPage remembers the last highlighted dot so only that dot is cleared on each change, and
 * the select button reflects whether the pager's current item is in the selection.
 */
package app.ui.callbacks;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.truer.ui.PicsActivity;
import com.obvetro.widget.RCVPageHori;

public class PicsPageChangeListener implements RCVPageHori.CustomListener {

    public final int initialPosition;
    public final LinearLayout indicatorLayout;
    public final TextView counter;
    public int currentPage;
    public final PicsActivity activity;

    public PicsPageChangeListener(PicsActivity activity,int initialPosition, LinearLayout indicatorLayout,TextView counter){
        this.activity = activity;
        this.initialPosition = initialPosition;
        this.indicatorLayout = indicatorLayout;
        this.counter = counter;

        // Starting at initialPosition lets the first page change unselect the dot that was
        // highlighted when the viewer opened.
        currentPage = initialPosition;
    }

    @Override
    public void onPageChange(int pos) {

        // 更新点，它们的位置与数据的index对应
        if (currentPage >= 0 && currentPage < indicatorLayout.getChildCount())
            indicatorLayout.getChildAt(currentPage).setSelected(false);

        // Both indexes are range-checked against the dot count, so more pages than dots, or a
        // start of -1, cannot index past the indicator.
        if (pos >=0 && pos < indicatorLayout.getChildCount())
            indicatorLayout.getChildAt(pos).setSelected(true);

        currentPage = pos;


        // 更新计数器
        counter.setText((pos + 1) + "/" + PicsActivity.getItems(activity).size());

        // 更新选择按钮状态
        int selectedPos = PicsActivity.getPager(activity).getCurrentItem();

        // The counter shows a 1-based page, for example "3/5" at pos 2, while the select button
        // follows the pager's current item and is selected only if that index is in the selected
        // positions.
        if (PicsActivity.getSelectedPositions(activity).contains(selectedPos)) {
            PicsActivity.getSelectView(activity).setSelected(true);
        }else {
            PicsActivity.getSelectView(activity).setSelected(false);

        }
    }

    @Override
    public void onLoadMore(boolean isLoading) {

    }
}
