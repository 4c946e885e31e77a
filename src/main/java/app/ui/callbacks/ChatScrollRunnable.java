/*
 * Scrolls the chat activity's RecyclerView to a position fixed at construction. As a Runnable it
 * can be posted and run later with that position.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatScrollRunnable implements Runnable {
    public final ChatDetailActivity activity;
    public final int position;
    public ChatScrollRunnable(ChatDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
    @Override
    public void run() {
        ChatDetailActivity.getRecyclerView(this.activity).scrollToPosition(this.position);
    }
}
