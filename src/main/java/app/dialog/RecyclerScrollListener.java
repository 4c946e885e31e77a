/*
 * Reports the first fully visible item position of a RecyclerView to an RCVPullToRefresh through
 * updateScrollY. It handles grid, linear and staggered grid layout managers. For staggered grids
 * it first passes the first visible position of every span to findMax, then reports the first
 * span's fully visible position.
 */
package app.dialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvetro.widget.RCVPullToRefresh;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final RCVPullToRefresh refresh;
    public RecyclerScrollListener(RCVPullToRefresh refresh) {
        this.refresh = refresh;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 获取当前的布局管理器
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Requires a layout manager to be attached; getLayoutManager returns null before one is
        // set.
        int totalItemCount = layoutManager.getItemCount();
        // 根据不同的布局管理器类型处理
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The position is -1 when no item is fully shown, for example when a single item is
            // taller than the list; that -1 is passed on as is.
            RCVPullToRefresh.updateScrollY(refresh, gridLayoutManager.findFirstCompletelyVisibleItemPosition());
            if (gridLayoutManager.findLastCompletelyVisibleItemPosition() == -1){
                gridLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            RCVPullToRefresh.updateScrollY(refresh, linear.findFirstCompletelyVisibleItemPosition());
            if (linear.findLastCompletelyVisibleItemPosition() == -1){
                linear.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; each find call fills the array in place.
            int[] firstItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItemPositions);
            RCVPullToRefresh.findMax(refresh, firstItemPositions);
            // This call overwrites the same array, so findMax has to run on the first visible
            // positions before it; spanCount[0] is then the first span's fully visible position.
            int[] spanCount = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstItemPositions);
            RCVPullToRefresh.updateScrollY(refresh, spanCount[0]);
        }
        // 边界偏移量（结果未被使用）
        int BOUNDARY_OFFSET = 5;
        int currentTotalCount = totalItemCount - BOUNDARY_OFFSET;
    }
}
