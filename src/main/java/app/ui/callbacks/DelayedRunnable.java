package app.ui.callbacks;

/** Runs once RECORD_AUDIO is granted, after the permission prompt: the same play check as a refusal. */
public class DelayedRunnable implements Runnable {
    public final AudioPermissionRunnable owner;

    public DelayedRunnable(AudioPermissionRunnable owner) { this.owner = owner; }

    @Override
    public void run() {
        new AudioCheckRunnable(owner).run();
    }
}
