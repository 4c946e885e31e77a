/*
 * Ties the camera to the preview surface's lifecycle. When the surface is created, it opens a
 * camera if the activity has none, builds the focus callback and starts the preview. When the
 * surface changes, it schedules an autofocus attempt three seconds later, and when the surface is
 * destroyed, it releases the camera. Errors while opening or scheduling show a toast with the
 * exception message and leave the screen through onBackPressed.
 */
package app.ui.callbacks;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.CameraActivity;

import app.util.AppUtils;

public class CameraSurfaceCallback implements SurfaceHolder.Callback {

    public final CameraActivityInitTask owner;

    /**
     * Set in surfaceCreated; AutoFocusRetry reads it through getAutoFocusCallback and skips
     * focusing while it is null.
     */
    public Camera.AutoFocusCallback autoFocusCallback;              // 对焦回调
    public CameraSurfaceCallback(CameraActivityInitTask owner){
        this.owner = owner;
    }

    public static Camera.AutoFocusCallback getAutoFocusCallback(CameraSurfaceCallback callback){
        return callback.autoFocusCallback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {

            // Opening is skipped when the activity already holds a camera; otherwise the id
            // matching the activity's chosen facing is looked up and opened.
            if (CameraActivity.getCamera(owner.activity) == null) {
                CameraActivity.setCamera(owner.activity, Camera.open(CameraActivity.findCameraId(CameraActivity.getCameraFacing(owner.activity))));
            }

            autoFocusCallback = new CameraAutoFocusListener(this);           // 对焦回调

            owner.activity.startPreview();

        } catch (Exception e) {
            AppUtils.showToast(owner.activity.getString(R.string.camera_permission_may_not_open, e.getMessage()));
            owner.activity.onBackPressed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (CameraActivity.getCamera(owner.activity) != null) {
                // The record image view only serves as a handler here, posting an AutoFocusRetry
                // to run after 3000 ms.
                CameraActivity.getRecordImage(owner.activity).postDelayed(new AutoFocusRetry(this),3000);
            }
        } catch (Exception e) {
            AppUtils.showToast(owner.activity.getString(R.string.camera_permission_may_not_open, e.getMessage()));
            owner.activity.onBackPressed();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        owner.activity.releaseCamera();
    }
}
