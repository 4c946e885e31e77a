/*
 * Listener for the animation that hides the album's directory list. As it starts, it runs the
 * rotation on the hint image and the shared alpha animation on the back image and subtitle. When
 * it ends, it removes the list from layout, so the list stays on screen while the animation plays
 * out.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.obvetro.truer.ui.AlbumActivity;

public class AlbumAnimEndListener implements Animation.AnimationListener {
    public final RotateAnimation rotateAnimation;
    public final AlphaAnimation alphaAnimation;
    public final AlbumActivity activity;

    public AlbumAnimEndListener(final AlbumActivity activity, RotateAnimation rotateAnimation, AlphaAnimation alphaAnimation) {
        this .activity = activity;
        this .rotateAnimation = rotateAnimation;
        this .alphaAnimation = alphaAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AlbumActivity.getHintImage(activity).startAnimation(rotateAnimation);
        AlbumActivity.getBackImage(activity).startAnimation(alphaAnimation);
        AlbumActivity.getSubTitle(activity).startAnimation(alphaAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AlbumActivity.getDirList(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
