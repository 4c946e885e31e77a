/*
 * A GridView that measures to the full height of its content, for use nested inside another
 * container.
 */
package com.obvetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GVNested extends GridView {

    public GVNested(Context context) {
        super(context, null);
    }

    public GVNested(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，让嵌套的GridView展开全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size must fit in the 30 bits that MeasureSpec keeps below its mode bits, so
        // Integer.MAX_VALUE shifted right by 2 serves as an effectively unlimited AT_MOST height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
