/*
 * Requests the next page when a list comes to rest near its end after an upward drag. It reads the
 * shared ScrollTracker state: deltaY from the touch listener, plus enabled and idle. It clears
 * idle before calling onLoadMore, so no further request fires until idle is set back to true.
 */
package app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final ScrollTracker owner;
    public final RecyclerView recyclerView;
    public final ScrollTracker.LoadMoreCallback listener;

    public LoadMoreScrollListener(ScrollTracker tracker, RecyclerView recyclerView, ScrollTracker.LoadMoreCallback listener) {
        this.owner = tracker;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs only once scrolling stops.
        if (i == 0) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int itemCount = layoutManager.getItemCount();
                int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // When no item is fully visible, such as one taller than the list, the last partly
                // visible item is used.
                if (lastPosition == -1) {
                    lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                }
                synchronized ("SYN_HAS_MORE") {
                    // The threshold is ten items from the end: with 50 items, positions 40 and
                    // above trigger.
                    itemCount -= 10;
                    if (lastPosition >= itemCount && this.owner.deltaY > 0.0f && this.owner.enabled && this.owner.idle && this.listener != null) {
                        this.owner.idle = false;
                        this.listener.onLoadMore();
                    }
                }
            }
        }
    }
}
