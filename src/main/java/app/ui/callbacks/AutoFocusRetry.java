/*
 * Runs one autofocus pass on the activity's camera, using the focus callback held by a
 * CameraSurfaceCallback, and does nothing while either is still null.
 */
package app.ui.callbacks;

import com.obvetro.truer.ui.CameraActivity;

public class AutoFocusRetry implements Runnable {

    public final CameraSurfaceCallback owner;
    public AutoFocusRetry(CameraSurfaceCallback owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // 调用摄像头对焦
        if (CameraSurfaceCallback.getAutoFocusCallback(owner) != null && CameraActivity.getCamera(owner.owner.activity) != null) {
            try {
                // Exceptions from autoFocus are printed and swallowed, so a failed focus does not
                // close the screen.
                CameraActivity.getCamera(owner.owner.activity).autoFocus(CameraSurfaceCallback.getAutoFocusCallback(owner));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
