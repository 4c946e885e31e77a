/*
 * Marks a batch of loaded messages as state "1" in the chat screen's list and refreshes each
 * affected row; messages not found in the activity's list are skipped.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;

import java.util.List;

import app.model.Message2;

// 已读回执
public class ChatReadMarker implements Runnable {

    public final List items;
    public final ChatDetailActivity.HistoryLoaderThread owner;
    public ChatReadMarker(ChatDetailActivity.HistoryLoaderThread owner,List items){
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        Message2 m;
        for (int i = 0; i < items.size(); i++){
            m = (Message2) items.get(i);
            int index = ChatDetailActivity.getMessages(owner.activity).indexOf(m);
            // Lookup uses Message2 equality through indexOf, and the row is shifted by the header
            // offset: message index 3 with an offset of 1 refreshes adapter position 4.
            if (index >= 0) {
                m.state = "1";
                ChatDetailActivity.getRecyclerView(owner.activity).notifyItemChanged(ChatDetailActivity.getHeaderOffset(owner.activity) + index);
            }
        }
    }
}
