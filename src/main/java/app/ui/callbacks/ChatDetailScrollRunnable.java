/*
 * Scrolls the chat screen's message list to its last item, offset by the header count, using the
 * activity passed in directly.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatDetailScrollRunnable implements Runnable {

    public final ChatDetailActivity activity;

    public ChatDetailScrollRunnable(ChatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final RecyclerView lv = ChatDetailActivity.getRecyclerView(activity);
        // getItemCount() - 1 is the last adapter index, and an empty adapter gives -1 before the
        // header offset is added.
        int itemCount = ChatDetailActivity.getMessageAdapter(activity).getItemCount() - 1;
        lv.scrollToPosition(itemCount + ChatDetailActivity.getHeaderOffset(activity));
    }
}
