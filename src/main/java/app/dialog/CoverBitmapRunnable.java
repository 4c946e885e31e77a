/*
 * Puts a frame grabbed by CoverSaveThread into VerifyDialog's cover view, then refreshes the
 * status without reloading the cover and closes the loading dialog that CoverSaveThread opened.
 */
package app.dialog;

import android.graphics.Bitmap;

public class CoverBitmapRunnable implements Runnable {

    public final VerifyDialog.CoverSaveThread owner;
    public final Bitmap bitmap;

    public CoverBitmapRunnable(VerifyDialog.CoverSaveThread thread, Bitmap b) {
        owner = thread;
        bitmap = b;
    }

    @Override
    public void run() {
        owner.verifyDialog.coverView.setImageBitmap(bitmap);
        owner.verifyDialog.updateStatus(false);
        owner.verifyDialog.loadingDialog.dismiss();
    }
}
