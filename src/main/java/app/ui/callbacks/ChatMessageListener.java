/*
 * Passes each message that MessageSender reports back to the chat activity through addMessage. It
 * keeps no state besides the activity reference.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;

import app.constant.MessageSender;
import app.model.Message2;

public class ChatMessageListener implements MessageSender.Callback {
    public final ChatDetailActivity activity;

    public ChatMessageListener(ChatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Message2 message) {
        activity.addMessage(message);
    }
}
