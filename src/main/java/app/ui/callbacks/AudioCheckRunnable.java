package app.ui.callbacks;

import app.util.AppUtils;

public class AudioCheckRunnable implements Runnable {
    public final AudioPermissionRunnable parent;
    public AudioCheckRunnable(AudioPermissionRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        // Plays only if nothing was played yet and the page is loading. Other music is paused first.
        if (!SwipeVoiceFragment.getPlayed(this.parent.owner.fragment)
                && this.parent.owner.fragment.loading) {
            AppUtils.pauseMusic();
            SwipeVoiceFragment.playCurrentStatic(this.parent.owner.fragment);
        }
    }
}
