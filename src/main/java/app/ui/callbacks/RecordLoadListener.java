/*
 * Load-more callback for the record screen: it sets the last-coin id to the id of the final coin
 * in the list and then queues a QueryThread on the activity's executor.
 */
package app.ui.callbacks;

import com.obvetro.model.Coin;
import com.obvetro.truer.ui.RecordActivity;

import app.util.ScrollTracker;

public class RecordLoadListener implements ScrollTracker.LoadMoreCallback {

    public final RecordActivity activity;

    public RecordLoadListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // With no coins loaded, the last-coin id is left unchanged before the query runs.
        if (RecordActivity.getCoins(activity).size() != 0) {
            RecordActivity.setLastCoinId(activity, Long.valueOf(((Coin) RecordActivity.getCoins(activity).get(RecordActivity.getCoins(activity).size() - 1)).getId().intValue()));
        }
        RecordActivity.getExecutor(activity).execute(activity.new QueryThread());
    }
}
