/*
 * Makes one new autofocus attempt when AutoFocusListener posts it after a failure, passing the
 * activity's stored autofocus callback.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PhoRecActivity;

public class AutoFocusRetryRunnable implements Runnable {
    public final AutoFocusListener owner;

    public AutoFocusRetryRunnable(final AutoFocusListener owner) {
        this .owner = owner;
    }

    @Override
    public void run() {
        // Both camera and callback are checked because either may be null by the time the delay
        // ends; any exception from autoFocus is printed and swallowed.
        if (PhoRecActivity.getCamera(owner.owner.owner.owner) != null
                && PhoRecActivity.getAutoFocusCallback(owner.owner.owner.owner) != null) {
            try {
                PhoRecActivity.getCamera(owner.owner.owner.owner).autoFocus(PhoRecActivity.getAutoFocusCallback(owner.owner.owner.owner));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
