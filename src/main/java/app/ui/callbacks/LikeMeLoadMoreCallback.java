/*
 * Loads the next page of likes when the scroll tracker asks for more.
 */
package app.ui.callbacks;

import app.util.ScrollTracker;
import com.obvetro.model.LikeMe;
import com.obvetro.truer.ui.LikeMeActivity;

public class LikeMeLoadMoreCallback implements ScrollTracker.LoadMoreCallback {
  public final LikeMeActivity activity;

  public LikeMeLoadMoreCallback(LikeMeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadMore() {
    // If items are present, lastId becomes the id of the last loaded item before the load thread
    // is queued. With an empty list the current lastId is left as it is.
    if (LikeMeActivity.getItems(activity).size() != 0) {
      LikeMeActivity.setLastId(activity, ((LikeMe) LikeMeActivity.getItems(activity).get(
          LikeMeActivity.getItems(activity).size() - 1)).getId());
    }
    LikeMeActivity.getExecutor(activity).execute(activity.new LoadLikeMeThread());
  }
}
