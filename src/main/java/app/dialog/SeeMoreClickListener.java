package app.dialog;

import android.view.View;

import com.obvetro.truer.R;

import app.model.Comment;
import app.model.Comment2;
import app.util.UiHelper;

/**
 * "See more" on a row: loads the next page of replies of the row's top-level comment.
 */
public class SeeMoreClickListener implements View.OnClickListener {

    public final CommentDialog.CommentAdapter holder;

    public SeeMoreClickListener(CommentDialog.CommentAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        View itemRoot = UiHelper.findParentById(v, R.id.rl_parent);
        int position = itemRoot == null ? -1 : holder.dialog.recyclerView.getChildAdapterPosition(itemRoot);
        if (position >= 0) {
            Object item = holder.items.get(position);
            Comment comment = item instanceof Comment ? (Comment) item : ((Comment2) item).attachment;
            holder.dialog.executor.execute(holder.dialog.new LoadMoreThread(comment));
        }
    }
}
