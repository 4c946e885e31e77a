/*
 * Starts a recording on long press by setting the started flag and starting the recorder;
 * returning false leaves the long press unconsumed.
 */
package app.recorder;

import android.view.View;

import com.obvetro.widget.audio.ButtonAudioRecorder;

public class RecordLongClickListener implements View.OnLongClickListener {

    public final ButtonAudioRecorder r;

    public RecordLongClickListener(ButtonAudioRecorder recorder) {
        r = recorder;
    }

    @Override
    public boolean onLongClick(View view) {
        ButtonAudioRecorder.setStarted(r, true);
        ButtonAudioRecorder.getRecorder(r).start();
        return false;
    }

}
