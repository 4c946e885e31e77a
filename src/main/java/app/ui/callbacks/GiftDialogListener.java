/*
 * On a sent gift, wraps it in a one-item list and shows a new GiftAnimDialog of type SEND in the
 * fragment's context; the message argument is not used.
 */
package app.ui.callbacks;

import java.util.ArrayList;
import java.util.List;

import app.dialog.GiftAnimDialog;
import app.dialog.GiftDialog;
import app.model.Gift;
import app.model.Message2;

/** Plays the send animation for the gift sent from the voice page. */
public class GiftDialogListener implements GiftDialog.OnGiftSentListener {
    public final SwipeVoiceFragment fragment;

    public GiftDialogListener(SwipeVoiceFragment fragment) { this.fragment = fragment; }

    @Override
    public void onGiftSent(Gift gift, Message2 message) {
        List<Gift> gifts = new ArrayList<>();
        gifts.add(gift);
        new GiftAnimDialog(fragment.getContext(), gifts, GiftAnimDialog.GiftAnimType.SEND).show();
    }
}
