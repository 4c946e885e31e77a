package app.ui.callbacks;

import android.media.MediaPlayer;

import app.recorder.PlaybackCallback;

/** Player callback of the voice page: the waves follow the volume, and the end marks the clip played. */
public class VoicePlayCallback implements PlaybackCallback, MediaPlayer.OnCompletionListener {
    public final SwipeVoiceFragment fragment;

    public VoicePlayCallback(SwipeVoiceFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFinished() {
        fragment.played = true;
        fragment.startPlayback();
    }

    @Override
    public void onVolumeChanged(float volume, boolean fromVoice) {
        fragment.voiceWaveLeft.addBar(volume, fromVoice);
        fragment.voiceWaveRight.addBar(volume, fromVoice);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onFinished();
    }
}
