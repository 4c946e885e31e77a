/*
 * Requests permission for PositionActivity with code 0. It passes a PositionLoadRunnable, which
 * starts location on this activity, and null as the last callback.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PositionActivity;

import app.util.PermissionRequester;

public class PositionPermissionRunnable implements Runnable {
    public final PositionActivity activity;
    public PositionPermissionRunnable(PositionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        PermissionRequester.requirePermission(activity,
                0, new PositionLoadRunnable(this), null);
    }
}
