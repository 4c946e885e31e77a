/*
 * Scrolls the chat detail list to its last message, at position header offset plus message count
 * minus one. All values are fetched when it runs.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatScrollEndRunnable implements Runnable {
  public final ChatDetailActivity activity;

  public ChatScrollEndRunnable(ChatDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    RecyclerView rv = ChatDetailActivity.getRecyclerView(activity);
    int lastIndex = ChatDetailActivity.getMessageAdapter(activity).getItemCount() - 1;
    rv.scrollToPosition(ChatDetailActivity.getHeaderOffset(activity) + lastIndex);
  }
}
