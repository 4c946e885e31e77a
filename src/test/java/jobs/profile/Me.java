package jobs.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppPreferences;
import host.Phone;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registers users through the app's own ApiClient; the last one registered is the logged-in user. */
final class Me {
    private static int n;
    private static String phone;

    static long register(String name, UserProfile.Gender sex) throws Exception {
        Phone.context();
        UserProfile p = new UserProfile();
        p.countryCode = 86;
        p.phoneNumber = phone = "+86139" + System.nanoTime() % 100000000L + n++;
        p.password = "secret1";
        p.name = name;
        p.sex = sex;
        ApiClient.getInstance().registerUser(p, null);
        return AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
    }

    /** Logs the last registered user in again, as the login screen does (the app then caches the server's state). */
    static void relogin() throws Exception {
        ApiClient.getInstance().login(phone, 86, null, "secret1", 0, 0, null, true);
    }

    /** Taps the row of the open bottom menu that shows this text (the row holds the click listener). */
    static void menu(String text) {
        View row = row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("no menu row " + text);
        row.performClick();
        Phone.idle();
    }

    private static View row(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = row(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The texts of the latest toast (the app's toasts carry their own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : t.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast()) : Phone.texts(t.getView()).toString();
    }
}
