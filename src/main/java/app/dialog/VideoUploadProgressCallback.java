/*
 * Turns video upload progress from VerifyDialog.UploadThread into a percent string and shows it on
 * the main thread through UploadVideoProgressRunnable. Success and failure do nothing.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;

import app.util.ApiClient;

public class VideoUploadProgressCallback implements ApiClient.UploadCallback {

    public final VerifyDialog.UploadThread owner;

    public VideoUploadProgressCallback(VerifyDialog.UploadThread thread) {
        owner = thread;
    }

    @Override
    public void onProgress(long progress, long total) {
        // Rounded from a float ratio: 1 of 3 parts gives 33.33, which shows as 33%.
        String progressString = String.valueOf(Math.round(100f*progress/total)) + "%";
        Runnable updater = new UploadVideoProgressRunnable(this,progressString);
        Handler handler = null;
        // Runs at once when already on the main thread, otherwise posts to it; a post that throws
        // is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updater.run();
        } else {
            // This thread is not the UI thread. Dispatch the runnable to the UI thread.
            handler = new Handler(Looper.getMainLooper());
            try {
                handler.post(updater);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
