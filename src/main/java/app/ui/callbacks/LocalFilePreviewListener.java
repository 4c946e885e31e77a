/*
 * Opens a preview of a local album item when tapped. It first checks that the file exists, is
 * non-empty and yields a readable size, and shows a not-found toast otherwise. It then starts the
 * video player or the picture preview. The enabled flag selects the video branch (true) or the
 * picture branch (false) throughout.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.MediaInfo;
import app.util.AppUtils;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.AlbumActivity;
import com.obvetro.truer.ui.PicPreviewActivity;
import com.obvetro.truer.ui.PlayVidLocalActivity;

import java.io.File;

public class LocalFilePreviewListener implements View.OnClickListener {
    public final AlbumActivity.GridAdapter owner;
    public final MediaInfo item;

    public LocalFilePreviewListener(AlbumActivity.GridAdapter thisGridAdapter, MediaInfo currentModel) {
        this.owner = thisGridAdapter;
        this.item = currentModel;
    }

    @Override
    public void onClick(View v) {
        String path = item.path;
        File file = new File(path);
        boolean fileExist = true;
        // A missing or zero-length file fails at once, without trying to read its dimensions.
        if (!file.exists() || file.length() <= 0) {
            if (item.enabled) {
                AppUtils.showToast(owner.activity.getString(R.string.warning_vid_not_found));
            } else {
                AppUtils.showToast(owner.activity.getString(R.string.warning_pic_not_found));
            }
            fileExist = false;
        } else {
            if (item.enabled) {
                String videoInfo = UiHelper.getVideoInfo(path);
                int width = UiHelper.parseWidth(videoInfo);
                int height = UiHelper.parseHeight(videoInfo);
                // The parsers report failure as a negative width or height; zero still counts as
                // valid.
                if (width < 0 || height < 0) {
                    AppUtils.showToast(owner.activity.getString(R.string.warning_vid_not_found));
                    fileExist = false;
                }
            } else {
                String imgInfo = UiHelper.getImageSize(path);
                int picW = UiHelper.parseSizeWidth(imgInfo);
                int picH = UiHelper.parseSizeHeight(imgInfo);
                if (picW < 0 || picH < 0) {
                    AppUtils.showToast(owner.activity.getString(R.string.warning_pic_not_found));
                    fileExist = false;
                }
            }
        }

        if (!fileExist) return;

        if (item.enabled) {
            Intent it = new Intent(owner.activity, PlayVidLocalActivity.class);
            it.putExtra("vid_path", path);
            owner.activity.startActivity(it);
            // Passing 0 and 0 turns off the transition animations for the video player; the
            // picture preview keeps the default.
            owner.activity.overridePendingTransition(0, 0);
        } else {
            final Intent it = new Intent(owner.activity, PicPreviewActivity.class);
            it.putExtra("path", path);
            owner.activity.startActivity(it);

        }
    }
}
