/*
 * Helpers shared by the moments tests. Accounts are registered and logged in through the app's
 * ApiClient singleton, so each later ApiClient call acts as the account signed in most recently.
 * Ids and stored moments are read directly from the stub server. momentsPage opens MainActivity
 * and selects its moments tab, toast reads the latest custom toast, and picture writes a small red
 * JPEG into the cache directory for upload.
 */
package jobs.moments;

import android.graphics.Bitmap;
import android.graphics.Color;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.widget.PagerSlider;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.model.Moment;
import app.model.UserProfile;
import app.util.ApiClient;
import app.ui.callbacks.MomentListFragment;
import host.Phone;
import stubserver.StubServers;

/** Accounts made through the app's own ApiClient (register, then log in); a picture file on the device. */
final class Users {
    /** Registers (4 men first, so the Find page has its four cards) and logs in a woman. */
    static long login(String phone, String name) throws Exception {
        // register returns early when the phone is already known, so logging in an existing
        // account just signs it in again.
        register(phone, name, UserProfile.Gender.FEMALE);
        return signIn(phone);
    }

    static long signIn(String phone) throws Exception {
        // The returned id comes from the stub server's phone lookup, not from the login call.
        ApiClient.getInstance().login(phone, -1, null, "secret1", -1, -1, null, true);
        return StubServers.backend().userIdByPhone(phone);
    }

    /** Posts a moment as the logged-in user through ApiClient; a picture is uploaded first when given. */
    static long post(String text, String picture) throws Exception {
        Moment m = new Moment();
        m.body = m.new MomentBody();
        m.body.text = text;
        // The type is TEXT unless a picture is given; then it becomes IMG, and the one uploaded
        // URL forms the image list.
        m.momentType = Moment.MomentType.TEXT;
        if (picture != null) {
            m.momentType = Moment.MomentType.IMG;
            Moment.ImageItem img = m.new ImageItem();
            ApiClient.getInstance().refreshUploadToken();
            img.url = ApiClient.getInstance().uploadFileToOss(new File(picture), ApiClient.UploadDir.moment, null, ApiClient.MediaType.Pic);
            m.body.images = new ArrayList<>(Collections.singletonList(img));
        }
        return ApiClient.getInstance().publishMoment(m).momentId;
    }

    static void register(String phone, String name, UserProfile.Gender sex) throws Exception {
        Phone.context();
        // Before a woman is registered, makes sure four men with phones 13900000990 to 13900000993
        // exist. The recursive calls pass MALE, so they skip this loop.
        for (int i = 0; sex == UserProfile.Gender.FEMALE && i < 4; i++) if (StubServers.backend().userIdByPhone("1390000099" + i) == null) register("1390000099" + i, "Man" + i, UserProfile.Gender.MALE);
        // A phone that is already registered is skipped, so tests can call login for the same
        // phone repeatedly.
        if (StubServers.backend().userIdByPhone(phone) != null) return;
        UserProfile p = new UserProfile();
        // The qq field is "qq" plus the phone, which FeedTest reads back from the clipboard.
        p.qq = "qq" + phone;
        p.phoneNumber = phone;
        p.password = "secret1";
        p.name = name;
        p.sex = sex;
        ApiClient.getInstance().registerUser(p, null);
    }

    /** The Moments page of MainActivity, opened by its tab as the user does. */
    static MomentListFragment momentsPage() {
        MainActivity main = Phone.start(new Intent(Phone.context(), MainActivity.class));
        PagerSlider tabs = main.findViewById(R.id.pagerSlider);
        // Clicks the tab whose text equals the moments title. The fragment is then looked up in
        // container child3.
        for (View tab : tabs.getTouchables())
            if (tab instanceof TextView && ((TextView) tab).getText().toString().equals(main.getString(R.string.main_slider_moment))) tab.performClick();
        Phone.idle();
        return (MomentListFragment) main.getSupportFragmentManager().findFragmentById(R.id.child3);
    }

    /** The text of the app's latest (custom-view) toast. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns an empty string when no toast has shown, so the callers' contains checks fail
        // instead of throwing.
        return t == null ? "" : Phone.texts(t.getView()).toString();
    }

    static long lastMomentOf(long user) {
        long id = -1;
        // Keeps the largest id among this user's moments on the stub server; stays -1 when there
        // are none.
        for (JsonObject m : StubServers.backend().moments()) if (m.get("userId").getAsLong() == user) id = Math.max(id, m.get("id").getAsLong());
        return id;
    }

    static String picture(String name) throws Exception {
        // 64 by 48 pixels, filled red and saved as JPEG at quality 90. PublishMomentTest checks
        // the width of 64.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(Phone.context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }
}
