/*
 * Makes the view held by the holder's owner visible; it switches no threads, so it must run on the
 * view's UI thread.
 */
package app.ui.callbacks;

import android.view.View;

public class DelayedVisibleRunnable implements Runnable {

    public final DelayedUiPoster holder;

    public DelayedVisibleRunnable(DelayedUiPoster holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.view.setVisibility(View.VISIBLE);
    }
}
