/*
 * Handles a comment tap on a moment in the follow feed. When the KEY_UINFO_BOL_LOGIND flag is
 * false, it opens TruerActivity for a result and keeps the tapped view as pending. Otherwise the
 * moment behind the tapped row opens in a comment dialog, and closing that dialog refreshes the
 * row's comment count.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dialog.CommentDialog;
import app.model.Moment;
import app.util.AppPreferences;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;
import com.obvetro.truer.ui.TruerActivity;

// Opens the comment dialog of the clicked moment
public class FollowCommentClickListener implements View.OnClickListener {

    public final FollowActivity.MomentAdapter owner;

    public FollowCommentClickListener(FollowActivity.MomentAdapter owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        boolean loggedIn = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
        if (!loggedIn) {
            Intent intent = new Intent(owner.activity, TruerActivity.class);
            // Stores the tapped view as the activity's pending view before the launch with request
            // code 0.
            FollowActivity.setPendingView(owner.activity, v);
            owner.activity.startActivityForResult(intent, 0);
            owner.activity.overridePendingTransition(0, 0);
            return;
        }

        // Walks up from the button to the row root with id ll_parent, and the row's adapter
        // position selects the moment. A missing row or NO_POSITION (-1) ends the click.
        View parent = UiHelper.findParentById(v, R.id.ll_parent);
        if (parent == null) return;
        int pos = FollowActivity.getRecyclerView(owner.activity).getChildAdapterPosition(parent);
        if (pos < 0) return;

        try {
            final Moment moment = FollowActivity.getMoments(owner.activity).get(pos);
            CommentDialog dialog = new CommentDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("moment", moment);
            dialog.setArguments(bundle);
            dialog.show(owner.activity.getSupportFragmentManager(), "tag");
            // Position and moment are captured now, so the dismiss callback updates this same row.
            dialog.dismissListener = new FollowLikeDialogCallback(this, pos, moment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
