/*
 * Shutter button touch handler: when the finger lifts, it starts the enlarge animation on the
 * record image and asks the camera to take a picture, which is delivered to the activity's picture
 * callback.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.obvetro.truer.ui.CameraActivity;

public class CameraShutterTouchListener implements View.OnTouchListener {

    public final CameraActivity activity;
    public CameraShutterTouchListener(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP triggers a capture, and while takingPicture is true every further release
        // is ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && !activity.takingPicture) {
            activity.takingPicture = true;
            CameraActivity.getRecordImage(activity).startAnimation(CameraActivity.getEnlargeAnimation(activity));
            // The shutter and raw callbacks are null, so only the JPEG callback receives data.
            CameraActivity.getCamera(activity).takePicture(null, null, CameraActivity.getPictureCallback(activity));
        }
        // Returning true consumes every event, including the ACTION_DOWN, so the later ACTION_UP
        // still reaches this listener.
        return true;
    }
}
