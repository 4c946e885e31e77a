/*
 * Camera callback that writes the JPEG bytes to a time-stamped file in the external files
 * directory and stores it as activity.photoFile. It then tags the file's EXIF orientation from
 * activity.savedOrientation, restarts the preview and clears takingPicture. Last, it shows a
 * rotated copy of the photo and swaps the record controls for cancel and complete.
 */
package app.core.ui.callback;

import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.View;

import app.util.FileUtils;
import app.util.UiHelper;
import com.obvetro.truer.ui.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Saves the shot as the activity's photo file (EXIF rotated by the sensor angle) and shows it with cancel/complete. */
public class TakePictureCallback implements Camera.PictureCallback {
    public final CameraActivity activity;

    public TakePictureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The current time in milliseconds names the file, so each shot gets its own file.
        activity.photoFile = new File(FileUtils.getExternalFilesDir(""), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(activity.photoFile);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure it returns here, before the preview restarts and before
            // takingPicture is cleared.
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(activity.photoFile.getAbsolutePath());
            // Any EXIF failure is swallowed, so the photo still shows without an orientation tag.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + UiHelper.rotationToExifOrientation(activity.savedOrientation));
            exif.saveAttributes();
        } catch (Exception e) {
        }
        // takePicture stops the preview; restart it for the next shot.
        camera.startPreview();
        activity.takingPicture = false;
        // Decoded at scale 1 and rotated in code, since ImageView does not read the EXIF tag
        // written above.
        activity.photoVideoImage.setImageBitmap(UiHelper.rotateBitmap(UiHelper.decodeScaledFile(activity.photoFile.getAbsolutePath(), 1f), activity.savedOrientation));
        activity.photoVideoLayout.setVisibility(View.VISIBLE);
        activity.cancelLayout.setVisibility(View.VISIBLE);
        activity.completeLayout.setVisibility(View.VISIBLE);
        activity.recordLayout.setVisibility(View.GONE);
        activity.titleLayout.setVisibility(View.GONE);
    }
}
