/*
 * Ties a MediaPlayer's life to the video surface. Creating the surface builds a player on it and
 * starts it from the activity's saved position. Destroying the surface saves the position and
 * releases the player. Both steps lock the same interned string literal, so setup and teardown
 * cannot interleave.
 */
package app.ui.callbacks;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.obvetro.truer.ui.PlayVidLocalActivity;

/** Plays the local video on the surface once it exists, looping, and stops it with the surface. */
public class PlayVidSurfaceCallback implements SurfaceHolder.Callback {
    public final PlayVidLocalActivity activity;

    public PlayVidSurfaceCallback(PlayVidLocalActivity activity) { this.activity = activity; }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized ("SYN_PLAY") {
            try {
                activity.mediaPlayer = new MediaPlayer();
                activity.mediaPlayer.setDisplay(holder);
                activity.mediaPlayer.setDataSource(activity.vidPath);
                activity.mediaPlayer.setOnCompletionListener(activity.new CompletionListener());
                activity.mediaPlayer.prepare();
                // This resumes where surfaceDestroyed left off: a surface destroyed at 12000 ms
                // and recreated restarts at 12000 ms.
                activity.mediaPlayer.seekTo(activity.position);
                activity.mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Any half-built player is released and the field cleared, so surfaceDestroyed
                // later finds nothing to stop.
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.release();
                    activity.mediaPlayer = null;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized ("SYN_PLAY") {
            if (activity.mediaPlayer != null) {
                // The position is read before stop and release, after which the player can no
                // longer report it.
                activity.position = activity.mediaPlayer.getCurrentPosition();
                activity.mediaPlayer.stop();
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
            }
        }
    }
}
