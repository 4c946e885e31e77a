/*
 * Slider listener for PhoRecActivity; its constructor ignores the activity, and it overrides no
 * methods.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.PhoRecActivity;
import com.obvetro.widget.PagerSlider;

public class PhoRecPagerListener implements PagerSlider.SliderListener {

    public PhoRecPagerListener(PhoRecActivity phoRecActivity) {
        // do nothing
    }
}
