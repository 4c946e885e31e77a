/*
 * Removes a given ImageView from an RLLove layout once its animation ends, so each animated view
 * is discarded after it plays.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.obvetro.widget.RLLove;

public class LoveAnimatorListener extends AnimatorListenerAdapter {
    public final ImageView view;
    public final RLLove love;
    public LoveAnimatorListener(RLLove love,ImageView view) {
        this.love = love;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // removeViewInLayout removes the child without requesting a new layout pass.
        love.removeViewInLayout(view);
    }
}
