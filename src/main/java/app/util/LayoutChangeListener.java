/*
 * Forwards each global layout pass of the watched view tree to the watcher's keyboard check, which
 * ignores passes where nothing moved.
 */
package app.util;

import android.view.ViewTreeObserver;

public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardHeightWatcher watcher;

    public LayoutChangeListener(KeyboardHeightWatcher holder) {
        watcher = holder;
    }

    @Override
    public void onGlobalLayout() {
        this.watcher.checkKeyboardState();
    }
}
