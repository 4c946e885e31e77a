package app.ui.callbacks;

/** Does nothing in a runnable. */
public class EmptyRunnable implements Runnable {
    public EmptyRunnable(ChatDetailItemClickListener launcher) {}

    @Override
    public void run() {}
}
