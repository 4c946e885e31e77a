/*
 * Posted by PaymentDelayThread2 after its delay; it moves the follow-up work onto the UI thread by
 * running a DelayedVisibleRunnable there.
 */
package app.ui.callbacks;

public class DelayedUiPoster implements Runnable {

    public final PaymentDelayThread2 owner;
    public DelayedUiPoster(PaymentDelayThread2 owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new DelayedVisibleRunnable(this));
    }
}
