/*
 * Runs on the UI thread to put the latest percentage into the register screen's loading dialog,
 * formatted into the upload-picture hint string resource.
 */
package app.ui.callbacks;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PasswordActivity;

public class UploadProgressRunnable implements Runnable {
    public final String progressText;
    public final UploadProgressCallback owner;

    public UploadProgressRunnable(final UploadProgressCallback owner, final String progressText) {
        this.owner = owner;
        this.progressText = progressText;
    }

    @Override
    public void run() {
        PasswordActivity.getLoadingDialog(owner.thread.activity).setMessage(
                owner.thread.activity.getString(R.string.progress_hint_upload_pic, progressText)
        );
    }
}
