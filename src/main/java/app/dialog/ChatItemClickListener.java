/*
 * Handles a click inside a comment row by finding the row, resolving its adapter position and
 * item, and running a CommentDialog LikeThread on the dialog's executor. The thread gets the
 * adapter's liked and unliked icons and the row's view holder.
 */
package app.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.UiHelper;

import com.obvetro.truer.R;

public class ChatItemClickListener implements View.OnClickListener {
    public final CommentDialog.CommentAdapter adapter;
    public ChatItemClickListener(CommentDialog.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Walks up from the clicked view to the row root with id rl_parent, so a click on any
        // nested view maps to the same row.
        View itemRoot = UiHelper.findParentById(v, R.id.rl_parent);
        if (itemRoot != null) {
            int position = adapter.dialog.recyclerView.getChildAdapterPosition(itemRoot);
            // getChildAdapterPosition returns -1 for a row that is being removed or not yet laid
            // out; such clicks are ignored.
            if (position >= 0) {
                Object item = adapter.items.get(position);
                RecyclerView.ViewHolder vh = adapter.dialog.recyclerView.findViewHolderForAdapterPosition(position);
                // The holder is null when the row is not currently bound, and then no like task
                // runs.
                if (vh != null) {
                    adapter.dialog.executor.execute(adapter.dialog.new LikeThread(item, adapter.unlikedIcon, adapter.likedIcon,vh));
                }
            }
        }
    }
}
