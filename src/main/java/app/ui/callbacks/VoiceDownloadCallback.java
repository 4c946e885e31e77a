/*
 * Receives the result of a voice clip download started by VoiceItemClickListener and forwards it
 * to the UI thread. It posts VoicePlayRunnable when the row still shows the same moment, and a
 * FollowRefreshRunnable otherwise or on error.
 */
package app.ui.callbacks;

import app.util.Downloader;
import com.obvetro.truer.ui.FollowActivity;

public class VoiceDownloadCallback implements Downloader.DownloadListener {
    public final FollowActivity.MomentAdapter.VoiceHolder holder;
    public final int position;
    public final VoiceItemClickListener owner;

    public VoiceDownloadCallback(final VoiceItemClickListener owner, FollowActivity.MomentAdapter.VoiceHolder holder, int position) {
        this .owner = owner;
        this .holder = holder;
        this .position = position;
    }

    @Override
    public void onSuccess(String path, String url) {
        // The view has since been bound to another item.
        if (((Integer) holder.voiceImage.getTag()).intValue() != position) {
            // FollowRefreshRunnable is posted in place of playback, and the method returns before
            // VoicePlayRunnable can be posted.
            owner.owner.activity.runOnUiThread(new FollowRefreshRunnable(this ));
            return;
        }
        owner.owner.activity.runOnUiThread(new VoicePlayRunnable(this , path));
    }

    @Override
    public void onError(String message, String url) {
        owner.owner.activity.runOnUiThread(new FollowRefreshRunnable(this ));
    }

    @Override
    public void onStart(long length) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }
}
