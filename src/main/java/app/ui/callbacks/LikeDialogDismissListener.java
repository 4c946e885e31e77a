/*
 * Refreshes the comment count shown on a moment's row from the moment object after the comment
 * dialog closes.
 */
package app.ui.callbacks;

import android.widget.TextView;

import app.dialog.CommentDialog;
import app.model.Moment;

/**
 * 评论弹窗关闭后刷新评论数
 */
public class LikeDialogDismissListener implements CommentDialog.DismissListener {

    public final MomentDetailClickListener outer;

    /**
     * This is the adapter position in the RecyclerView, header rows included, as captured when the
     * dialog opened.
     */
    public final int position;
    public final Moment moment;

    public LikeDialogDismissListener(MomentDetailClickListener outer, int position, Moment moment) {
        this.outer = outer;
        this.position = position;
        this.moment = moment;
    }

    @Override
    public void onDismissed(boolean isCommented) {
        final MomentListFragment.MomentAdapter.MomentViewHolder view = (MomentListFragment.MomentAdapter.MomentViewHolder) MomentListFragment.getRecyclerView(this.outer.adapter.fragment).findViewHolderForAdapterPosition(this.position);
        // The holder is null when the row has scrolled off screen, and then nothing is updated.
        // isCommented is not checked, so the count is rewritten either way.
        if (view != null) {
            TextView commentCountView = MomentListFragment.MomentAdapter.MomentViewHolder.getCommentCountView(view);
            commentCountView.setText(String.valueOf(this.moment.commentCount));
        }
    }
}
