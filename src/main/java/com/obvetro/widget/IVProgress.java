/*
 * Shows a looping pull-to-refresh spinner as this view's background: twelve mipmap frames shown
 * for 100 ms each, giving a 1.2 s cycle. The animation is built and started in the constructor, so
 * it runs from creation. The only constructor takes an AttributeSet.
 */
package com.obvetro.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;

public class IVProgress extends ImageView {

    public IVProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置背景逐帧动画
        AnimationDrawable animDrawable = new AnimationDrawable();
        // Frames play in the order they are added, each for 100 ms.
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_01), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_02), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_03), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_04), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_05), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_06), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_07), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_08), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_09), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_10), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_11), 100);
        animDrawable.addFrame(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.widget_pulltorefresh_loading_12), 100);
        // false makes the animation loop after the last frame instead of stopping.
        animDrawable.setOneShot(false);
        // The animation is set as the background, so any image set on the view is drawn over it.
        setBackground(animDrawable);
        if (!animDrawable.isRunning()) {
            animDrawable.start();
        }
    }}
