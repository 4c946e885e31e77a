package app.ui.callbacks;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PlayVidActivity;
import com.obvetro.widget.gsy.StandardGSYVideoPlayer;

import app.util.AppUtils;

/** Tells the user when the video of the player screen cannot be played. */
public class VideoPlayListener implements StandardGSYVideoPlayer.StandardVideoAllCallBack {
    public final PlayVidActivity activity;

    public VideoPlayListener(PlayVidActivity activity) { this.activity = activity; }

    @Override
    public void onPlayError(String url, Object... objects) {
        AppUtils.showToast(activity.getString(R.string.warning_vid_not_found));
    }
}
