package app.core.dialog;

import android.animation.TimeInterpolator;

/**
 * Linear timing for the heart's rotation step.
 */
public class LoveInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
