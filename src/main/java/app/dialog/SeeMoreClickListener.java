/*
 * Finds the tapped row, resolves its top-level comment and starts LoadMoreThread for it on the
 * comment dialog's executor.
 */
package app.dialog;

import android.view.View;

import com.obvetro.truer.R;

import app.model.Comment;
import app.model.SubComment;
import app.util.UiHelper;

/**
 * "See more" on a row: loads the next page of replies of the row's top-level comment.
 */
public class SeeMoreClickListener implements View.OnClickListener {

    public final CommentDialog.CommentAdapter adapter;

    public SeeMoreClickListener(CommentDialog.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View itemRoot = UiHelper.findParentById(v, R.id.rl_parent);
        // The button sits inside the row, so the rl_parent ancestor gives the adapter position;
        // with no ancestor the position counts as -1 and the click does nothing.
        int position = itemRoot == null ? -1 : adapter.dialog.recyclerView.getChildAdapterPosition(itemRoot);
        if (position >= 0) {
            Object item = adapter.items.get(position);
            // A reply row loads more replies for the comment it is attached to.
            Comment comment = item instanceof Comment ? (Comment) item : ((SubComment) item).attachment;
            adapter.dialog.executor.execute(adapter.dialog.new LoadMoreThread(comment));
        }
    }
}
