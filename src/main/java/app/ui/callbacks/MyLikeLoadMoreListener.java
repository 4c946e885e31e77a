/*
 * Loads the next page of the my-like list when scrolling reaches the end. The id of the last
 * loaded like is stored with setUserId, then a fetch task runs on the activity's executor.
 */
package app.ui.callbacks;

import app.util.ScrollTracker;
import com.obvetro.truer.ui.MyLikeActivity;

public class MyLikeLoadMoreListener implements ScrollTracker.LoadMoreCallback {

    public final MyLikeActivity activity;

    public MyLikeLoadMoreListener(MyLikeActivity activity) { this.activity = activity; }

    @Override
    public void onLoadMore() {
        // With an empty list the stored id is left unchanged before the fetch.
        if (MyLikeActivity.getLikes(activity).size() != 0) {
            MyLikeActivity.setUserId(activity, MyLikeActivity.getLikes(activity)
                    .get(MyLikeActivity.getLikes(activity).size() - 1).getId());
        }
        MyLikeActivity.getExecutor(activity).execute(activity.new FetchThread());
    }
}
