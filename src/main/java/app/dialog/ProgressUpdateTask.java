/*
 * Shows an upload percentage by setting the owning fragment's progress dialog message from a
 * formatted string resource. Because it touches views, it is meant to run on the main thread.
 */
package app.dialog;

import com.obvetro.truer.R;

public class ProgressUpdateTask implements Runnable {

    public final UploadProgressListener target;
    public final String text;

    public ProgressUpdateTask(UploadProgressListener target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public void run() {
        target.owner.fragment.progressDialog
                .setMessage(target.owner.fragment.getString(R.string.progress_hint_upload_cover, text));
    }
}
