/*
 * Completion listener for a MediaPlayer. When playback ends, it clears the shared paused flag,
 * turns off the shared AppUtils visualizer and then tells the callback, if there is one.
 */
package app.recorder;

import android.media.MediaPlayer;

import app.util.AppUtils;

//播放结束
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlaybackCallback listener;

    public PlaybackCompletionListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        AppUtils.musicPaused = false;

        // A failure here is only logged, so the callback below still runs.
        try {
            AppUtils.visualizer.setEnabled(false);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        if(null!=listener) {
            listener.onFinished();
        }
    }
}
