/*
 * Forwards page changes from the SwitcherView to MainActivity.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.MainActivity;
import com.obvetro.widget.SwitcherView;

public class MainSwitcherListener implements SwitcherView.PageChangeListener {

    public final MainActivity activity;

    public MainSwitcherListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int page, int oldPage, View view) {
        // Only a completed selection matters: the new and the previous page index both go to
        // switchPage, while scroll progress is ignored.
        activity.switchPage(page, oldPage);
    }
}
