/*
 * Shared paging state: attachTo wires a touch listener that records drag direction and a scroll
 * listener that fires onLoadMore. idle stays false after each request until set back to true.
 */
package app.util;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollTracker {
    public boolean enabled = true;
    public float lastY = -1.0f;
    public float deltaY;
    public boolean idle = true;

    public void attachTo(RecyclerView recyclerView, LoadMoreCallback loadMoreCallback) {
        recyclerView.setOnTouchListener(new ScrollTouchListener(this));
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, recyclerView, loadMoreCallback));
    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }
}
