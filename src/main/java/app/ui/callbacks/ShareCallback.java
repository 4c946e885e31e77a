/*
 * Plays the send animation after a gift is sent. The selected gift is wrapped in a one-item list
 * and shown in a GiftAnimDialog of type SEND, using the host fragment's context. The reply message
 * is not used.
 */
package app.ui.callbacks;

import java.util.ArrayList;
import java.util.List;

import app.dialog.GiftAnimDialog;
import app.dialog.GiftDialog;
import app.model.Gift;
import app.model.Message2;

public class ShareCallback implements GiftDialog.OnGiftSentListener {
    public final SquareGiftClickListener outer;
    public ShareCallback(SquareGiftClickListener outer) {
        this.outer = outer;
    }
    @Override
    public void onGiftSent(Gift selected, Message2 reply) {
        List<Gift> gifts = new ArrayList<>();
        gifts.add(selected);
        new GiftAnimDialog(this.outer.host.fragment.getContext(),
                gifts, GiftAnimDialog.GiftAnimType.SEND).show();
    }
}
