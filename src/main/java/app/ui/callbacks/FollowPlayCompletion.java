/*
 * Called when a moment's voice clip finishes playing: it clears the adapter's playing position and
 * sets the icon of the row that was playing back to the static play image.
 */
package app.ui.callbacks;

import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;

public class FollowPlayCompletion implements MediaPlayer.OnCompletionListener {
    public final VoicePlayRunnable host;

    public FollowPlayCompletion(VoicePlayRunnable owner) {
        host = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The position is saved before being reset to -1, the value meaning nothing is playing. If
        // that row has no holder because it is off screen, or its holder is not a VoiceHolder, the
        // icon reset is skipped.
        final int finishedPosition = host.owner.owner.owner.playingPosition;
        host.owner.owner.owner.playingPosition = -1;
        RecyclerView.ViewHolder holder = FollowActivity.getRecyclerView(host.owner.owner.owner.activity).findViewHolderForAdapterPosition(finishedPosition);
        ImageView imageView = null;
        if (holder instanceof FollowActivity.MomentAdapter.VoiceHolder) {
            imageView = ((FollowActivity.MomentAdapter.VoiceHolder) holder).voiceImage;
        }
        if (imageView != null) {
            imageView.setImageDrawable(AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playfri));
        }
    }
}
