package app.dialog;

import android.os.Handler;
import android.os.Looper;

import app.util.ApiClient;

/**
 * Reports video upload progress for PublishDialogFragment.UploadThread as percent text on the main thread.
 * Success and failure events are ignored.
 */
public class VideoUploadCallback implements ApiClient.UploadCallback {
    public final PublishDialogFragment.UploadThread owner;

    public VideoUploadCallback(PublishDialogFragment.UploadThread task) {
        owner = task;
    }

    @Override
    public void onProgress(long progress, long total) {
        // 100f forces float math: 750 of 1000 gives 75.0 and "75%". A total of 0 gives "0%" when
        // progress is also 0.
        String progressString = String.valueOf(Math.round(100f*progress/total)) + "%";
        Runnable updater = new VideoUploadTextRunnable(this,progressString);
        Handler handler = null;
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
