package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;

/** Adds the sent message of a picture taken with the camera to the chat, as ChatMessageListener does. */
public class ChatDetailHistoryListener extends ChatMessageListener {
    public ChatDetailHistoryListener(ChatDetailActivity activity) { super(activity); }
}
