/*
 * Starts or stops a recording from the record button, using its selected state to tell which.
 * Stopping records endTime, deselects the button, drops pending handler messages 5 and 1, and
 * shows the delete and play views. Starting hides those views and disables the button before
 * calling recorder.start.
 */
package app.recorder;

import android.view.View;
import android.widget.ImageView;

public class RecordToggleClickListener implements View.OnClickListener {

    public final VoiceRecordDialog page;
    public final ImageView deleteView;
    public final ImageView playView;

    public RecordToggleClickListener(VoiceRecordDialog page, ImageView deleteView, ImageView playView) {
        this.page = page;
        this.deleteView = deleteView;
        this.playView = playView;
    }

    @Override
    public void onClick(View v) {
        if (page.recordButton.isSelected()) {
            page.recorder.stop();
            page.handler.removeMessages(5);
            page.handler.removeMessages(1);
            // RecordButtonClickListener measures the take from this endTime and startTime, which
            // this listener never sets.
            page.endTime = System.currentTimeMillis();
            page.recordButton.setSelected(false);
            deleteView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.VISIBLE);
        } else {
            // Nothing in this listener enables the button again or selects it.
            page.recordButton.setEnabled(false);
            deleteView.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
            page.recorder.start();
        }
    }

}
