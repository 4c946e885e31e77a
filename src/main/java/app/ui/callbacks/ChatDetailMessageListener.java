package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;

/** Adds the sent message of a picture picked from the album to the chat, as ChatMessageListener does. */
public class ChatDetailMessageListener extends ChatMessageListener {
    public ChatDetailMessageListener(ChatDetailActivity activity) { super(activity); }
}
