package app.dialog;

import android.view.View;

/**
 * When the comment panel gets shorter (the keyboard opens) while replying, keeps the row being
 * replied to in view.
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final CommentDialog owner;

    public LayoutChangeListener(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom < oldBottom && owner.replyTarget != null && owner.adapter != null) {
            int position = owner.adapter.items.indexOf(owner.replyTarget);
            if (position >= 0) {
                owner.recyclerView.scrollToPosition(position);
            }
        }
    }
}
