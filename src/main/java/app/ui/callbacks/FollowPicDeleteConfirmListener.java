/*
 * Deletes a moment once the user confirms. OK runs a DeleteMomentThread on the activity's
 * executor; cancel and dismiss do nothing.
 */
package app.ui.callbacks;

import app.dialog.ConfirmDialog;
import app.model.Moment;
import com.obvetro.truer.ui.FollowActivity;

public class FollowPicDeleteConfirmListener implements ConfirmDialog.Listener {
  public final FollowItemLongClickListener parent;
  public final int position;

  public FollowPicDeleteConfirmListener(FollowItemLongClickListener parent, int position) {
    this.parent = parent;
    this.position = position;
  }

  @Override
  public void onClickCancelBtn() {
  }

  @Override
  public void onClickOkBtn() {
    // The moment is looked up by the position captured at the long press, at the moment OK is
    // tapped, so it is whichever moment sits at that index then.
    FollowActivity.getExecutor(parent.adapter.activity).execute(
        parent.adapter.activity.new DeleteMomentThread(
            (Moment) FollowActivity.getMoments(parent.adapter.activity).get(position)));
  }

  @Override
  public void onDialogDismiss() {
  }
}
