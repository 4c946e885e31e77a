/*
 * Runnable posted to the UI thread by ChatImageCallback2; it puts the prepared circular bitmap
 * into that callback's image view.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

public class ChatImageUiTask implements Runnable {
    final ChatImageCallback2 owner;
    final Bitmap bitmap;

    public ChatImageUiTask(ChatImageCallback2 owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() { owner.imageView.setImageBitmap(bitmap); } // 在UI線程中更新圓整圖片
}
