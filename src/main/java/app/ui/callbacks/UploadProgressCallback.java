package app.ui.callbacks;

import com.obvetro.truer.ui.PasswordActivity;

import app.util.ApiClient;

public class UploadProgressCallback implements ApiClient.UploadCallback {
    public final PasswordActivity.RegisterThread activity;

    public UploadProgressCallback(PasswordActivity.RegisterThread thread) {
        activity = thread;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onProgress(long current, long total) {
        final String progressText = Math.round(current * 100.0f / total) + "%";
        activity.activity.runOnUiThread(new UploadProgressRunnable(this, progressText));
    }
}
