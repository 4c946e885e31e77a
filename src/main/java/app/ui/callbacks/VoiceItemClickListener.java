/*
 * Starts playback of a moment's voice clip when its row is tapped. The tapped view's adapter
 * position selects the moment, and the click is dropped unless the moment has an audio body and
 * its visible holder is a VoiceHolder. The clip is downloaded to a file in the imVoice external
 * directory, named by the md5 of its URL. A loading dialog is shown, and VoiceDownloadCallback
 * takes over with the holder and position. The width and height size the playing animation later.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.Moment;
import app.util.Downloader;
import app.util.FileUtils;
import com.obvetro.truer.ui.FollowActivity;

import java.io.File;

public class VoiceItemClickListener implements View.OnClickListener {
    public final FollowActivity.MomentAdapter owner;
    public final int width;
    public final int height;

    public VoiceItemClickListener(FollowActivity.MomentAdapter adapter, int width, int height) {
        owner = adapter;
        this .width = width;
        this .height = height;
    }

    @Override
    public void onClick(View v) {
        // A view no longer bound to an adapter position reports -1, and the click is ignored.
        int position = FollowActivity.getRecyclerView(owner.activity).getChildAdapterPosition(v);
        if (position >= 0) {
            final Moment moment = FollowActivity.getMoments(owner.activity).get(position);
            if (moment.body == null) {
                return;
            }
            if (moment.body.audio == null) {
                return;
            }
            FollowActivity.MomentAdapter.MomentHolder holder = (FollowActivity.MomentAdapter.MomentHolder) FollowActivity.getRecyclerView(owner.activity).findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return;
            }
            if (!(holder instanceof FollowActivity.MomentAdapter.VoiceHolder)) {
                return;
            }
            final FollowActivity.MomentAdapter.VoiceHolder voiceHolder = (FollowActivity.MomentAdapter.VoiceHolder) holder;
            final String fileUrl = moment.body.audio.voiceUrl;
            // Hashing the URL gives each clip a fixed file name, so the same URL maps to the same
            // path on every tap.
            final File soundFile = new File(FileUtils.getExternalFilesDir("imVoice"),
                    AppCompatDelegateImpl.Helpers.md5(fileUrl));
            final String soundPath = soundFile.getAbsolutePath();
            // Shown before the download starts; VoicePlayRunnable dismisses it on the success
            // path.
            FollowActivity.getDialogHelper(owner.activity).show();
            Downloader.getInstance().downloadAsync(fileUrl, soundPath, new VoiceDownloadCallback(this , voiceHolder, position));
        }
    }
}
