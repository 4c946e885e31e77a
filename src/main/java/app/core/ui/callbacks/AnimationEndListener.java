/*
 * Animation listener whose end handler finishes MemberActivity with no window transition.
 */
package app.core.ui.callbacks;

import android.view.animation.Animation;

import com.obvetro.truer.ui.MemberActivity;

/** Finishes the member screen, without a window transition, once its slide-out animation ends. */
public class AnimationEndListener implements Animation.AnimationListener {
    public final MemberActivity activity;

    public AnimationEndListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
        // Called right after finish so no default exit animation plays on top of the slide that
        // just ended.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
