/*
 * A Runnable whose constructor ignores its MainActivity argument and whose run does nothing.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.MainActivity;

public class EmptyMainRunnable implements Runnable {

    public EmptyMainRunnable(MainActivity mainActivity) {
        // do nothing
    }


    @Override
    public void run() {
        // do nothing
    }

}
