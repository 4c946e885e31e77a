/*
 * Runnable that sets a finished avatar bitmap on a ChatsAvatarLoadCallback's ImageView; the
 * callback runs it directly or posts it to the main looper.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class ThumbnailSetter implements Runnable {

    public final Bitmap bitmap;
    public final ChatsAvatarLoadCallback owner;
    public ThumbnailSetter(ChatsAvatarLoadCallback owner,Bitmap bitmap){
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.view.setImageBitmap(bitmap);
    }
}
