package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.ChatActivity;

/** Passes tab changes of the chat screen to ChatActivity.selectTab with the previous and the new tab. */
public class ChatSwitcherListener extends MainSwitcherListener {
    public final ChatActivity chatActivity;

    public ChatSwitcherListener(ChatActivity activity) {
        super(null);
        this.chatActivity = activity;
    }

    @Override
    public void onPageSelected(int oldPage, int page, View view) {
        chatActivity.selectTab(oldPage, page);
    }
}
