package host;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the stub servers, then the launcher activity as a phone starts it, walked as a new
 * user does (agree to the privacy terms, allow the permission, choose a sex); prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        Activity screen = Phone.start(Phone.launcherIntent());
        show(screen);
        Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        Phone.answerPermissions(screen, true);
        Activity next = Phone.next(20);
        if (next == null) {
            System.out.println("no next screen: the app stays on the launcher");
            show(screen);
            return;
        }
        screen = next;
        show(screen);
        if (screen.getClass().getSimpleName().equals("IntroActivity")) {
            Phone.click(screen.getWindow().getDecorView(), "男");
            Phone.click(screen.getWindow().getDecorView(), "下一步");
            show(screen);
            Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            screen = Phone.next(10);
        }
        if (screen == null) return;
        Phone.waitFor(() -> false, 5);
        show(screen);
    }

    private static void show(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName() + " " + Phone.texts(screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + Phone.texts(dialog.getWindow().getDecorView()));
    }
}
