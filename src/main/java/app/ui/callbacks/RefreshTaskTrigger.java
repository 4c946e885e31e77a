package app.ui.callbacks;

import app.util.ScrollTracker;

/** Loads the next page of moments when the list is scrolled to its end. */
public class RefreshTaskTrigger implements ScrollTracker.LoadMoreCallback {
    public final MomentListFragment fragment;

    public RefreshTaskTrigger(MomentListFragment fragment) { this.fragment = fragment; }

    @Override
    public void onLoadMore() {
        fragment.scrollLoader.idle = false;
        fragment.executor.execute(fragment.new LoadMomentsThread());
    }
}
