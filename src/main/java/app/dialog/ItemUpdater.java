/*
 * Refreshes one comment row after a like request: it dismisses the comment dialog's loading
 * dialog, then reads the liked flag and like count from the LikeThread's target and redraws that
 * row's like icon and count. The LikeThread supplies the model, the row holder, both drawables and
 * the outer dialog.
 */
package app.dialog;

import android.graphics.drawable.Drawable;

import app.model.Comment;
import app.model.SubComment;

public class ItemUpdater implements Runnable {

    public final CommentDialog.LikeThread holder;

    public ItemUpdater(final CommentDialog.LikeThread likeThread) {
        this.holder = likeThread;
    }

    @Override
    public void run() {
        // 移除进度条
        holder.outer.loadingDialog.dismiss();
        // A Comment item pairs with CommentHolder, and anything else is cast to SubComment with
        // SubCommentHolder. A mismatched pair throws ClassCastException.
        final boolean like = this.holder.target instanceof Comment;
        // The flag only selects the branch for the model type; both branches apply the same icon
        // and count rules.
        if (like) {
            final Comment comment = (Comment) this.holder.target;
            final CommentDialog.CommentAdapter.CommentHolder commentHolder =
                    (CommentDialog.CommentAdapter.CommentHolder) this.holder.holder;
            // 赞图标
            final Drawable drawable = comment.liked ? this.holder.unlikeDrawable
                    : this.holder.likeDrawable;
            // The chosen drawable goes in the top slot, above the like text, with the other three
            // slots cleared.
            commentHolder.likeView
                    .setCompoundDrawables(null, drawable, null, null);
            // 赞计数
            final String count = comment.likeCount != 0 ? String.valueOf(comment.likeCount) : "";
            // A zero count clears the label instead of showing "0"; a count of 5 shows "5".
            commentHolder.likeView
                    .setText(count);
        }
        else {
            // Reply rows follow the same rules as top-level comments, using SubComment and
            // SubCommentHolder.
            final SubComment comment = (SubComment) this.holder.target;
            final CommentDialog.CommentAdapter.SubCommentHolder subCommentHolder =
                    (CommentDialog.CommentAdapter.SubCommentHolder) this.holder.holder;
            // 赞图标
            final Drawable drawable = comment.liked ? this.holder.unlikeDrawable
                    : this.holder.likeDrawable;
            subCommentHolder.likeView
                    .setCompoundDrawables(null, drawable, null, null);
            // 赞计数
            final String count = comment.likeCount != 0 ? String.valueOf(comment.likeCount) : "";
            subCommentHolder.likeView
                    .setText(count);
        }
    }

}
