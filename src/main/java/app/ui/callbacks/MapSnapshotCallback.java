/*
 * Saves a map snapshot as a PNG file and returns it, together with the chosen location, to the
 * caller of PositionActivity.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obvetro.truer.ui.PositionActivity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.io.File;

import app.util.FileUtils;

public class MapSnapshotCallback implements TencentMap.SnapshotReadyCallback {
    public final PositionActivity activity;
    public MapSnapshotCallback(PositionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        File destFile = FileUtils.getExternalFilesDir("impic");
        // The file is named after the current time in milliseconds, such as 1234567.png, and goes
        // in the impic folder of the external files directory.
        File newFile = new File(destFile, System.currentTimeMillis() + ".png");
        String destFileName = newFile.getAbsolutePath();
        FileUtils.saveBitmap(Bitmap.CompressFormat.PNG, 100, bitmap, destFileName);
        // Without a chosen location the file is still written, but no result is set and the
        // activity stays open.
        if (PositionActivity.getLocationInfo(this.activity) != null) {
            // The extras go on the activity's own launch intent. That intent is returned with
            // RESULT_OK before the activity goes back.
            Intent intent = this.activity.getIntent();
            intent.putExtra("picpath", destFileName);
            intent.putExtra("address",
                    PositionActivity.getLocationInfo(this.activity).address);
            intent.putExtra("latitude",
                    PositionActivity.getLocationInfo(this.activity).latitude);
            intent.putExtra("longtitude",
                    PositionActivity.getLocationInfo(this.activity).longitude);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.onBackPressed();
        }
    }
}
