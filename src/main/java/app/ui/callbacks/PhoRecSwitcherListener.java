/*
 * Reports switcher page selections to PhoRecActivity and ignores scroll progress.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.PhoRecActivity;
import com.obvetro.widget.SwitcherView;

public class PhoRecSwitcherListener implements SwitcherView.PageChangeListener {
    public final PhoRecActivity activity;

    public PhoRecSwitcherListener(PhoRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int page, int oldPage, View view) {
        // setModeIndex receives oldPage, the index of the page being left; the new page and the
        // view are not used.
        PhoRecActivity.setModeIndex(activity, oldPage);
    }
}
