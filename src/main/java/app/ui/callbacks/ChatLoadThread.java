/*
 * Loads older chat messages for pull-to-refresh on a worker thread and hands the list to the chat
 * screen's handler as a message with what 0 and the list in obj.
 */
package app.ui.callbacks;

import android.os.Message;

import com.obvetro.truer.ui.ChatDetailActivity;

import java.util.List;

import app.db.ScannerDatabase;
import app.model.Message2;

/** Loads earlier chat messages in a background thread. */
public class ChatLoadThread extends Thread {
    public final ChatRefreshListener owner;

    public ChatLoadThread(ChatRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long current = System.currentTimeMillis();
        // The first shown message's time bounds the database query; with no messages shown, the
        // current time is used instead.
        long startTime = ChatDetailActivity.getMessages(owner.activity).size() > 0 ? ((Message2) ChatDetailActivity.getMessages(owner.activity).get(0)).time : current;
        ScannerDatabase db = new ScannerDatabase(owner.activity);
        db.open();
        List<Message2> lst = db.loadRecentMessages(ChatDetailActivity.getFriendId(owner.activity), startTime);
        Message msg = ChatDetailActivity.getHandler(owner.activity).obtainMessage(0);
        msg.obj = lst;
        ChatDetailActivity.getHandler(owner.activity).sendMessageDelayed(msg, 1000L);
        db.close();
    }
}
