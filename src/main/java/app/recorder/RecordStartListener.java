/*
 * Passes the recorder's start callback on as message 272, the code RecordHandler handles by
 * showing the dialog and starting the timeout task.
 */
package app.recorder;

import com.obvetro.widget.audio.ButtonAudioRecorder;

public class RecordStartListener implements AudioRecorder.RecordListener {

    public final ButtonAudioRecorder r;

    public RecordStartListener(ButtonAudioRecorder recorder) {
        r = recorder;
    }

    @Override
    public void onRecordStart() {
        ButtonAudioRecorder.getMessageHandler(r).sendEmptyMessage(272);
    }

}
