/*
 * Runnable that sends message 0 to the launcher screen's handler, leaving what follows to that
 * handler.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.LauncherActivity;

public class LauncherFirstMessageTask implements Runnable {

    public final LauncherActivity activity;

    public LauncherFirstMessageTask(LauncherActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        LauncherActivity.getHandler(activity).sendEmptyMessage(0);
    }
}
