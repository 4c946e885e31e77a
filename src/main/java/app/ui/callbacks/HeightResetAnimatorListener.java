/*
 * Finishes a height animation of the position screen's bottom layout: only the end event is
 * handled, writing the fixed target height given at construction.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.view.ViewGroup;

import com.obvetro.truer.ui.PositionActivity;

/** Sets the bottom layout to its final height when the animation ends. */
public class HeightResetAnimatorListener implements Animator.AnimatorListener {

    public final PositionActivity activity;
    /**
     * Written to the layout params at animation end, so the final height is exactly this value
     * whatever the last update frame set.
     */
    public final int height;

    public HeightResetAnimatorListener(PositionActivity activity, int height) {
        this.activity = activity;
        this.height = height;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewGroup.LayoutParams params = PositionActivity.getBottomLayout(activity).getLayoutParams();
        params.height = height;
        PositionActivity.getBottomLayout(activity).setLayoutParams(params);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
