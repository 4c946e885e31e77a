/*
 * Background thread that fetches system parameters, reads a delay in seconds from them and then,
 * through the activity's handler, schedules a DelayedUiPoster to run after that delay.
 */
package app.ui.callbacks;

import android.widget.ImageView;

import com.obvetro.truer.ui.MemberActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.ApiClient;

public class PaymentDelayThread2 extends Thread {

    public final ImageView view;
    public final MemberActivity activity;
    public PaymentDelayThread2(MemberActivity activity,ImageView view){
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        ArrayList<String> names = new ArrayList<>();
        HashMap<String,String> params = ApiClient.getInstance().getSysParams(names);
        // Any failure, such as null params, a missing key or a non-numeric value, keeps the delay
        // at 0, so the poster runs at once; a value of "5" gives 5000 ms.
        int delay = 0;
        if (params != null) {
            try {
                delay = Integer.parseInt(params.get("IOS_PAYMENT_CLOSE_DELAY"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MemberActivity.getHandler(activity).postDelayed(new DelayedUiPoster(this),delay * 1000);
    }
}
