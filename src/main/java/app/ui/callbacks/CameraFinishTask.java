/*
 * Runnable that finishes the given CameraActivity when it runs, so closing the camera screen can
 * be posted or delayed.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.CameraActivity;

public class CameraFinishTask implements Runnable {

    public final CameraActivity activity;
    public CameraFinishTask(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
