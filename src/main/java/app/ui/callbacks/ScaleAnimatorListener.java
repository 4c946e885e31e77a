/*
 * Animator update listener that resizes a drawable's bounds to size times the animator's current
 * value, so the drawable grows or shrinks from its top-left corner.
 */
package app.ui.callbacks;

import android.animation.ValueAnimator;
import android.graphics.drawable.StateListDrawable;

public class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int size;
    public final StateListDrawable drawable;
    public ScaleAnimatorListener(SwipeVoiceFragment owner,int size,StateListDrawable drawable){
        this.size = size;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; size 60 at value 0.5 gives 30x30 bounds.
        float value = (float) animation.getAnimatedValue();
        int scaledSize = (int) (size * value);
        drawable.setBounds(0, 0, scaledSize, scaledSize);
    }
}
