package app.ui.callbacks;

import com.obvetro.truer.ui.MomentActivity;

import app.util.ApiClient;
import app.util.ApiException;

/** Loads the first page of recommended moments for MomentActivity on its worker thread. */
public class MomentLoadRunnable implements Runnable {
    public final MomentActivity activity;

    public MomentLoadRunnable(MomentActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        try {
            MomentActivity.copyList(activity, ApiClient.getInstance().getRecommendMoments(0L, true));
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }
}
