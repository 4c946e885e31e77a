/*
 * One tick of the verification-code countdown. It decrements the activity's counter, shows the
 * remaining seconds on the disabled send button and reposts the activity's countdown runnable one
 * second later; reaching zero re-enables the button instead.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.TwoRegisActivity;

public class CountdownTicker implements Runnable {

    public final TwoRegisActivity activity;
    public CountdownTicker(TwoRegisActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        TwoRegisActivity.decrementCountdown(activity);
        // With 3 left, the tick leaves 2 and shows "2". From 1 it reaches 0, blanks the text and
        // enables the button, and a negative count does nothing.
        if (TwoRegisActivity.getCountdown(activity) > 0) {
            TwoRegisActivity.getHandler(activity).postDelayed(TwoRegisActivity.getCountdownRunnable(activity), 1000);
            TwoRegisActivity.getSendCodeButton(activity).setText(TwoRegisActivity.getCountdown(activity) + "");
            TwoRegisActivity.getSendCodeButton(activity).setEnabled(false);
        } else if (TwoRegisActivity.getCountdown(activity) == 0){
            TwoRegisActivity.getSendCodeButton(activity).setText("");
            TwoRegisActivity.getSendCodeButton(activity).setEnabled(true);
        }
    }
}
