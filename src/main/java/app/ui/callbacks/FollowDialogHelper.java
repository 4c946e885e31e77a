/*
 * Opens the two dialogs offered from the follow screen's moment dialog: a voice recording dialog
 * answered by FollowDismissListener, and a publish dialog fragment shown under the tag "tag" and
 * answered by MomentPostListener.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.FollowActivity;

import app.dialog.MomentDialog;
import app.dialog.PublishDialogFragment;
import app.recorder.VoiceRecordDialog;

public class FollowDialogHelper implements MomentDialog.MomentDialogListener {

    public final FollowActivity activity;

    public FollowDialogHelper(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showRecordDialog() {
        VoiceRecordDialog dlg = new VoiceRecordDialog(activity);
        try {
            // With a null inner dialog nothing is shown, but the listener is still attached below.
            if (dlg.dialog != null) {
                dlg.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dlg.listener = new FollowDismissListener(this);
    }

    @Override
    public void showTagDialog() {
        PublishDialogFragment dlg = new PublishDialogFragment();
        dlg.show(activity.getSupportFragmentManager(), "tag");
        dlg.callback = new MomentPostListener(this);
    }
}
