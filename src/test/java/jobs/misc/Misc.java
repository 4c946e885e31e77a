package jobs.misc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;

import host.Phone;

/** What the phone's system does for the app: runs the services it starts. */
final class Misc {
    static Application app() {
        return (Application) Phone.context();
    }

    /** An account made as the app's registration makes it ("+86" phone); the app is then logged in as it. */
    static long register(String phone, String password) throws Exception {
        return register(phone, password, app.model.UserProfile.Gender.MALE);
    }

    static long register(String phone, String password, app.model.UserProfile.Gender sex) throws Exception {
        Phone.context();
        app.model.UserProfile u = new app.model.UserProfile();
        u.phoneNumber = "+86" + phone;
        u.countryCode = 86;
        u.name = "Tester";
        u.sex = sex;
        u.password = androidx.appcompat.app.AppCompatDelegateImpl.Helpers.md5(password);
        app.util.ApiClient.getInstance().registerUser(u, null);
        return stubserver.StubServers.backend().userIdByPhone(u.phoneNumber);
    }

    /** The texts of the latest toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? "" : String.join("", Phone.texts(t.getView()));
    }

    /** Runs the next start of the service the app asked for, as the system would; false when none. */
    static <T extends Service> boolean runService(Class<T> c) {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(c.getName())) {
                Robolectric.buildService(c, i).create().startCommand(0, 1);
                return true;
            }
        }
        return false;
    }
}
