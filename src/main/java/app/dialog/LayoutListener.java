/*
 * Scrolls the comment list to owner.position at the next global layout pass, then stops listening.
 * The handler constructor argument is not kept.
 */
package app.dialog;

import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CommentDialog owner;

    public LayoutListener(final CommentDialog.MessageHandler handler, final CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this one-shot, so later layout passes do not scroll the list
        // back.
        AppCompatDelegateImpl.Helpers.removeGlobalLayoutListener(owner.recyclerView, this);
        owner.recyclerView.scrollToPosition(owner.position);
    }

}
