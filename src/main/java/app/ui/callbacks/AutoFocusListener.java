/*
 * Handles an autofocus result for the camera of PhoRecActivity, which it reaches through three
 * owner links starting at PreviewSurfaceCallback.
 */
package app.ui.callbacks;

import android.hardware.Camera;

import com.obvetro.truer.ui.PhoRecActivity;

public class AutoFocusListener implements Camera.AutoFocusCallback {
    public final PreviewSurfaceCallback owner;

    public AutoFocusListener(final PreviewSurfaceCallback owner) {
        super();
        this .owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // On success the preview is started and focus released; on failure focus is cancelled and
        // an AutoFocusRetryRunnable is posted on the surface view to run after 3000 ms.
        if (success) {
            owner.owner.owner.startPreview();
            PhoRecActivity.getCamera(owner.owner.owner).cancelAutoFocus();
        } else {
            PhoRecActivity.getCamera(owner.owner.owner).cancelAutoFocus();
            PhoRecActivity.getSurfaceView(owner.owner.owner).postDelayed(
                    new AutoFocusRetryRunnable(this )
                    , 3000);
        }
    }
}
