/*
 * Registers Mia and Ben, gives Ben 100 coins and sends Mia a gift through the app's ApiClient. Mia
 * then logs in and opens the chat screen's gift tab, which must list Ben with the receive label.
 */
package jobs.gifts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvetro.truer.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.model.UserProfile;
import app.util.ApiClient;
import host.Phone;

/** G3 gift history: a gift Ben sent me shows on the gift tab of the chat screen, waiting to be received. */
@RunWith(RobolectricTestRunner.class)
public class GiftHistoryTest {
    @Test
    public void aReceivedGiftShowsInTheGiftTab() throws Exception {
        long mia = Users.register("Mia", UserProfile.Gender.FEMALE);
        long ben = Users.register("Ben", UserProfile.Gender.MALE);
        Users.coins(ben, 100);
        // Runs as Ben, since Users.coins logged him in again after the server credit; the first
        // gift of getGiftList is sent to Mia.
        ApiClient.getInstance().sendGift(mia, ApiClient.getInstance().getGiftList(new ArrayList<>()).get(0).giftId);
        Users.login(mia);
        Activity chats = Phone.start(new Intent(Phone.context(), ChatActivity.class));
        Phone.click(chats.getWindow().getDecorView(), "礼物");
        assertTrue(Phone.texts(chats).toString(), Phone.waitFor(() -> Phone.texts(chats).contains("Ben") && Phone.texts(chats).contains("点击领取"), 10));
    }
}
