/*
 * Drives PhoRecActivity's capture button by mode index. In photo mode a lift takes one picture; in
 * video mode a press and a release start and end the record progress with matching animations. In
 * video mode, a press shorter than one second cancels the progress bar and shows a hint instead of
 * finishing. Every event is consumed, so the view keeps getting the whole gesture.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.PhoRecActivity;

public class PhoRecTouchListener implements View.OnTouchListener {

    public final PhoRecActivity activity;

    public PhoRecTouchListener(PhoRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch(PhoRecActivity.resolveModeIndex(activity, PhoRecActivity.getModeIndex(activity))) {
            // photo mode
            case 0:
                // takingPicture blocks a second capture until PictureSaveCallback clears it after
                // saving.
                if (event.getAction() == MotionEvent.ACTION_UP && !activity.takingPicture) {
                    activity.takingPicture = true;
                    PhoRecActivity.getRecordIcon(activity).startAnimation(PhoRecActivity.getExpandAnimation(activity));
                    PhoRecActivity.getCamera(activity).takePicture(null, null, PhoRecActivity.getPictureCallback(activity));
                }
                break;
            // video mode
            case 1:

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while already recording leaves the start time and the bar
                        // untouched.
                        if (!PhoRecActivity.isRecording(activity)) {
                            PhoRecActivity.setRecordStartTime(activity, System.currentTimeMillis());
                            PhoRecActivity.getRecordIcon(activity).startAnimation(PhoRecActivity.getShrinkAnimation(activity));
                            PhoRecActivity.getProgressBar(activity).start();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        PhoRecActivity.getRecordIcon(activity).startAnimation(PhoRecActivity.getExpandAnimation(activity));
                        // Stores the lift timestamp; the duration is its difference from the start
                        // time.
                        PhoRecActivity.setRecordElapsed(activity, System.currentTimeMillis());

                        // E.g. down at 10000 ms and up at 10600 ms gives 600 < 1000, so the bar is
                        // cancelled.
                        if (PhoRecActivity.getRecordElapsed(activity) - PhoRecActivity.getRecordStartTime(activity) < 1000L) {
                            AppUtils.showToast(activity.getString(R.string.phorec_long_press));
                            PhoRecActivity.getProgressBar(activity).cancel();
                        } else {
                            PhoRecActivity.getProgressBar(activity).finish();
                        }
                        break;
                }
                break;
        }
        return true;

    }
}
