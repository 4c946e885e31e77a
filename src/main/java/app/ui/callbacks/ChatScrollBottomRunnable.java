/*
 * Does the same scroll-to-last-message step. It reaches the activity through the
 * ChatToggleRunnable that posts it 500 ms after switching back to the text input.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatScrollBottomRunnable implements Runnable {
  public final ChatToggleRunnable parent;

  public ChatScrollBottomRunnable(ChatToggleRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    RecyclerView rv = ChatDetailActivity.getRecyclerView(parent.activity);
    int lastIndex = ChatDetailActivity.getMessageAdapter(parent.activity).getItemCount() - 1;
    // The counts are read at run time, so messages added during the delay are included in the
    // target.
    rv.scrollToPosition(ChatDetailActivity.getHeaderOffset(parent.activity) + lastIndex);
  }
}
