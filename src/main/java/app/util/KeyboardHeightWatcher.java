/*
 * Detects whether the soft keyboard is showing by watching the visible window frame of an
 * activity's content view. Construction registers a LayoutChangeListener, so each global layout
 * calls checkKeyboardState. That check reports to the listener only when the visible bottom edge
 * has moved, passing the content view and its layout params for the listener to adjust.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardHeightWatcher {
    public View contentView;
    public boolean keyboardShown;
    public int lastBottom;
    public KeyboardListener listener;
    public FrameLayout.LayoutParams contentParams;

    public KeyboardHeightWatcher(Activity activity, KeyboardListener listener) {
        this.listener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content frame is painted white as part of attaching.
        content.setBackgroundColor(Color.WHITE);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
        // The cast requires the first child of the content frame to carry FrameLayout params;
        // otherwise construction throws ClassCastException.
        contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    /**
     * keyboardShown is true when the visible bottom sits more than a quarter of the root height
     * above the root's bottom. Example: root 2000, bottom 1400 gives 600 > 500, so true.
     */
    public final void checkKeyboardState() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int bottom = rect.bottom;
        // lastBottom starts at 0, so the first layout with a non-zero bottom always reports; later
        // passes with an unchanged frame are ignored.
        if (bottom != lastBottom) {
            int height = contentView.getRootView().getHeight();
            if (height - bottom > height / 4) {
                keyboardShown = true;
            } else {
                keyboardShown = false;
            }
            if (listener != null) {
                listener.onKeyboardChanged(keyboardShown, bottom, contentParams, contentView);
            }
            lastBottom = bottom;
        }
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean shown, int bottom, FrameLayout.LayoutParams params, View contentView);
    }
}
