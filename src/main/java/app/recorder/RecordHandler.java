/*
 * Runs the steps of a press-and-hold recording on the handler's thread, keyed by message code and
 * driven through ButtonAudioRecorder's static accessors. 272 shows the dialog, sets the recording
 * flag and starts the timeout task on a new thread; 273 refreshes the level icon; 274 closes the
 * dialog; 275 applies state 4. 276 ends the take, either rejecting it as too short or passing its
 * seconds and file path to the finish listener. RecordStartListener sends 272, and RecordTimer
 * sends 273, 275 and 276.
 */
package app.recorder;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.util.CommonUtils;

import com.obvetro.widget.audio.ButtonAudioRecorder;

public class RecordHandler extends Handler {

    public final ButtonAudioRecorder r;

    public RecordHandler(ButtonAudioRecorder recorder) {
        r = recorder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 272:
                ButtonAudioRecorder.getDialog(r).show();
                ButtonAudioRecorder.setRecording(r, true);
                new Thread(ButtonAudioRecorder.getTimeoutTask(r)).start();
                break;
            case 273:
                RecordDialog dialog = ButtonAudioRecorder.getDialog(r);
                // getVolume(7) returns 1 to 7, and the drawable is looked up by a name built from
                // widget_recdialog_v and that level; the icon changes only while the dialog shows
                // with its level icon visible.
                int vol = ButtonAudioRecorder.getRecorder(r).getVolume(7);
                if (dialog.dialog != null && dialog.dialog.isShowing() && dialog.voiceIcon.getVisibility() == View.VISIBLE) {
                    int id = dialog.context.getResources().getIdentifier(CommonUtils.concat("widget_recdialog_v", vol), "drawable",
                            dialog.context.getPackageName());
                    dialog.voiceIcon.setImageResource(id);
                }
                break;
            case 274:
                ButtonAudioRecorder.getDialog(r).dismiss();
                break;
            case 276:
                if (ButtonAudioRecorder.isStarted(r)) {
                    // A take shorter than 0.6 seconds, or one whose recording flag was never set,
                    // is rejected: the hint shows, the recorder cancels and deletes the file, and
                    // 274 closes the dialog a second later.
                    if (!ButtonAudioRecorder.isRecording(r) || ButtonAudioRecorder.getRecordedSeconds(r) < 0.6F) {
                        //最短录制时长限制
                        ButtonAudioRecorder.getDialog(r).showTooShortHint();
                        ButtonAudioRecorder.getRecorder(r).cancel();
                        ButtonAudioRecorder.getMessageHandler(r).sendEmptyMessageDelayed(274, 1000L);
                    } else {
                        ButtonAudioRecorder.getDialog(r).dismiss();
                        ButtonAudioRecorder.getRecorder(r).stop();
                        if (ButtonAudioRecorder.getFinishListener(r) != null) {
                            ButtonAudioRecorder.getFinishListener(r).onRecordFinished(ButtonAudioRecorder.getRecordedSeconds(r),
                                    ButtonAudioRecorder.getRecorder(r).filePath);
                        }
                    }
                    // Both the accepted and the rejected path end with this reset, and so does a
                    // 276 that arrives before a start.
                    ButtonAudioRecorder.resetFromRecorder(r);
                } else {
                    ButtonAudioRecorder.resetFromRecorder(r);
                }
                break;
            case 275:
                ButtonAudioRecorder.applyState(r, 4);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

}
