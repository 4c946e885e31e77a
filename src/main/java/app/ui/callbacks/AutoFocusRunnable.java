/*
 * Starts an autofocus pass on the activity's camera, reached through the holder chain, using the
 * focus callback that the surface callback owner keeps.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.CameraActivity;

public class AutoFocusRunnable implements Runnable {

    public final CameraAutoFocusListener holder;

    public AutoFocusRunnable(CameraAutoFocusListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (CameraActivity.getCamera(holder.owner.owner.activity) != null) {
            // Exceptions from autoFocus are printed so the runnable returns normally.
            try {
                CameraActivity.getCamera(holder.owner.owner.activity).autoFocus(CameraSurfaceCallback.getAutoFocusCallback(holder.owner));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
