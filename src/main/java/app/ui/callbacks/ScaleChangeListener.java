/*
 * Playback listener for a voice moment. Each volume update adds a bar to both the left and right
 * wave views. When playback finishes, or the MediaPlayer reports completion, it plays the moment
 * user's voice URL again with itself as the listener.
 */
package app.ui.callbacks;

import android.media.MediaPlayer;
import android.text.TextUtils;

import app.recorder.PlaybackCallback;
import app.util.AppUtils;

public class ScaleChangeListener implements PlaybackCallback, MediaPlayer.OnCompletionListener {

    public final SwipeVoiceFragment owner;
    public ScaleChangeListener(SwipeVoiceFragment owner){
        this.owner = owner;
    }

    @Override
    public void onVolumeChanged(float volume, boolean isPlaying) {
        SwipeVoiceFragment.getVoiceWaveLeft(owner).addBar(volume, isPlaying);
        SwipeVoiceFragment.getVoiceWaveRight(owner).addBar(volume, isPlaying);
    }

    @Override
    public void onFinished() {
        String url = SwipeVoiceFragment.getMoment(owner).user.voiceUrl;
        if (!TextUtils.isEmpty(url)) {
            // An empty or null URL stops here, so nothing further is played.
            AppUtils.playSound(url,this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onFinished();
    }
}
