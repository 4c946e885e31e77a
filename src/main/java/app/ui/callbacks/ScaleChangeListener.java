package app.ui.callbacks;

import android.text.TextUtils;

import app.recorder.PlaybackCallback;
import app.util.AppUtils;

public class ScaleChangeListener implements PlaybackCallback {

    public final SwipeVoiceFragment owner;
    public ScaleChangeListener(SwipeVoiceFragment owner){
        this.owner = owner;
    }

    @Override
    public void onVolumeChanged(float volume, boolean isPlaying) {
        SwipeVoiceFragment.getVoiceWaveLeft(owner).setVolume(volume, isPlaying);
        SwipeVoiceFragment.getVoiceWaveRight(owner).setVolume(volume, isPlaying);
    }

    @Override
    public void onFinished() {
        String url = SwipeVoiceFragment.getMoment(owner).user.profile.audioUrl;
        if (!TextUtils.isEmpty(url)) {
            AppUtils.playSound(url,this);
        }
    }
}
