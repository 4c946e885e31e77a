/*
 * Sets the publish fragment's progress dialog message to the given text as it is, without wrapping
 * it in a string resource.
 */
package app.dialog;

public class ProgressTextRunnable implements Runnable {

    public final PublishDialogFragment.UploadThread owner;
    public final String text;

    public ProgressTextRunnable(PublishDialogFragment.UploadThread task, String concat) {
        owner = task;
        text = concat;
    }

    @Override
    public void run() {
        ProgressDialog dialog = owner.fragment.progressDialog;
        dialog.setMessage(text);
    }
}
