package app.recorder;

import android.media.MediaPlayer;

import app.util.ToastUtil;

//播放器onError
public final class SecondaryPlayerErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Resets the shared music player. Returning false makes MediaPlayer also call its
        // completion listener.
        ToastUtil.musicPlayer.reset();
        return false;
    }
}
