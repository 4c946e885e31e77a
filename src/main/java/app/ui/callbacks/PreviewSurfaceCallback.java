/*
 * Surface lifecycle listener created by CameraInitTask for PhoRecActivity's preview surface. On
 * creation it makes sure a camera and an auto-focus callback exist, then starts the preview at
 * once and again 200 ms later. On each size or format change it schedules an auto-focus 3 s later,
 * and on destruction it releases the camera. Failures while creating or changing show a permission
 * toast with the exception message and leave the screen.
 */
package app.ui.callbacks;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PhoRecActivity;

import app.util.AppUtils;
import app.util.Logger;

public class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final CameraInitTask owner;
    public PreviewSurfaceCallback(CameraInitTask owner) {this.owner = owner;}
    // surface被首次創建後立即調用。
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (PhoRecActivity.getCamera(owner.activity) == null)
                PhoRecActivity.setCamera(owner.activity, Camera.open(PhoRecActivity.getCameraFacing(owner.activity))); // 打開指定cameraId的Camera
            if (PhoRecActivity.getAutoFocusCallback(owner.activity) == null)
                PhoRecActivity.setAutoFocusCallback(owner.activity, new AutoFocusListener(this)); // 用於監聽相機的自動對焦，當相機完成自動對焦時會通知調用端
            PhoRecActivity.getSurfaceView(owner.activity).postDelayed(new StartPreviewTask(this), 200);
            // Started right away as well; the posted StartPreviewTask still runs after 200 ms even
            // if this call succeeds.
            owner.activity.startPreview();
        } catch (Exception e) {
            Logger.error("truer", "", e);
            AppUtils.showToast(owner.activity.getString(R.string.customtoast_permission_hint_rec, e.getMessage()));
            owner.activity.onBackPressed();
        }
    }
    // 如果surface的格式和大小改變，此方法會被調用。
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (PhoRecActivity.getCamera(owner.activity) != null) {
                // A new delayed focus is queued on every change while a camera is held.
                PhoRecActivity.getSurfaceView(owner.activity).postDelayed(new AutoFocusTask(this), 3000); // 3秒對焦
            }
        } catch (Exception e) {
            AppUtils.showToast(owner.activity.getString(R.string.customtoast_permission_hint_rec, e.getMessage()));
            Logger.error("truer", "", e);
            owner.activity.onBackPressed();
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Runs whenever the surface goes away, so the camera is given up with it.
        owner.activity.releaseCamera();
    }
}
