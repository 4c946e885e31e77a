/*
 * Keeps the gift panel's page indicator in step with the horizontal pager. On each page change
 * every dot is first deselected, and then only the dot for the new page is selected.
 */
package app.dialog;

import android.view.View;

import com.obvetro.widget.RCVPageHori;

public class CoinPageListener implements RCVPageHori.CustomListener {

    public final GiftDialog panel;

    public CoinPageListener(GiftDialog host) {
        panel = host;
    }

    @Override
    public void onLoadMore(boolean up) {

    }

    @Override
    public void onPageChange(int pageIndex) {
        for (int j = 0; j < panel.pageIndicator.getChildCount(); ++j) {
            View child = panel.pageIndicator.getChildAt(j);
            child.setSelected(false);
        }

        // getChildAt returns null for an index past the last dot, which leaves no dot selected.
        View child = panel.pageIndicator.getChildAt(pageIndex);
        if (child != null) {
            child.setSelected(true);
        }
    }
}
