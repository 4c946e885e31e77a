package app.recorder;

import android.media.MediaPlayer;

import app.util.ToastUtil;

//播放结束
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlaybackCallback listener;

    public PlaybackCompletionListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        ToastUtil.musicPaused = false;

        // Disabling the visualizer may fail. That is only printed, so onFinished still runs.
        try {
            ToastUtil.visualizer.setEnabled(false);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        if(null!=listener) {
            listener.onFinished();
        }
    }
}
