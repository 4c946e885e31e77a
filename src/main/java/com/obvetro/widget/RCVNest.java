package com.obvetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose measuring code never sees the parent's height limit. The height spec is
 * always replaced, while the width spec passes through unchanged.
 */
public class RCVNest extends RecyclerView {
    public RCVNest(Context context, AttributeSet attrs) {
        // Passes the library's recyclerViewStyle as the default style attribute.
        super(context, attrs, R.attr.recyclerViewStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // the height is measured without limit so that all items are laid out
        int heightSize = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // heightSize is Integer.MAX_VALUE >> 2 = 536870911, because MeasureSpec keeps the mode in
        // the top two bits. The shift keeps the size inside the remaining bits.
        if (v_2 == null) {
            c(widthSpec, heightSize);
        } else {
            if (v_2.v()) {
                final int widthMode = View.MeasureSpec.getMode(widthSpec);
                final int heightMode = View.MeasureSpec.getMode(heightSize);
                v_2.a(k, pa, widthSpec, heightSize);

                final boolean measureSpecModeIsExactly =
                        widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY;
                if (measureSpecModeIsExactly || u_2 == null) {
                    return;
                }

                if (pa.e == 1) {
                    e();
                }
                // set dimensions in 2nd step.
                v_2.b(widthSpec, heightSize);
                pa.j = true;
                f();

                // now we can get the width and height from the children.
                v_2.d(widthSpec, heightSize);

                if (v_2.B()) {
                    // measure again with the measured size as exact specs
                    int mw = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
                    int mh = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
                    v_2.b(mw, mh);
                    pa.j = true;
                    f();
                    // The final pass uses the original width spec and the AT_MOST height again.
                    v_2.d(widthSpec, heightSize);
                }
            } else if (A) {
                v_2.a(k, pa, widthSpec, heightSize);
            } else {
                if (I) {
                    C();
                    t();
                    w();
                    u();
                    if (pa.l) {
                        pa.h = true;
                    } else {
                        m.b();
                        pa.h = false;
                    }
                    I = false;
                    c(false);
                } else if (pa.l) {
                    // Keeps the size from the last measure instead of measuring again.
                    setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
                    return;
                }
                if (u_2 != null) {
                    pa.f = u_2.a();
                } else {
                    pa.f = 0;
                }
                C();
                v_2.a(k, pa, widthSpec, heightSize);
                c(false);
                pa.h = false;
            }
        }
    }
}
