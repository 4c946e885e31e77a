/*
 * Follows vertical finger movement over a view and stores the change between consecutive touch
 * events in the comment dialog's dragOffset. The dialog's initialTop holds the last Y seen, and -1
 * means no gesture is in progress.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener {
    public final CommentDialog owner;

    public DragTouchListener(CommentDialog commentDialog) {
        this.owner = commentDialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        CommentDialog commentDialog;
        // Actions 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE; other
        // actions, such as cancel, change nothing.
        switch (motionEvent.getAction()) {
            case 0:
                commentDialog = this.owner;
                if (commentDialog.initialTop == -1.0f) {
                    this.owner.initialTop = motionEvent.getY();
                    break;
                }
                break;
            case 1:
                this.owner.initialTop = -1.0f;
                break;
            case 2:
                float currentTop = motionEvent.getY();
                if (this.owner.initialTop == -1.0f) {
                    this.owner.initialTop = currentTop;
                }
                commentDialog = this.owner;
                // The offset is the previous Y minus the current Y, so moving up from 300 to 280
                // gives +20 and moving down gives a negative value.
                commentDialog.dragOffset = commentDialog.initialTop - currentTop;
                this.owner.initialTop = currentTop;
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles its own touch and
        // scrolling.
        return false;
    }
}
