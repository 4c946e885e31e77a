/*
 * Load-more callback for the follow screen's list that queues a LoadMomentsThread on the
 * activity's executor, unless the screen shows a single moment, in which case it does nothing.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.FollowActivity;

import app.util.ScrollTracker;

/** Refresh to load more data callback. */
public class FollowRefreshListener implements ScrollTracker.LoadMoreCallback {

    public final FollowActivity activity;

    public FollowRefreshListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (FollowActivity.getFeedType(activity) != FollowActivity.MomentType.OneMoment) {
            FollowActivity.getExecutor(activity).execute(activity.new LoadMomentsThread());
        }
    }
}
