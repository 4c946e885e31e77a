/*
 * Runnable that sends message 1 to the launcher screen's handler, and it differs from
 * LauncherFirstMessageTask only in that code.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.LauncherActivity;

public class LauncherSecondMessageTask implements Runnable {

    public final LauncherActivity activity;

    public LauncherSecondMessageTask(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LauncherActivity.getHandler(activity).sendEmptyMessage(1);
    }
}
