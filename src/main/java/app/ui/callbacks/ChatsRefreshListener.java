/*
 * Pull-to-refresh listener that starts a new MessageLoader thread of the fragment on each refresh
 * gesture, so every pull reloads the chats.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ChatsFragment;
import com.obvetro.widget.RCVPullToRefresh;

public class ChatsRefreshListener implements RCVPullToRefresh.OnRefreshListener {

    public final ChatsFragment fragment;
    public ChatsRefreshListener(ChatsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.new MessageLoader().start();
    }
}
