package app.ui.callbacks;

import android.app.Activity;

import app.util.Downloader;

public class AudioDownloadCallback implements Downloader.DownloadListener {
    public final SwipeVoiceFragment fragment;
    public AudioDownloadCallback(SwipeVoiceFragment.UiHandler handler, SwipeVoiceFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(String path, String url) {
        // Stores the local path on the current moment, then continues on the UI thread with the
        // audio permission request. A late voice of an earlier card is dropped.
        if (!url.equals(SwipeVoiceFragment.getMoment(this.fragment).body.audio.voiceUrl)) {
            return;
        }
        SwipeVoiceFragment.getMoment(this.fragment).body.audio.path = path;
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new AudioPermissionRunnable(this));
        }
    }
    @Override
    public void onStart(long size) {}
    @Override
    public void onProgress(long progress, long total) {}
    @Override
    public void onError(String message, String url) {}
}
