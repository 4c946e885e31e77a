/*
 * A RelativeLayout that turns taps handed to it into double-tap detection and, on a double tap,
 * plays a floating heart animation at the tap point. recordDownPosition stores the down position,
 * and onTapEvent treats a release within touch slop of it as a tap, keeps the last two tap times
 * and counts taps that come within 200 ms of the previous one. On each even count it tells the
 * listener, then adds a new ImageView and runs one AnimatorSet on it. Every tap also posts a
 * delayed LoveHideTask, and a slow tap posts a LoveResumeTask, both given the tap time; the
 * listener and clickCount are also reached through static accessors.
 */
package com.obvetro.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.LoveAnimatorListener;
import app.dialog.LoveHideTask;
import app.core.dialog.LoveInterpolator;
import app.dialog.LoveResumeTask;
import app.ui.callbacks.LikeListener;
import app.ui.callbacks.SwipeVoiceFragment;

import com.obvetro.truer.R;

import java.util.Random;

public class RLLove extends RelativeLayout {
    LoveListener listener;
    /**
     * Set to 1 on a slow tap and raised on each quick one; every even value is a double tap, so
     * four quick taps give two hearts.
     */
    int clickCount;
    /**
     * Tilt angles in degrees; one is picked at random for each heart.
     */
    float[] degrees=new float[]{-30,-20,0,20,30};
    /**
     * Index 0 holds the previous tap time and index 1 the latest; each tap shifts them along.
     */
    public long[] clickTimes=new long[2];  //前后2次点击的时间
    /**
     * Largest movement in pixels between down and up that still counts as a tap.
     */
    float touchSlop;
    private float downRawX;
    private float downRawY;

    public RLLove(Context context) {
        this(context,null);
    }
    public RLLove(Context context, AttributeSet attrs){
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop= vc.getScaledTouchSlop();
    }

    public static LoveListener getListener(RLLove love) {
        return love.listener;
    }

    public static int setClickCount(RLLove love, int count) {
        love.clickCount = count;
        return count;
    }

    /**
     * Both helpers build linear animators with the given delay and duration; the alpha one fixes
     * the property name.
     */
    private static ObjectAnimator createFloatAnimator(View view,String propertyName,float from,float to,long duration,long startDelay){
        ObjectAnimator ban = ObjectAnimator.ofFloat(view,propertyName, from,to);
        ban.setInterpolator(new LinearInterpolator());
        ban.setStartDelay(startDelay);
        ban.setDuration(duration);
        return ban;
    }

    private static ObjectAnimator createAlphaAnimator(View view,float from,float to,long duration,long startDelay){
        ObjectAnimator ban = ObjectAnimator.ofFloat(view,"alpha", from,to);
        ban.setInterpolator(new LinearInterpolator());
        ban.setStartDelay(startDelay);
        ban.setDuration(duration);
        return ban;
    }

