/*
 * Shows a video upload percentage in PublishDialogFragment's progress dialog, formatted with
 * progress_hint_upload_video through the fragment's own getString.
 */
package app.dialog;

import com.obvetro.truer.R;

public class VideoUploadTextRunnable implements Runnable {

    public final VideoUploadCallback owner;
    public final String text;

    public VideoUploadTextRunnable(VideoUploadCallback callback, String concat) {
        owner = callback;
        text = concat;
    }

    @Override
    public void run() {
        ProgressDialog dialog = owner.owner.fragment.progressDialog;
        dialog.setMessage(owner.owner.fragment.getString(R.string.progress_hint_upload_video,text));
    }
}
