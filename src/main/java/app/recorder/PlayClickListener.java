/*
 * Toggles playback of the current recording from the play button and keeps the button's selected
 * state in step with it.
 */
package app.recorder;

import android.view.View;
import android.widget.ImageView;

import app.util.AppUtils;

public class PlayClickListener implements View.OnClickListener {

    public final VoiceRecordDialog page;
    public final ImageView playButton;

    public PlayClickListener(VoiceRecordDialog page, ImageView playButton) {
        this.page = page;
        this.playButton = playButton;
    }

    @Override
    public void onClick(View v) {
        String path = page.recorder.filePath;
        if (!AppUtils.isMusicPlaying(path)) {
            playButton.setSelected(true);
            // A paused playback of this path is resumed first; a new playback is started only if
            // resuming fails, with a PlaybackListener that draws the waveform and deselects the
            // button at the end.
            if (!AppUtils.resumeMusic(path)) {
                AppUtils.playMusic(path, new PlaybackListener(this));
            }
        } else {
            playButton.setSelected(false);
            AppUtils.pauseMusic();
        }
    }

}
