package app.ui.callbacks;

import com.obvetro.truer.ui.PositionActivity;

public class PositionLoadRunnable implements Runnable {
    public final PositionPermissionRunnable owner;
    public PositionLoadRunnable(PositionPermissionRunnable owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        // Passed to PermissionRequester.requirePermission by PositionPermissionRunnable; starts location
        // on its activity.
        PositionActivity.startLocation(this.owner.activity);
    }
}
