package app.dialog;

import android.view.ViewTreeObserver;

/**
 * One-shot layout callback after a new comment is inserted at row 0: scrolls the list to the top.
 */
public class InsertLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CommentDialog owner;

    public InsertLayoutListener(final CommentDialog.MessageHandler handler, final CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.recyclerView.scrollToPosition(0);
    }
}
