/*
 * Scrolls the chat detail list to its last message. The recycler view, message adapter and header
 * offset are read from the activity when it runs, not when it is built.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatAutoScrollRunnable implements Runnable {
  public final ChatDetailActivity activity;

  public ChatAutoScrollRunnable(ChatDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    RecyclerView rv = ChatDetailActivity.getRecyclerView(activity);
    int lastIndex = ChatDetailActivity.getMessageAdapter(activity).getItemCount() - 1;
    // The target adds the header offset to the last adapter index: one header row and 10 messages
    // give position 1 + 9 = 10.
    rv.scrollToPosition(ChatDetailActivity.getHeaderOffset(activity) + lastIndex);
  }
}
