/*
 * Scrolls the chat message list to its newest message, reaching the chat screen through the gift
 * callback's owning click listener.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatDetailDelayedScroll implements Runnable {

    public final ChatGiftCallback owner;

    public ChatDetailDelayedScroll(ChatGiftCallback owner) { this.owner = owner; }

    @Override
    public void run() {
        final RecyclerView lv = ChatDetailActivity.getRecyclerView(owner.owner.activity);
        int itemCount = ChatDetailActivity.getMessageAdapter(owner.owner.activity).getItemCount() - 1;
        // Last adapter index plus the header offset: 10 messages and one header give 9 + 1 =
        // position 10.
        lv.scrollToPosition(itemCount + ChatDetailActivity.getHeaderOffset(owner.owner.activity));
    }
}
