/*
 * Exercises the non-VIP daily load quota on two Find pages: the four-card recommendations and the
 * voice cards. Both tests end in limitThenVipPasses. It taps until the app starts a screen and
 * expects 21 loading taps before that. It checks the started screen is the membership page with
 * the quota name as order source. Then it makes the user VIP on the stub server, logs in again,
 * and expects the next tap to load instead. The voice test's tap also answers the record-a-voice
 * dialog whenever it appears.
 */
package jobs.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.truer.ui.MemberActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.ErrorInfo;
import app.model.Moment;
import app.recorder.AudioRecorder;
import app.model.UserProfile;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DailyLimitTest {
    /** Taps until the app opens another screen; returns the taps that loaded cards before it. */
    static int tapsUntilStarted(MainActivity main, Runnable tap, BooleanSupplier loaded) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // At most 30 taps; -1 means none of them started a screen.
        for (int i = 0; i < 30; i++) {
            tap.run();
            // peek leaves the intent queued, so limitThenVipPasses can still take it with
            // getNextStartedActivity.
            Intent started = shadowOf(main).peekNextStartedActivity();
            if (started != null) return i;
            // A tap that stays on the page must finish loading before the next one, or the next
            // tap meets a disabled button.
            assertTrue(Phone.waitFor(loaded, 20));
        }
        return -1;
    }

    /** The 21st tap opens the membership page, ordered from the quota; once the user is a VIP, the next tap loads again. */
    static void limitThenVipPasses(MainActivity main, long me, Runnable tap, BooleanSupplier loaded, ApiClient.QuotaType from) throws Exception {
        // 21 means taps 0 to 20 each loaded a batch and the tap at index 21 started a screen.
        assertEquals(21, tapsUntilStarted(main, tap, loaded));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(from.name(), started.getStringExtra("EXTRA_STR_ORDER_FROM"));
        StubServers.backend().setVip(me, 30);
        // The fresh login carries the server's VIP state into the app's user before the next tap.
        Accounts.login(me);
        tap.run();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(Phone.waitFor(loaded, 20));
    }

    /** B2: a complete non-VIP profile loads 21 batches a day (NON_VIP_DAILY_MAX_SWIPE 20), then the membership page; a VIP goes on. */
    @Test
    public void findDailyLimitThenVipPasses() throws Exception {
        for (String n : new String[]{"Amy", "Bea", "Cat", "Dot"}) Accounts.register(n, UserProfile.Gender.FEMALE);
        long me = Accounts.register("Me", UserProfile.Gender.MALE, UserProfile.FigureType.STRONG);
        // Sets the children status and uploads a picture; with the figure from registration, the
        // profile counts as complete, so Find does not stop at the completion gate.
        UserProfile u = ApiClient.getInstance().getLoginUser(new ErrorInfo());
        u.childrenStatus = UserProfile.ChildrenStatus.ZERO;
        ApiClient.getInstance().modifyUser(u);
        File f = new File(Phone.context().getExternalFilesDir(null), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ApiClient.getInstance().uploadMomentImage(f.getAbsolutePath(), null);
        // Logs in again so the app's user includes these edits.
        Accounts.login(me);
        MainActivity main = FindTest.openFind();
        View next = main.findViewById(R.id.tv_next);
        // A batch has loaded when next is enabled again and the fourth card has a name.
        BooleanSupplier loaded = () -> next.isEnabled() && FindTest.name(main, 3).length() > 0;
        limitThenVipPasses(main, me, next::performClick, loaded, ApiClient.QuotaType.FREE_CHAT_DAILY_MAX);
    }

    /** B6: a non-VIP records a voice when asked, swipes 21 voice cards a day (NON_VIP_DAILY_MAX_SWIPE_VOICE 20), then gets the membership page; a VIP goes on. */
    @Test
    public void voiceDailyLimitThenVipPasses() throws Exception {
        // Gives the voice page 24 women with one voice moment each to swipe through.
        for (int i = 0; i < 24; i++) {
            Accounts.register("V" + i, UserProfile.Gender.FEMALE);
            Accounts.publish(Moment.MomentType.AUDIO, "v" + i);
        }
        long me = Accounts.register("Me", UserProfile.Gender.MALE);
        MainActivity main = Phone.start(new Intent(Phone.context(), MainActivity.class));
        // Switches to the voice page through the slider tab that shows the voice label.
        VoiceTest.withText(main.findViewById(R.id.pagerSlider), main.getString(R.string.main_slider_voice)).performClick();
        View page = main.findViewById(R.id.child2);
        TextView name = page.findViewById(R.id.tv_name), next = page.findViewById(R.id.tv_next);
        // The first voice card has loaded once its name reads "| V" plus a number.
        assertTrue(Phone.waitFor(() -> name.getText().toString().startsWith("| V"), 20));
        // One-element array so the lambda can keep the name seen before each tap.
        String[] before = {""};
        Runnable tap = () -> {
            before[0] = name.getText().toString();
            next.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the recording dialog has tv_second; with any other dialog, or none, the tap
            // just loaded a card.
            if (d == null || !d.isShowing() || d.findViewById(R.id.tv_second) == null) return;
            d.findViewById(R.id.iv_record).performClick();
            assertTrue(Phone.waitFor(() -> d.findViewById(R.id.iv_record).isSelected(), 5));
            // The record click sets AudioRecorder's filePath, so the file is written only after
            // that click is seen selected.
            try (FileOutputStream out = new FileOutputStream(AudioRecorder.getInstance().filePath)) {
                out.write(new byte[2048]); // the microphone's output: Robolectric's MediaRecorder writes none
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The condition is never true, so this just waits out its full 4 before the stop
            // click.
            Phone.waitFor(() -> false, 4);
            d.findViewById(R.id.iv_record).performClick();
            d.findViewById(R.id.tv_ok).performClick();
            assertTrue(Phone.waitFor(() -> !d.isShowing(), 20));
            // The answered card is tapped again, so the baseline name is taken anew before that
            // tap.
            before[0] = name.getText().toString();
            next.performClick();
        };
        // A card has loaded when next is enabled and the name differs from the one before the last
        // tap.
        BooleanSupplier loaded = () -> next.isEnabled() && !name.getText().toString().equals(before[0]);
        limitThenVipPasses(main, me, tap, loaded, ApiClient.QuotaType.NEXT_BATCH_AUDIO);
        // The recorded voice must have been published as a moment of mine.
        assertTrue(StubServers.backend().moments().stream().anyMatch(m -> m.get("userId").getAsLong() == me));
    }
}
