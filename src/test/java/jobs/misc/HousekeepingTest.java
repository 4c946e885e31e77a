/*
 * Start-up housekeeping checks. The update test stores a non-APK file on the stub file server,
 * registers version 9.9.9 pointing at it and starts IntroActivity. It then runs BaseService by
 * hand through Misc.runService: first to find the version and show the update dialog, then, after
 * OK is tapped, to download and check the file. showing() tests that the latest dialog is up and
 * lists a text. The crash test throws from a thread and expects a killed process and a report
 * file.
 */
package jobs.misc;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.obvetro.truer.R;
import com.obvetro.truer.service.BaseService;
import com.obvetro.truer.ui.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HousekeepingTest {
    /** K3: a newer version is found at start; "update" downloads it; a file that is not this app's package gets the hijack warning. */
    @Test
    public void updateFoundDownloadedAndChecked() {
        Phone.context();
        StubServers.putObject("apk/truer-9.9.9.apk", "not an apk".getBytes());
        StubServers.backend().addClientVersion("9.9.9", 999999, "http://127.0.0.1:" + StubServers.httpPort() + "/res/apk/truer-9.9.9.apk", false);
        IntroActivity intro = Phone.start(new Intent(Phone.context(), IntroActivity.class));
        assertTrue(Misc.runService(BaseService.class));
        assertTrue(Phone.waitFor(() -> showing("9.9.9" + intro.getString(R.string.warning_update_hint)), 10));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Misc.runService(BaseService.class));
        // The service run here is the one started by the OK tap; the warning string is formatted
        // with an empty argument to build the expected dialog text.
        assertTrue(Phone.waitFor(() -> showing(intro.getString(R.string.warning_update_kidnapped, "")), 10));
    }

    static boolean showing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Phone.texts(d.getWindow().getDecorView()).contains(text);
    }

    /** K4: an uncaught exception is written to a crash report and the process ends. */
    @Test
    public void crashReportWritten() throws Exception {
        Phone.context();
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom-k4");
        });
        t.start();
        // join waits for the thread to die, so its uncaught exception has been handled before the
        // checks run.
        t.join();
        File dir = new File(Misc.app().getExternalFilesDir(null), "crash");
        assertTrue(Phone.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 5));
        // Reads the first file in the crash directory; listFiles gives null when the directory is
        // missing, and the test then fails with an exception.
        assertTrue(new String(Files.readAllBytes(dir.listFiles()[0].toPath())).contains("boom-k4"));
    }
}
