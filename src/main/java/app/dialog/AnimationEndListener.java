/*
 * Animation listener that dismisses a CommentDialog when the animation it is attached to finishes;
 * the start and repeat callbacks do nothing.
 */
package app.dialog;

import android.view.animation.Animation;

// 动画监听器：动画结束时隐藏面板
public class AnimationEndListener implements Animation.AnimationListener {
    public final CommentDialog target;
    public AnimationEndListener(CommentDialog target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 动画开始时不需要处理
    }

    /**
     * Dismissing only at the end lets the animation play fully before the dialog goes away.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束时隐藏面板
        target.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // 重复动画时不需要处理
    }
}
