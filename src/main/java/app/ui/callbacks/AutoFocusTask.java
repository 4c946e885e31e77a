/*
 * Delayed task that asks the activity's camera to auto-focus with the activity's stored focus
 * callback; it does nothing if either is unset, and prints and swallows any exception from
 * autoFocus.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PhoRecActivity;

public class AutoFocusTask implements Runnable {
    final PreviewSurfaceCallback callback;
    public AutoFocusTask(PreviewSurfaceCallback callback) {this.callback = callback;}
    @Override
    public void run() {
        // Both are read again at run time because the task runs 3 seconds after posting and the
        // activity's state may have changed.
        if (PhoRecActivity.getAutoFocusCallback(callback.owner.activity) != null
                && PhoRecActivity.getCamera(callback.owner.activity) != null) {
            try {
                PhoRecActivity.getCamera(callback.owner.activity).autoFocus(PhoRecActivity.getAutoFocusCallback(callback.owner.activity));
            } catch (Exception e) {e.printStackTrace();}
        }
    }
}
