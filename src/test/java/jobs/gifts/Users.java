package jobs.gifts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegateImpl;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppPreferences;
import host.Phone;
import stubserver.StubServers;

/** Users registered and logged in through the app's own ApiClient (the last one is logged in); screens and dialogs as seen. */
final class Users {
    private static int n;

    static long register(String name, UserProfile.Gender sex) throws Exception {
        Phone.context();
        UserProfile p = new UserProfile();
        p.countryCode = 86;
        p.phoneNumber = "+86137" + System.nanoTime() % 10000000L + n++;
        p.password = AppCompatDelegateImpl.Helpers.md5("secret1");
        p.name = name;
        p.sex = sex;
        p.birthday = "1995-05-05";
        ApiClient.getInstance().registerUser(p, null);
        long id = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        phones.put(id, p.phoneNumber);
        return id;
    }

    private static final Map<Long, String> phones = new HashMap<>();

    /** The user logs in through the app's own login call. */
    static void login(long id) throws Exception {
        ApiClient.getInstance().login(phones.get(id), 86, "", AppCompatDelegateImpl.Helpers.md5("secret1"), 0, 0, "", true);
    }

    /** The server gives the user these coins; the user then logs in again, as the app does on its next start. */
    static void coins(long id, int coins) throws Exception {
        StubServers.backend().setCoins(id, coins);
        login(id);
    }

    static <T extends Activity> T open(Class<T> c) {
        return Phone.start(new Intent(Phone.context(), c));
    }

    /** Texts of the latest dialog once it shows one containing the text (waits up to the seconds). */
    static List<String> dialogWith(String text, int seconds) {
        Phone.waitFor(() -> shown().stream().anyMatch(s -> s.contains(text)), seconds);
        return shown();
    }

    static List<String> shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? List.of() : Phone.texts(d.getWindow().getDecorView());
    }
}
