/*
 * Applies each animated float value of a ValueAnimator as the height of the position screen's
 * bottom layout, truncated to int, so the layout resizes frame by frame.
 */
package app.ui.callbacks;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.obvetro.truer.ui.PositionActivity;

public class PositionHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final PositionActivity activity;

    public PositionHeightAnimatorListener(PositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        float alpha = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = PositionActivity.getBottomLayout(activity).getLayoutParams();
        params.height = (int) alpha;
        PositionActivity.getBottomLayout(activity).setLayoutParams(params);
    }
}
