/*
 * Turns upload byte counts into a rounded percentage string and hands it to a ProgressUpdateTask.
 * The task runs directly on the main thread, or is posted there from any other thread. Success and
 * failure are ignored.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;

import app.util.ApiClient;

public class UploadProgressListener implements ApiClient.UploadCallback {
    public final PublishDialogFragment.UploadThread owner;

    public UploadProgressListener(PublishDialogFragment.UploadThread owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long progress, long total) {
        // For example, 512 of 2048 bytes gives 25.0, which becomes the text "25%".
        int p = Math.round(progress * 100f / total);
        String s = p + "%";

        Runnable action = new ProgressUpdateTask(this, s);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());

            try {
                handler.post(action);
            } catch (Exception e) {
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
