/*
 * Runnable that places the given bitmap drawable above the holder's text view.
 * setCompoundDrawables uses the drawable's existing bounds, so they must already be set.
 */
package app.dialog;

import android.graphics.drawable.BitmapDrawable;

public class DrawableSetter implements Runnable {

    public final GiftAnimIconCallback holder;
    public final BitmapDrawable drawable;

    public DrawableSetter(GiftAnimIconCallback holder, BitmapDrawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        holder.textView.setCompoundDrawables(null, drawable, null, null);
    }
}
