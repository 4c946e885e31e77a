/*
 * Shrinks a scroll view after the first layout so that it, a hint text and an options container
 * together fit the real display height. That height is the display height minus the status bar and
 * minus any area outside the visible window. On its first call the listener removes itself,
 * measures the two other views, and lowers the scroll view's height by exactly the overflow.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class KeyboardResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Activity activity;
    public final LinearLayout container;
    public final TextView hintView;
    public final ScrollView scrollView;

    public KeyboardResizeListener(RadioDialog radioDialog, ScrollView scrollView, Activity activity, TextView tvHint, LinearLayout llOptions) {
        this.scrollView = scrollView;
        this.activity = activity;
        this.hintView = tvHint;
        this.container = llOptions;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first limits the adjustment to the first layout pass.
        AppCompatDelegateImpl.Helpers.removeGlobalLayoutListener(this.scrollView, this);
        DisplayMetrics matrix = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getRealMetrics(matrix);
        // getRealMetrics gives the full physical display height, which includes system bars,
        // before the status bar height is taken off.
        int realHeight = matrix.heightPixels - AppCompatDelegateImpl.Helpers.statusBarHeight(this.activity);
        Activity activity = this.activity;
        // Part of the real screen not covered by the visible window
        int suggestedDisplayHeight;
        if (!(activity instanceof Activity)) {
            suggestedDisplayHeight = 0;
        } else {
            Display defaultDisplay = activity.getWindow().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            View decorView = activity.getWindow().getDecorView();
            // Orientation 2 is landscape, where the gap is measured across the width; in portrait
            // it is the distance between the visible frame's bottom and the real screen bottom.
            if (2 == activity.getResources().getConfiguration().orientation) {
                View content = decorView.findViewById(android.R.id.content);
                suggestedDisplayHeight = Math.abs(point.x - content.getWidth());
            } else {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                suggestedDisplayHeight = Math.abs(rect.bottom - point.y);
            }
        }
        // shouldHeight is the total height the scroll view, hint and container may share.
        int shouldHeight = realHeight - suggestedDisplayHeight;
        int scrollViewHeight = this.scrollView.getHeight();
        // A spec of 0 is UNSPECIFIED, so the hint reports its natural size; Integer.MIN_VALUE is
        // AT_MOST with size 0 for the container's width.
        this.hintView.measure(0, 0);
        this.container.measure(Integer.MIN_VALUE, 0);
        if (scrollViewHeight + this.hintView.getMeasuredHeight() + this.container.getMeasuredHeight() > shouldHeight) {
            ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
            // Example: scroll view 900, hint 60, container 200 and shouldHeight 1000 give an
            // overflow of 160 and a new height of 740.
            params.height = scrollViewHeight - ((scrollViewHeight + this.hintView.getMeasuredHeight() + this.container.getMeasuredHeight()) - shouldHeight);
            this.scrollView.setLayoutParams(params);
        }
    }
}
