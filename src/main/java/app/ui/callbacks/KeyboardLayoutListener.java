/*
 * Sets the bottom panel to the keyboard height on each change. The show flag is not read, so the
 * height is applied as given.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import com.obvetro.truer.ui.ChatDetailActivity;

import app.util.KeyboardHeightWatcher;

public class KeyboardLayoutListener implements KeyboardHeightWatcher.KeyboardListener {
    public KeyboardLayoutListener(ChatDetailActivity activity) {}
    @Override
    public void onKeyboardChanged(boolean show, int height,
                                  FrameLayout.LayoutParams lp, View bottomLayout) {
        lp.height = height;
        // requestLayout makes the new height take effect.
        bottomLayout.requestLayout();
    }
}
