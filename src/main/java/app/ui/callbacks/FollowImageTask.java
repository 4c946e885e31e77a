/*
 * Runs on the UI thread to set the circular bitmap from FollowImageCallback on the activity's
 * portrait view.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import com.obvetro.truer.ui.FollowActivity;

public class FollowImageTask implements Runnable {
    final FollowImageCallback owner;
    final Bitmap bitmap;
    public FollowImageTask(FollowImageCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        // Looked up at run time; when the activity has no portrait view the bitmap is dropped.
        if (FollowActivity.getPortraitView(owner.owner.activity) != null)
            FollowActivity.getPortraitView(owner.owner.activity).setImageBitmap(bitmap); // FollowImageCallback.onSuccess() 調用
    }
}
