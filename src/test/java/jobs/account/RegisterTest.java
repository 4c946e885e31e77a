/*
 * Drives the three registration screens as a user would by clicking their views, then checks the
 * result on the stub backend. stepOne prepares the first screen for both tests. The long test goes
 * through several steps on that screen: it answers the album and crop requests with a real image
 * file, types a nickname and confirms an expectation. It then enters a phone number and the SMS
 * code the stub server recorded, sets a password, and checks that the stored user has the name and
 * an uploaded head image. The short test checks that the first screen will not advance without an
 * avatar.
 */
package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.OneRegisActivity;
import com.obvetro.truer.ui.PasswordActivity;
import com.obvetro.truer.ui.TwoRegisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.model.MediaInfo;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Both tests start from the same state: Acct.chooseSex runs before the screen is started, and
     * the iv_agree view is clicked once it is up.
     */
    private static OneRegisActivity stepOne() {
        Acct.chooseSex();
        OneRegisActivity one = Phone.start(new Intent(Phone.context(), OneRegisActivity.class));
        one.findViewById(R.id.iv_agree).performClick();
        return one;
    }

    /** A9-A11: avatar from the album (cropped), nickname, expectation; phone + SMS code; password: the account is created with the avatar uploaded. */
    @Test
    public void registerInThreeSteps() throws Exception {
        OneRegisActivity one = stepOne();
        one.findViewById(R.id.iv_head).performClick();
        // Taps the album entry in the dialog the avatar view opens, which makes the screen start a
        // picker whose intent nextStarted then returns.
        Acct.tap(Acct.dialog(), "从相册选择");
        Intent album = Acct.nextStarted();
        File pic = new File(one.getCacheDir(), "pic.png");
        // A 64x64 ARGB bitmap written as PNG gives the picker result a real image file on disk;
        // its pixels are never checked.
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaInfo m = new MediaInfo();
        m.path = pic.getPath();
        ArrayList<MediaInfo> picked = new ArrayList<>();
        picked.add(m);
        // Returns the album intent as RESULT_OK with a one-item MediaInfo list under "selections";
        // the screen reacts by starting the crop step.
        Shadows.shadowOf(one).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selections", picked));
        Intent crop = Acct.nextStarted();
        String savePath = crop.getStringExtra("savePath");
        // No crop screen runs, so the test writes the output itself by copying the picture to the
        // savePath the screen chose. The path handed back next then points at a real file.
        java.nio.file.Files.copy(pic.toPath(), new File(savePath).toPath());
        Shadows.shadowOf(one).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("savePath", savePath));
        one.findViewById(R.id.regis_name).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(name).getView()).setText("Alice");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the positive button before the next click reads the screen's state.
        Phone.idle();
        one.findViewById(R.id.regis_expectation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_okbutton).performClick();
        one.findViewById(R.id.next_include).performClick();

        TwoRegisActivity two = Phone.start(Acct.nextStarted());
        String phone = Acct.newPhone();
        Acct.type(two, R.id.et_phone, phone);
        two.findViewById(R.id.tv_count).performClick();
        // The SMS code exists on the stub backend only after the count view's click requested it;
        // the backend keys it by the phone with the +86 prefix.
        assertTrue(Phone.waitFor(() -> StubServers.backend().smsCode("+86" + phone) != null, 10));
        Acct.type(two, R.id.et_verifyCode, StubServers.backend().smsCode("+86" + phone));
        two.findViewById(R.id.next_include).performClick();
        // Waits up to 10 for the screen the phone step starts, which must be the password screen.
        PasswordActivity pass = (PasswordActivity) Phone.next(10);
        Acct.type(pass, R.id.et_password, "secret1");
        pass.findViewById(R.id.next_include).performClick();
        // Success is the password screen finishing with RESULT_OK; only then is the user looked up
        // by phone.
        assertTrue(Phone.waitFor(pass::isFinishing, 20));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pass).getResultCode());
        JsonObject user = StubServers.backend().user(StubServers.backend().userIdByPhone("+86" + phone));
        assertEquals("Alice", user.get("name").getAsString());
        String url = user.get("headImgUrl").getAsString();
        // The object key is whatever follows "/res/" in headImgUrl, hence the offset of 5, that
        // marker's length: ".../res/a.png" gives "a.png", which must exist in the stub store.
        assertNotNull(StubServers.object(url.substring(url.indexOf("/res/") + 5)));
    }

    /** A9: "next" without an avatar says so. */
    @Test
    public void avatarIsRequired() {
        OneRegisActivity one = stepOne();
        one.findViewById(R.id.next_include).performClick();
        // Without an avatar the click shows the screen's avatar prompt as a toast and starts
        // nothing.
        assertEquals("请选择头像图片", Acct.toast());
        assertEquals(null, Acct.nextStarted());
    }
}
