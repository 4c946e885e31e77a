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
        int totalItemCount = layoutManager.j();
        // 根据不同的布局管理器类型处理
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            RCVPullToRefresh.setScrollY(refresh, gridLayoutManager.G());
            if (gridLayoutManager.J() == -1){
                gridLayoutManager.L();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            RCVPullToRefresh.setScrollY(refresh, linear.G());
            if (linear.J() == -1){
                linear.L();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstItemPositions = new int[staggeredGridLayoutManager.K()];
            staggeredGridLayoutManager.b(firstItemPositions);
            RCVPullToRefresh.findMaxValue(refresh, firstItemPositions);
            int[] spanCount = staggeredGridLayoutManager.a(firstItemPositions);
            RCVPullToRefresh.setScrollY(refresh, spanCount[0]);
        }
        // 边界偏移量（结果未被使用）
        int BOUNDARY_OFFSET = 5;
        int currentTotalCount = totalItemCount - BOUNDARY_OFFSET;
    }
}
