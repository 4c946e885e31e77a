package app.ui.callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh of the moments list: loads a page, which then replaces the list. */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MomentListFragment fragment;

    public RefreshListener(MomentListFragment fragment) { this.fragment = fragment; }

    @Override
    public void onRefresh() {
        fragment.scrollLoader.enabled = true;
        fragment.executor.execute(fragment.new LoadMomentsThread());
    }
}
