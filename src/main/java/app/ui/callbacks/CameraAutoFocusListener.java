/*
 * Handles autofocus results. A success restarts the preview and clears the focus request. A
 * failure clears it and posts AutoFocusRunnable on the record image view to run after 3000 ms.
 */
package app.ui.callbacks;

import android.hardware.Camera;

import com.obvetro.truer.ui.CameraActivity;

public class CameraAutoFocusListener implements Camera.AutoFocusCallback {

    public final CameraSurfaceCallback owner;
    public CameraAutoFocusListener(CameraSurfaceCallback owner){
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // 对焦成功
            owner.owner.activity.startPreview();
            CameraActivity.getCamera(owner.owner.activity).cancelAutoFocus();
        } else {
            // 对焦失败
            CameraActivity.getCamera(owner.owner.activity).cancelAutoFocus();
            CameraActivity.getRecordImage(owner.owner.activity).postDelayed(new AutoFocusRunnable(this), 3000);
        }
    }
}
