/*
 * Reacts to the follow screen's voice recording dialog: dismissal does nothing, and an uploaded
 * moment is put at the top of the feed.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.FollowActivity;

import app.recorder.VoiceRecordDialog;
import app.model.Moment;

public class FollowDismissListener implements VoiceRecordDialog.RecordListener {

    public final FollowDialogHelper owner;

    public FollowDismissListener(FollowDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onUploaded(Moment moment) {
        FollowActivity.getMoments(owner.activity).add(0, moment);
        // If an adapter exists, only the insert at index 0 is announced; otherwise a new adapter
        // is built over the moments, attached to the list, and the empty layout hidden.
        if (FollowActivity.getAdapter(owner.activity) != null) {
            FollowActivity.getAdapter(owner.activity).notifyItemInserted(0);
        } else {
            FollowActivity.setAdapter(owner.activity, owner.activity.new MomentAdapter());
            FollowActivity.getRecyclerView(owner.activity).setAdapter(FollowActivity.getAdapter(owner.activity));
            FollowActivity.getEmptyLayout(owner.activity).setVisibility(android.view.View.GONE);
        }
        // The changed flag is set in both branches after the moment is added.
        FollowActivity.setChanged(owner.activity, true);
    }
}
