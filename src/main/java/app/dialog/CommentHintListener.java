/*
 * Puts the comment input's hint back whenever the keyboard watcher reports the keyboard as shown.
 */
package app.dialog;

import android.view.View;
import android.widget.FrameLayout;

import app.util.KeyboardHeightWatcher;

import com.obvetro.truer.R;

public class CommentHintListener implements KeyboardHeightWatcher.KeyboardListener {
    public final CommentDialog owner;

    public CommentHintListener(CommentDialog commentDialog) {
        this.owner = commentDialog;
    }

    @Override
    public void onKeyboardChanged(boolean visible, int top, FrameLayout.LayoutParams layoutParams, View dialogView) {
        // Only a shown keyboard does anything; a hide event leaves whatever hint the input already
        // has.
        if (visible) {
            this.owner.inputView.setHint(R.string.comment_input_hint);
        }
    }
}
