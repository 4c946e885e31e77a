/*
 * Writes a video upload percentage into VerifyDialog's progress dialog, formatted with
 * progress_hint_upload_video. It reaches the dialog through the callback's UploadThread.
 */
package app.dialog;

import com.obvetro.truer.R;

public class UploadVideoProgressRunnable implements Runnable {

    public final VideoUploadProgressCallback owner;
    public final String text;

    public UploadVideoProgressRunnable(VideoUploadProgressCallback callback, String concat) {
        owner = callback;
        text = concat;
    }

    @Override
    public void run() {

        VerifyDialog verifyDialog = owner.owner.verifyDialog;
        verifyDialog.progressDialog.setMessage(verifyDialog.context.getString(R.string.progress_hint_upload_video,text));
    }
}
