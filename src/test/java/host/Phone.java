package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/** The host's part for tests and the start command: stub servers on loopback, activities started as a phone would. */
public final class Phone {
    private static Context last;

    /** The app of this test; each test is a new install on fresh servers, so the app's singletons and the servers' state made for an earlier one are dropped. */
    public static Context context() {
        if (ShadowLog.stream == null && System.getenv("PHONE_LOG") != null) ShadowLog.stream = System.out;
        StubServers.start();
        Context application = RuntimeEnvironment.getApplication();
        if (application != last) {
            last = application;
            StubServers.reset();
            // a phone's shared storage is mounted, so the app's files go to its own folder there, not the working directory
            ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            app.util.AppPreferences.instance = null;
            app.util.ApiClient.instance = null;
        }
        return application;
    }

    /** Starts the activity the intent names, as the system would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        context();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher's intent for this app. */
    public static Intent launcherIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    /** The next activity the app started, started in turn; null when none. */
    public static Activity followNext() {
        Intent next = Shadows.shadowOf((android.app.Application) context()).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Taps the visible view showing exactly this text (a button, a choice); fails when there is none. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The user answers the system's permission question for the activity's last request. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest r = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (r == null) return;
        int[] results = new int[r.requestedPermissions.length];
        if (grant) Shadows.shadowOf((android.app.Application) context()).grantPermissions(r.requestedPermissions);
        else java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        idle();
    }

    /** Waits for the app to start another activity, then starts it as the system would; null when none came. */
    public static Activity next(int seconds) {
        final Intent[] next = new Intent[1];
        // intents for other apps (settings, a browser, a store) have no component here and are passed over
        waitFor(() -> (next[0] = Shadows.shadowOf((android.app.Application) context()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, seconds);
        return next[0] == null ? null : start(next[0]);
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets background threads work) until the condition holds or the seconds pass. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The texts the activity shows, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
