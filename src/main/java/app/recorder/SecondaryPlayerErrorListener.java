/*
 * Error listener that resets the shared AppUtils.musicPlayer, not the mp argument. It returns
 * false, which by MediaPlayer rules means the completion listener is also called.
 */
package app.recorder;

import android.media.MediaPlayer;

import app.util.AppUtils;

//播放器onError
public final class SecondaryPlayerErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppUtils.musicPlayer.reset();
        return false;
    }
}
