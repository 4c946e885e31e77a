/*
 * Saves a captured still and switches PhoRecActivity to its review state. The bytes go to a file
 * named by the current milliseconds in the app's external files directory. The preview orientation
 * is written into its EXIF tag, and the media scanner is told about the file. The camera preview
 * then restarts, takingPicture is cleared, and the thumbnail with cancel and complete controls
 * replaces the record and title layouts.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.util.FileUtils;
import app.util.UiHelper;
import com.obvetro.truer.ui.PhoRecActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSaveCallback implements Camera.PictureCallback {

    public final PhoRecActivity activity;

    public PictureSaveCallback(PhoRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        PhoRecActivity.setPhotoFile(activity, new File(FileUtils.getExternalFilesDir(""), System.currentTimeMillis() + ".png"));
        if (PhoRecActivity.getPhotoFile(activity) == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(PhoRecActivity.getPhotoFile(activity));
            try {
                fos.write(data);
            } finally {
                // Closing in finally releases the stream even when write throws.
                fos.close();
            }
        } catch (IOException e) {
            // On a write error the method returns before the preview restarts or takingPicture is
            // cleared.
            return;
        }

        try {
            // Any EXIF failure is swallowed, leaving the file without an orientation tag.
            ExifInterface exifInterface = new ExifInterface(PhoRecActivity.getPhotoFile(activity).getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "" + UiHelper.rotationToExifOrientation(PhoRecActivity.getPreviewOrientation(activity)));
            exifInterface.saveAttributes();
        } catch (Throwable ee) {
        }
        try {

            // 其次把文件插入到系统图库
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // From KitKat a single-file scan is sent; older versions get a media-mounted
                // broadcast for all external storage.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(PhoRecActivity.getPhotoFile(activity));
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // The preview stops after takePicture, so it is reconnected and restarted; an
            // IOException from reconnect skips every UI step below.
            PhoRecActivity.getCamera(activity).reconnect();
            PhoRecActivity.getCamera(activity).startPreview();
            activity.takingPicture = false;
            PhoRecActivity.getPhoOrVidLayout(activity).setVisibility(View.VISIBLE);
            Bitmap thumb = null;
            UiHelper.getExifRotation(PhoRecActivity.getPhotoFile(activity).getAbsolutePath());
            thumb = UiHelper.decodeScaledFile(PhoRecActivity.getPhotoFile(activity).getAbsolutePath(), 1f);
            PhoRecActivity.getPhoOrVidThumb(activity).setImageBitmap(thumb);
            // The play button stays hidden, since a still has nothing to play.
            PhoRecActivity.getPlayButton(activity).setVisibility(View.GONE);
            PhoRecActivity.getCancelLayout(activity).setVisibility(View.VISIBLE);
            PhoRecActivity.getCompleteLayout(activity).setVisibility(View.VISIBLE);

            PhoRecActivity.getRecordLayout(activity).setVisibility(View.GONE);
            PhoRecActivity.getTitleLayout(activity).setVisibility(View.GONE);
        } catch (IOException e) {
        }


    }
}
