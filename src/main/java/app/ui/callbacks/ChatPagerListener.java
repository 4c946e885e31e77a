package app.ui.callbacks;

import com.obvetro.truer.ui.ChatActivity;

/** The tab slider listener of the chat screen; like the main one it declares no methods. */
public class ChatPagerListener extends MainPagerListener {
    public ChatPagerListener(ChatActivity activity) {
        super(null);
    }
}
