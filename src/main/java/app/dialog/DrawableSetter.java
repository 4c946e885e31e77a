package app.dialog;

import android.graphics.drawable.BitmapDrawable;

public class DrawableSetter implements Runnable {

    public final ImageLoadCallback2 holder;
    public final BitmapDrawable drawable;

    public DrawableSetter(ImageLoadCallback2 holder, BitmapDrawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        holder.textView.setCompoundDrawables(null, drawable, null, null);
    }
}
