/*
 * Wraps a PhoRecActivity so that finishing it can be handed off as a Runnable; the activity
 * finishes only when run is called.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PhoRecActivity;

public class ActivityFinisher implements Runnable {
    public final PhoRecActivity activity;

    public ActivityFinisher(PhoRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
