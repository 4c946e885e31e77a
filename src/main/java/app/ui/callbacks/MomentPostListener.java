/*
 * Handles a moment published from the follow screen's publish dialog. The moment goes to the top
 * of the feed when the screen shows the user's own moments, or shows a single moment whose author
 * is the logged-in user; in any other feed it is not added.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.FollowActivity;

import app.dialog.PublishDialogFragment;
import app.model.ErrorInfo;
import app.model.Moment;
import app.model.UserProfile;
import app.util.ApiClient;

public class MomentPostListener implements PublishDialogFragment.PublishCallback {
    public final FollowDialogHelper owner;

    public MomentPostListener(FollowDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onPublished(Moment moment) {
        ErrorInfo error = new ErrorInfo();
        // The logged-in user is read first for the author check; the ErrorInfo is passed in and
        // not read afterwards.
        UserProfile userProfile = ApiClient.getInstance().getLoginUser(error);
        // && binds tighter than ||, so the author check applies only to the single-moment feed.
        if (FollowActivity.getFeedType(owner.activity) == FollowActivity.MomentType.MyMoment || FollowActivity.getFeedType(owner.activity) == FollowActivity.MomentType.OneMoment && moment.user.userId == userProfile.userId) {
            FollowActivity.getMoments(owner.activity).add(0, moment);
            if (FollowActivity.getAdapter(owner.activity) != null) {
                FollowActivity.getAdapter(owner.activity).notifyItemInserted(0);
                // Scrolling to 0 brings the new top entry into view.
                FollowActivity.getRecyclerView(owner.activity).scrollToPosition(0);
            } else {
                FollowActivity.setAdapter(owner.activity, owner.activity.new MomentAdapter());
                FollowActivity.getRecyclerView(owner.activity).setAdapter(FollowActivity.getAdapter(owner.activity));
                FollowActivity.getEmptyLayout(owner.activity).setVisibility(View.GONE);
            }
            FollowActivity.setChanged(owner.activity, true);
        }
    }
}
