/*
 * Closes the face container when a finger goes down on the chat area, and hides the soft keyboard
 * on every touch event.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.ui.ChatDetailActivity;

/** Hides the bottom panel when the chat is touched. */
public class ChatTouchListener implements View.OnTouchListener {

    public final ChatDetailActivity activity;

    public ChatTouchListener(ChatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ChatDetailActivity.getFaceContainer(activity).getVisibility() == View.VISIBLE) {
                ChatDetailActivity.getFaceContainer(activity).setVisibility(View.GONE);
            }
        }
        AppCompatDelegateImpl.Helpers.hideKeyboard(activity);
        // Returning false leaves the event unconsumed, so the touched view still scrolls and
        // handles clicks.
        return false;
    }
}
