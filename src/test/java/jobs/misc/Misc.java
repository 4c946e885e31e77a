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
