/*
 * Sets up the camera screen: it stores the surface view and its holder on the activity, registers
 * CameraSurfaceCallback, opens the camera for the chosen facing and starts the preview.
 */
package app.ui.callbacks;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.CameraActivity;

public class CameraActivityInitTask implements Runnable {

    public final CameraActivity activity;
    public CameraActivityInitTask(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraActivity.setSurfaceView(activity, (SurfaceView) activity.findViewById(R.id.surfaceView));
        // The holder must be stored first, because the next step reads it back to add the
        // callback.
        CameraActivity.setSurfaceHolder(activity, CameraActivity.getSurfaceView(activity).getHolder());

        // 设置回调
        CameraActivity.getSurfaceHolder(activity).addCallback(new CameraSurfaceCallback(this));

        // A camera that is already held is reused instead of being opened again.
        if (CameraActivity.getCamera(activity) == null) {
            CameraActivity.setCamera(activity, Camera.open(CameraActivity.findCameraId(CameraActivity.getCameraFacing(activity))));
        }

        // 开始预览
        activity.startPreview();
    }
}
