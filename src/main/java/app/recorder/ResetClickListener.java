/*
 * Resets the dialog for a new take: hides the delete and save views, sets the shown seconds to
 * 0.0, zeroes both timestamps, releases playback of the current file if it is playing, and deletes
 * that file.
 */
package app.recorder;

import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;

public class ResetClickListener implements View.OnClickListener {

    public final VoiceRecordDialog page;
    public final ImageView deleteButton;
    public final ImageView saveButton;

    public ResetClickListener(VoiceRecordDialog page, ImageView deleteButton, ImageView saveButton) {
        this.page = page;
        this.deleteButton = deleteButton;
        this.saveButton = saveButton;
    }

    @Override
    public void onClick(View v) {
        deleteButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        page.secondsText.setText("0.0");
        // DiscardClickListener reads a zero startTime as no take, so after a reset, discard closes
        // the dialog without asking.
        page.startTime = 0;
        page.endTime = 0;
        if (AppUtils.isMusicPlaying(page.recorder.filePath)) {
            AppUtils.releaseMusic();
        }
        saveButton.setSelected(false);
        // The file is deleted only after the playing check, because that check needs filePath,
        // which deleteRecordFile clears.
        page.recorder.deleteRecordFile();
    }

}
