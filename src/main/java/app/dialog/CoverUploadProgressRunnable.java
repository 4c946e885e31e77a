/*
 * Writes a cover upload percentage into VerifyDialog's progress dialog. It reaches the dialog
 * through the callback's UploadThread and formats the text with progress_hint_upload_cover.
 */
package app.dialog;

import com.obvetro.truer.R;

public class CoverUploadProgressRunnable implements Runnable {
    public final CoverUploadProgressCallback owner;
    public final String text;

    public CoverUploadProgressRunnable(CoverUploadProgressCallback callback, String concat) {
        owner = callback;
        text = concat;
    }

    @Override
    public void run() {

        VerifyDialog verifyDialog = owner.owner.verifyDialog;
        verifyDialog.progressDialog.setMessage(verifyDialog.context.getString(R.string.progress_hint_upload_cover,text));
    }
}
