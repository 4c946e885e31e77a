package app.ui.callbacks;

import android.view.View;

/** Hides the loading indicator once the new card has slid in. */
public class HideViewRunnable implements Runnable {
    public final SwipeVoiceFragment fragment;

    public HideViewRunnable(SwipeVoiceFragment.UiHandler handler, SwipeVoiceFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        fragment.loadingView.setVisibility(View.GONE);
    }
}
