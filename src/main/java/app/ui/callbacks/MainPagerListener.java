/*
 * Slider listener for MainActivity that keeps no state and overrides no methods.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.MainActivity;
import com.obvetro.widget.PagerSlider;

public class MainPagerListener implements PagerSlider.SliderListener {

    public MainPagerListener(MainActivity mainActivity) {
    }
}
