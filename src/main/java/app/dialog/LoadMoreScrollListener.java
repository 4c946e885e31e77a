/*
 * When the comment list stops scrolling, this starts a background load of more comments if four
 * conditions hold. The last drag moved upward, the last visible item is within ten of the end,
 * more comments exist, and no load is running.
 */
package app.dialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final CommentDialog owner;

    public LoadMoreScrollListener(CommentDialog commentDialog) {
        this.owner = commentDialog;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        if (state == 0) {
            RecyclerView.LayoutManager layoutManager = this.owner.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int itemCount = layoutManager.getItemCount();
                int lastVisible = manager.findLastCompletelyVisibleItemPosition();
                // findLastCompletelyVisibleItemPosition returns -1 when no item is fully on
                // screen, for example a single tall item, so the partly visible last item is used
                // instead.
                if (lastVisible == -1) {
                    lastVisible = manager.findLastVisibleItemPosition();
                }
                // With 50 items, a last visible position of 40 qualifies because 40 >= 50 - 10.
                synchronized ("SYN_HAS_MORE") {
                    if (lastVisible >= itemCount - 10 && this.owner.dragOffset > 0.0f && this.owner.hasMore && this.owner.loaded) {
                        // Clearing loaded inside the lock, before queuing the task, stops further
                        // idle events from starting a second load until loaded becomes true again.
                        this.owner.loaded = false;
                        this.owner.executor.execute(this.owner.new LoadCommentsThread());
                    }
                }
            }
        }
    }
}
