package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;

/** Adds the sent message of a shared location to the chat, as ChatMessageListener does. */
public class ChatDetailRecordListener extends ChatMessageListener {
    public ChatDetailRecordListener(ChatDetailActivity activity) { super(activity); }
}
