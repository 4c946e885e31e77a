/*
 * Decodes the local thumbnail inside run, then on the UI thread crops either that bitmap or the
 * cover URL (loaded with Glide) into the image view and hands the view to the player as its
 * thumbnail.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvetro.truer.ui.PlayVidActivity;

import app.util.UiHelper;

/** Puts the video's cover over the player until it starts: the local thumbnail if given, else the cover url. */
public class VideoThumbLoader implements Runnable {
    public final PlayVidActivity activity;
    public final ImageView imageView;

    public VideoThumbLoader(PlayVidActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        String path = PlayVidActivity.getThumbPath(activity);
        final Bitmap bitmap = TextUtils.isEmpty(path) ? null : UiHelper.decodeScaledFile(path, 1.0f);
        final String url = PlayVidActivity.getThumbUrl(activity);
        // When there is neither a decoded bitmap nor a URL, the player gets no thumbnail view. A
        // path whose decode returns null falls back to the URL.
        if (bitmap == null && TextUtils.isEmpty(url)) return;
        activity.runOnUiThread(() -> {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                Glide.with(activity).load(url).into(imageView);
            }
            PlayVidActivity.getPlayer(activity).setThumbImageView(imageView);
        });
    }
}
