package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera: a shot hands the JPEG callback a real (small, grey) JPEG later on the main thread, as a real
 * camera does, and a second shot asked for before that fails as on a real camera.
 */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {
    @RealObject private Camera camera;
    private boolean shooting;

    /** The phone has one back camera. */
    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shooting) throw new RuntimeException("takePicture failed");
        shooting = true;
        if (shutter != null) shutter.onShutter();
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        new Handler(Looper.getMainLooper()).post(() -> {
            shooting = false;
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
        });
    }
}
