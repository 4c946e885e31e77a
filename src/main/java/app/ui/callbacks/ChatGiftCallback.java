/*
 * Reacts to a gift sent from the chat screen's gift dialog. It appends the returned message to the
 * chat list, notifies the list of the insertion and schedules a delayed scroll to the bottom. It
 * then shows the send animation for that single gift.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.widget.RCVPullToRefresh;

import app.dialog.GiftAnimDialog;
import app.dialog.GiftDialog;
import app.model.Gift;
import app.model.Message2;

import java.util.ArrayList;
import java.util.List;

public class ChatGiftCallback implements GiftDialog.OnGiftSentListener {

    public final ChatDetailItemClickListener owner;

    public ChatGiftCallback(ChatDetailItemClickListener owner) { this.owner = owner; }

    @Override
    public void onGiftSent(Gift gift, Message2 message) {
        ChatDetailActivity.getMessages(owner.activity).add(message);
        final RCVPullToRefresh lv = ChatDetailActivity.getRecyclerView(owner.activity);
        // The index is taken after the add, so it is the new message's index, and the header
        // offset maps it to a list position.
        int itemCount = ChatDetailActivity.getMessages(owner.activity).size() - 1;
        lv.notifyItemInserted(itemCount + ChatDetailActivity.getHeaderOffset(owner.activity));
        // The scroll runs 500 ms later on the chat screen's handler, after the insert
        // notification.
        ChatDetailActivity.getHandler(owner.activity).postDelayed(new ChatDetailDelayedScroll(this), 500);

        List<Gift> list = new ArrayList<>();
        list.add(gift);
        GiftAnimDialog animDialog = new GiftAnimDialog(owner.activity, list, GiftAnimDialog.GiftAnimType.SEND);
        animDialog.show();
    }
}
