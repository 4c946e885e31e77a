/*
 * Starts a new ChatLoadThread on every pull-to-refresh gesture, passing this listener so the
 * thread can reach the chat activity.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.widget.RCVPullToRefresh;

/** Pull to refresh listener. */
public class ChatRefreshListener implements RCVPullToRefresh.OnRefreshListener {
    public final ChatDetailActivity activity;

    public ChatRefreshListener(ChatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        new ChatLoadThread(this).start();
    }
}
