package host;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start command (README): the stub servers, then the launcher activity as a phone starts it; prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        Activity screen = Phone.start(Phone.launcherIntent());
        while (screen != null) {
            Phone.waitFor(() -> false, 3);
            System.out.println("screen: " + screen.getClass().getName() + " " + Phone.texts(screen));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + Phone.texts(dialog.getWindow().getDecorView()));
            }
            screen = Phone.followNext();
        }
    }
}
