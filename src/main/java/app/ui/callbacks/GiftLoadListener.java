/*
 * ScrollTracker load-more callback. Each time it fires, it hands a new LoadGiftsThread built with
 * null to the fragment's executor, which runs it.
 */
package app.ui.callbacks;

import app.util.ScrollTracker;
import com.obvetro.truer.ui.GiftFragment;

public class GiftLoadListener implements ScrollTracker.LoadMoreCallback {
    final GiftFragment fragment;

    public GiftLoadListener(GiftFragment fragment) { this.fragment = fragment; }

    @Override
    public void onLoadMore() {
        GiftFragment.getExecutor(fragment).execute(fragment.new LoadGiftsThread(null));
    }
}
