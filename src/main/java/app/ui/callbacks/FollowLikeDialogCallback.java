/*
 * Runs when a moment's comment dialog closes and writes the moment's current comment count into
 * the row at the captured position, whatever the commented flag holds.
 */
package app.ui.callbacks;

import android.widget.TextView;

import com.obvetro.truer.ui.FollowActivity;

import app.dialog.CommentDialog;
import app.model.Moment;

public class FollowLikeDialogCallback implements CommentDialog.DismissListener {

    public final FollowCommentClickListener owner;
    public final int position;
    public final Moment moment;

    public FollowLikeDialogCallback(FollowCommentClickListener owner, int position, Moment moment) {
        this.owner = owner;
        this.position = position;
        this.moment = moment;
    }

    @Override
    public void onDismissed(boolean commented) {
        FollowActivity.MomentAdapter.MomentHolder holder =
                (FollowActivity.MomentAdapter.MomentHolder) FollowActivity.getRecyclerView(owner.owner.activity).findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition returns null when that row is not laid out, and then
        // nothing is updated.
        if (holder != null) {
            TextView view = holder.commentCountText;
            view.setText(String.valueOf(moment.commentCount));
        }
    }
}
