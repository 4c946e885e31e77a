package app.ui.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import com.obvetro.truer.ui.PositionActivity;

import app.util.KeyboardHeightWatcher;

/** Raises the result panel of the position screen while the keyboard is up and lowers it after. */
public class PositionLayoutListener implements KeyboardHeightWatcher.KeyboardListener {
    public final PositionActivity activity;

    public PositionLayoutListener(PositionActivity activity) { this.activity = activity; }

    @Override
    public void onKeyboardChanged(boolean shown, int bottom, FrameLayout.LayoutParams params, View contentView) {
        activity.toggleBottomPanel(shown, bottom);
    }
}
