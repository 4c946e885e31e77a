package app.dialog;

/**
 * Writes the given text, as is, into the progress dialog belonging to its owner's Dialogs.
 */
public class ProgressTextRunnable implements Runnable {

    public final Dialogs.TaskProgress owner;
    public final String text;

    public ProgressTextRunnable(Dialogs.TaskProgress task, String concat) {
        owner = task;
        text = concat;
    }

    @Override
    public void run() {
        ProgressDialog dialog = Dialogs.getProgressDialog(owner.dialogs);
        dialog.setMessage(text);
    }
}
