package jobs.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.UserProfile;
import app.util.ApiClient;

import org.robolectric.shadows.ShadowDialog;

import host.Phone;
import stubserver.StubServers;

/** Account setup as the app does it, shared by the account job tests. */
final class Acct {
    private static int seq;

    /** A phone number no other test uses (the stub servers live for the whole run). */
    static String newPhone() { return String.format("139%04d%04d", (int) (System.currentTimeMillis() % 10000), ++seq); }

    /** The first-start sex choice (IntroActivity, as the launcher opens it for a new user): male. */
    static void chooseSex() {
        Activity intro = Phone.start(new Intent(Phone.context(), com.obvetro.truer.ui.IntroActivity.class));
        Phone.click(intro.getWindow().getDecorView(), "男");
        Phone.click(intro.getWindow().getDecorView(), "下一步");
        Phone.click(dialog(), "确定");
        nextStarted();
    }

    /** Creates an account through ApiClient.registerUser, as PasswordActivity's RegisterThread does; the app is then logged in. */
    static long register(String phone, String password) throws Exception { return register(phone, password, UserProfile.Gender.MALE); }

    /** Four women on the server, so the main screen's Find page has its four cards. */
    static void crowd() throws Exception {
        for (int i = 0; i < 4; i++) register(newPhone(), "x", UserProfile.Gender.FEMALE);
    }

    static long register(String phone, String password, UserProfile.Gender sex) throws Exception {
        Phone.context();
        UserProfile u = new UserProfile();
        u.phoneNumber = "+86" + phone;
        u.countryCode = 86;
        u.name = "Tester";
        u.sex = sex;
        u.password = AppCompatDelegateImpl.Helpers.md5(password);
        ApiClient.getInstance().registerUser(u, null);
        return StubServers.backend().userIdByPhone("+86" + phone);
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Taps the text where the user sees it: the nearest view around it that takes clicks. */
    static void tap(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Phone.idle();
    }

    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : String.join("", Phone.texts(t.getView()));
    }

    static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /** The user taps the link in the text that shows these words. */
    static void tapLink(TextView text, String words) {
        Spanned s = (Spanned) text.getText();
        int at = s.toString().indexOf(words) + 1;
        s.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        Phone.idle();
    }

    static Intent nextStarted() { return org.robolectric.Shadows.shadowOf((android.app.Application) Phone.context()).getNextStartedActivity(); }
}
