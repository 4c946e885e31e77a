package app.ui.callbacks;

/** Fetches the scrolling messages again every refreshInterval seconds while the find page lives. */
public class PeriodicRefreshRunnable implements Runnable {
    public final FindFragment fragment;

    public PeriodicRefreshRunnable(FindFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        fragment.new ScrollMsgLoadThread().start();
        fragment.uiHandler.postDelayed(this, fragment.refreshInterval * 1000);
    }
}
