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
        FollowActivity.getAdapter(owner.activity).notifyItemInserted(0);
        FollowActivity.setChanged(owner.activity, true);
    }
}
