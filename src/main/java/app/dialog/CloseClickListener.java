package app.dialog;

import android.view.View;

/**
 * Slides the comment panel out; AnimationEndListener dismisses the dialog when the slide ends.
 */
public class CloseClickListener implements View.OnClickListener {

    public final CommentDialog owner;

    public CloseClickListener(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.slideOutPanel();
    }
}
