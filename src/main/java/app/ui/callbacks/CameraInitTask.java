/*
 * Sets up the camera screen. It stores the surface view's holder on PhoRecActivity, registers a
 * PreviewSurfaceCallback on it, opens the camera for the stored facing if none is held and starts
 * the preview. The surface callback repeats the open check once the surface exists.
 */
package app.ui.callbacks;

import android.hardware.Camera;

import com.obvetro.truer.ui.PhoRecActivity;

public class CameraInitTask implements Runnable {
    final PhoRecActivity activity;
    /**
     * Holds the same activity as activity; PreviewSurfaceCallback reaches the activity through
     * this task.
     */
    final PhoRecActivity owner;

    public CameraInitTask(PhoRecActivity activity) { this.activity = activity; this.owner = activity; }

    @Override
    public void run() {
        PhoRecActivity.setSurfaceHolder(activity, PhoRecActivity.getSurfaceView(activity).getHolder());
        PhoRecActivity.getSurfaceHolder(activity).addCallback(new PreviewSurfaceCallback(this));
        // Opens only when no camera is held, so an existing one is reused.
        if (PhoRecActivity.getCamera(activity) == null)
            PhoRecActivity.setCamera(activity, Camera.open(PhoRecActivity.getCameraFacing(activity)));
        activity.startPreview(); // 相機
    }
}
