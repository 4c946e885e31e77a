/*
 * Drives the login screen's countdown. Each run ticks the counter; while it is still positive, the
 * run reposts the activity's countdown task one second later and shows the remaining number. When
 * the counter reaches exactly 0 the text is cleared, and below 0 nothing changes.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.LoginActivity;

public class CountdownRunnable implements Runnable {
    public final LoginActivity activity;

    public CountdownRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.tickCountdown(activity);
        if (LoginActivity.getCountdown(activity) > 0) {
            LoginActivity.getCountdownHandler(activity).postDelayed(LoginActivity.getCountdownTask(activity), 1000);
            LoginActivity.getCountdownText(activity).setText(LoginActivity.getCountdown(activity) + "");
        } else if (LoginActivity.getCountdown(activity) == 0) {
            LoginActivity.getCountdownText(activity).setText("");
        }
    }
}
