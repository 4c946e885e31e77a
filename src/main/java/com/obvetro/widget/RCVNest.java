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
        // RecyclerView's own measuring then runs with this height spec; its fields are not
        // reachable from a subclass.
        super.onMeasure(widthSpec, heightSize);
    }
}
