/*
 * An ImageView whose onDraw swallows any Exception thrown by the superclass's drawing, so the draw
 * is skipped instead of propagating it.
 */
package com.obvetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IVRecycle extends ImageView {

    public IVRecycle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }catch (Exception e){

        }
    }
}
