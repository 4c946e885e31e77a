/*
 * Reports the register thread's upload progress as a whole percentage, shown through
 * UploadProgressRunnable; failure and success do nothing here.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PasswordActivity;

import app.util.ApiClient;

public class UploadProgressCallback implements ApiClient.UploadCallback {
    public final PasswordActivity.RegisterThread thread;

    public UploadProgressCallback(PasswordActivity.RegisterThread registerThread) {
        thread = registerThread;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onProgress(long current, long total) {
        // Example: 512 of 2048 gives Math.round(25.0f), shown as "25%".
        final String progressText = Math.round(current * 100.0f / total) + "%";
        thread.activity.runOnUiThread(new UploadProgressRunnable(this, progressText));
    }
}
