/*
 * Requests the RECORD_AUDIO permission for the fragment's activity after a voice file has
 * downloaded. PermissionRequester receives code 0, a DelayedRunnable and an AudioCheckRunnable.
 * Both are built around this object, so they reach the fragment through owner.
 */
package app.ui.callbacks;

import android.Manifest;

import app.util.PermissionRequester;

public class AudioPermissionRunnable implements Runnable {
    public final AudioDownloadCallback owner;
    public AudioPermissionRunnable(AudioDownloadCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        PermissionRequester.requestPermissions(
                this.owner.fragment.getActivity(),
                0, null,
                new DelayedRunnable(this),
                new AudioCheckRunnable(this),
                new String[] { Manifest.permission.RECORD_AUDIO });
    }
}
