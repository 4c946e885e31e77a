/*
 * Runnable that puts a decoded bitmap into a ChatAvatarLoadCallback's ImageView; that callback
 * runs it through runOnUiThread so the view is changed on the UI thread.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class BitmapSetter implements Runnable {

    public final Bitmap bitmap;
    public final ChatAvatarLoadCallback owner;
    public BitmapSetter(ChatAvatarLoadCallback owner,Bitmap bitmap){
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.view.setImageBitmap(bitmap);
    }
}
