/*
 * Writes the cropped bitmap to the path the activity was given and returns that path to the caller
 * with RESULT_OK.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obvetro.truer.ui.CropActivity;
import com.obvetro.widget.cropper.CropImageView;

import java.io.FileOutputStream;

/** Saves the framed part of the picture as PNG to the requested savePath and returns that path. */
public class CropSaveClickListener implements View.OnClickListener {
    public final CropActivity activity;
    public final CropImageView cropImageView;

    public CropSaveClickListener(CropActivity activity, CropImageView cropImageView, String imagePath, Bitmap bitmap) {
        this.activity = activity;
        this.cropImageView = cropImageView;
    }

    @Override
    public void onClick(View v) {
        String savePath = CropActivity.getSavePath(activity);
        Bitmap cropped = cropImageView.getCroppedImage();
        // try-with-resources closes the stream on both paths; PNG is lossless, so the quality
        // value of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
            return;
        }
        Intent data = new Intent();
        // The caller reads the file location from the savePath extra.
        data.putExtra("savePath", savePath);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
