/*
 * Reacts to a gift sent from a user's resume screen. It plays the send animation and records the
 * gift in that user's gift list, creating the list if it is null. It then sends message 6 to the
 * activity's handler.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.ResumeActivity;

import app.dialog.GiftAnimDialog;
import app.dialog.GiftDialog;
import app.model.Gift;
import app.model.Message2;

import java.util.ArrayList;
import java.util.List;

public class ResumeGiftCallback implements GiftDialog.OnGiftSentListener {

    public final ResumeActivity activity;

    public ResumeGiftCallback(ResumeActivity activity) { this.activity = activity; }

    @Override
    public void onGiftSent(Gift gift, Message2 message) {
        List<Gift> list = new ArrayList<>();
        list.add(gift);
        GiftAnimDialog animDialog = new GiftAnimDialog(activity, list, GiftAnimDialog.GiftAnimType.SEND);
        animDialog.show();

        List<Gift> giftList = ResumeActivity.getUser(activity).giftInfoList;
        if (giftList == null) {
            giftList = new ArrayList<>();
            ResumeActivity.getUser(activity).giftInfoList = giftList;
        }
        boolean newGift = true;
        // A gift already listed gets its sortIndex raised and moves to the front, so sortIndex 3
        // becomes 4 at index 0. The loop breaks right after the remove, so it never reads past the
        // change.
        for (int i = 0; i < giftList.size(); ++i) {
            Gift giftTmp = giftList.get(i);
            if (giftTmp.giftId == gift.giftId) {
                ++giftTmp.sortIndex;
                giftList.remove(giftTmp);
                giftList.add(0, giftTmp);
                newGift = false;
                break;
            }
        }
        // A new gift starts at sortIndex 1 and is appended to the end of the list.
        if (newGift) {
            gift.sortIndex = 1;
            giftList.add(gift);
        }
        ResumeActivity.getHandler(activity).sendEmptyMessage(6);
    }
}
