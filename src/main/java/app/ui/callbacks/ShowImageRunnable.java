/*
 * Sets the PaymentDelayThread's view visible; DelayedShowRunnable runs it through runOnUiThread,
 * so it touches the view on the UI thread.
 */
package app.ui.callbacks;

import android.view.View;

public class ShowImageRunnable implements Runnable {

    public final DelayedShowRunnable holder;

    public ShowImageRunnable(DelayedShowRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.holder.view.setVisibility(View.VISIBLE);
    }
}