    public void onTapEvent(MotionEvent ev) {
        //1.记录点击时间
        //2.算下这2次点击是速度为2次点击事件
        //3.如果是双击（点击间隔200ms内），显示＋动画
        if (Math.abs(ev.getRawX()-downRawX)<=touchSlop && Math.abs(ev.getRawY()-downRawY)<=touchSlop){
            final long curTime=System.currentTimeMillis();
            // E.g. [t1, t2] becomes [t2, now].
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length-1] = curTime;

            // E.g. previous tap at 1000 ms and now 1150 ms: 1000 is above 950, so it counts as
            // quick.
            if (clickTimes[0] > curTime - 200) {  //两个点击事件在200ms内，就算双击
                clickCount++;
                if ((clickCount % 2) == 0) {   //双击
                    if (listener instanceof AnimListener) {
                        ((AnimListener) listener).onEnd();
                    } else if (listener != null) {
                        // Otherwise the listener must be a LikeListener, or this cast throws. The
                        // like view is clicked only while the moment is not liked, so a double tap
                        // never unlikes.
                        LikeListener likeListener = (LikeListener) listener;
                        if (SwipeVoiceFragment.getMoment(likeListener.owner) != null && !SwipeVoiceFragment.getMoment(likeListener.owner).liked){
                            SwipeVoiceFragment.getLikesCountView(likeListener.owner).performClick();
                        }
                    }
                    final ImageView imageView=new ImageView(getContext());
                    // A 120dp square centred on the tap, e.g. at 360px size its left edge is x
                    // minus 180.
                    final int size=AppCompatDelegateImpl.Helpers.dp2px(120.0f);
                    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(size,size);
                    params.leftMargin=(int)(ev.getX()-size/2.0f);
                    params.topMargin=(int)(ev.getY()-size/2.0f);
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.voice_like));
                    imageView.setLayoutParams(params);
                    addView(imageView);

                    AnimatorSet animatorSet = new AnimatorSet();
                    AnimatorSet.Builder builder = animatorSet.play(RLLove.createFloatAnimator(imageView, "scaleX", 2.0f, 0.9f, 100, 0))
                            .with(RLLove.createFloatAnimator(imageView,"scaleY",2.0f,0.9f,100,0));
                    // With a single value the animator runs from the view's current rotation to
                    // that angle; duration 0 makes the tilt immediate.
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(imageView,"rotation",degrees[new Random().nextInt(degrees.length)]);
                    rotationAnimator.setDuration(0);
                    rotationAnimator.setStartDelay(0);
                    rotationAnimator.setInterpolator(new LoveInterpolator());
                    // All parts start together, each with its own delay: 0 to 100 ms shrink from
                    // 2x to 0.9x and fade in, 150 to 200 ms grow to 1x, then from 400 ms fade out
                    // over 300 ms, grow to 3x over 700 ms and rise 600px over 800 ms.
                    AnimatorSet.Builder showBuilder = builder.with(rotationAnimator)
                            .with(RLLove.createAlphaAnimator(imageView,0.0f,1f,100,0))
                            .with(RLLove.createFloatAnimator(imageView,"scaleX",0.9f,1,50,150))
                            .with(RLLove.createFloatAnimator(imageView,"scaleY",0.9f,1f,50,150));
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(imageView,"translationY",0,-600f);
                    translationAnimator.setInterpolator(new LinearInterpolator());
                    translationAnimator.setStartDelay(400);
                    translationAnimator.setDuration(800);
                    showBuilder.with(translationAnimator)
                            .with(RLLove.createAlphaAnimator(imageView,1f,0.0f,300,400))
                            .with(RLLove.createFloatAnimator(imageView,"scaleX",1,3.0f,700,400))
                            .with(RLLove.createFloatAnimator(imageView,"scaleY",1,3.0f,700,400));
                    animatorSet.start();
                    animatorSet.addListener(new LoveAnimatorListener(this,imageView));
                }
            } else {
                clickCount = 1;
                // A slow tap restarts the count.
                RLLove.this.postDelayed(new LoveResumeTask(this, curTime), 200);
            }
            // Posted after every tap that stayed within slop, with that tap's time.
            RLLove.this.postDelayed(new LoveHideTask(this, curTime), 200);
        }
    }

    public void setListener(LoveListener listener) {
        this.listener = listener;
    }

    public void recordDownPosition(MotionEvent ev) {
        downRawX=ev.getRawX();
        downRawY=ev.getRawY();
    }

    /** Touches handed on by the scroll view above: down records the position, up is a tap. */
    public boolean onTouch(View v, MotionEvent ev) {
        // Returns false so the event still reaches other handlers.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) recordDownPosition(ev);
        else if (ev.getAction() == MotionEvent.ACTION_UP) onTapEvent(ev);
        return false;
    }

    /**
     * Declares no methods; what a double tap does depends on which subtype the listener is.
     */
    public static interface LoveListener {

    }

    public interface OnLoveListener extends LoveListener {
    }

    /** Told when a double tap shows the heart. */
    public interface AnimListener extends LoveListener {
        void onEnd();
    }

}
