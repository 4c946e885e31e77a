/*
 * Opens the camera screen from the chat detail item listener's activity, asking for a result under
 * request code 1 so it returns to that activity.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.obvetro.truer.ui.CameraActivity;

/** Launch camera activity in a runnable. */
public class CameraLaunchRunnable implements Runnable {

    public final ChatDetailItemClickListener owner;

    public CameraLaunchRunnable(ChatDetailItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent i = new Intent(owner.activity, CameraActivity.class);
        owner.activity.startActivityForResult(i, 1);
    }
}
