/*
 * Hops to the UI thread of the PaymentDelayThread's activity, where ShowImageRunnable makes that
 * thread's view visible.
 */
package app.ui.callbacks;

public class DelayedShowRunnable implements Runnable {

    public final PaymentDelayThread holder;

    public DelayedShowRunnable(PaymentDelayThread holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.runOnUiThread(new ShowImageRunnable(this));
    }
}
