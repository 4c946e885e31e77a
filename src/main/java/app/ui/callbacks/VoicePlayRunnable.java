/*
 * Starts a downloaded voice clip on the UI thread. It hides the loading dialog, resets the icon of
 * any row already marked as playing, and puts the animated icon, sized to the click listener's
 * width and height, on the new row. It then records that row's position and plays the file, and
 * FollowPlayCompletion resets the icon when the clip ends.
 */
package app.ui.callbacks;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;

public class VoicePlayRunnable implements Runnable {
    public final String url;
    public final VoiceDownloadCallback owner;

    public VoicePlayRunnable(final VoiceDownloadCallback owner, final String url) {
        this .owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        FollowActivity.getDialogHelper(owner.owner.owner.activity).dismiss();
        // -1 means nothing is playing; a previous row that is off screen has no holder, so only
        // its icon reset is skipped.
        if (owner.owner.owner.playingPosition != -1) {
            RecyclerView.ViewHolder holder = FollowActivity.getRecyclerView(owner.owner.owner.activity)
                    .findViewHolderForAdapterPosition(owner.owner.owner.playingPosition);
            ImageView imageView = null;
            if (holder instanceof FollowActivity.MomentAdapter.VoiceHolder) {
                imageView = ((FollowActivity.MomentAdapter.VoiceHolder) holder).voiceImage;
            }
            if (imageView != null) {
                imageView.setImageDrawable(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playfri));
            }
        }
        // The resource has to inflate to an AnimationDrawable for the cast below, and start()
        // begins its frame loop.
        final Drawable voiceAnim = AppCompatDelegateImpl.Helpers.drawable(R.drawable.chatdetail_playfri_anim);
        voiceAnim.setBounds(0, 0, owner.owner.width, owner.owner.height);
        owner.holder.voiceImage.setImageDrawable(voiceAnim);
        ((AnimationDrawable) voiceAnim).start();
        // Recorded before playSound so FollowPlayCompletion can find this row; url holds the local
        // path from the download.
        owner.owner.owner.playingPosition = owner.position;
        AppUtils.playSound(url, new FollowPlayCompletion(this ));
    }
}
