/*
 * A Runnable for PositionActivity whose run does nothing; the constructor ignores its argument.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PositionActivity;

public class NoopPositionRunnable implements Runnable {
    public NoopPositionRunnable(PositionActivity activity) {}
    @Override
    public void run() {}
}
