/*
 * Confirmation callback for deleting a moment from the follow feed. Only the OK button acts,
 * queueing a delete task on the activity's executor for the moment at the captured position.
 */
package app.ui.callbacks;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.FollowActivity;

public class FollowDeleteConfirmListener implements ConfirmDialog.Listener {

    public final FollowLongClickListener owner;
    public final int position;

    public FollowDeleteConfirmListener(FollowLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override public void onClickCancelBtn() { }
    @Override public void onDialogDismiss() { }

    @Override
    public void onClickOkBtn() {
        // The moment is looked up when OK is pressed, using the position captured at long-press
        // time.
        FollowActivity.getExecutor(owner.owner.activity).execute(owner.owner.activity.
                new DeleteMomentThread(FollowActivity.getMoments(owner.owner.activity).get(position)));
    }
}
