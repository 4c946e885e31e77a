/*
 * Reads IOS_PAYMENT_CLOSE_DELAY from the system parameters on its own thread. It then posts
 * DelayedShowRunnable on the activity's handler after that many seconds, which ends with
 * ShowImageRunnable making this view visible.
 */
package app.ui.callbacks;

import android.widget.ImageView;

import app.util.ApiClient;
import com.obvetro.truer.ui.MemberActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentDelayThread extends Thread {
    public final MemberActivity activity;
    public final ImageView view;

    public PaymentDelayThread(MemberActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Stays 0 when params is null or the value is missing or not a number, so the view is
        // shown at once.
        int delay = 0;
        ArrayList<String> keys = new ArrayList<>();
        HashMap<String, String> params = ApiClient.getInstance().getSysParams(keys);
        if (params != null) {
            try {
                delay = Integer.parseInt(params.get("IOS_PAYMENT_CLOSE_DELAY"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Seconds become milliseconds: a value of 3 posts after 3000 ms.
        MemberActivity.getHandler(activity).postDelayed(new DelayedShowRunnable(this), 1000 * delay);
    }
}
