/*
 * Restores the idle look of an audio message once its playback finishes. It walks back through the
 * owner chain (click listener, binder, item state, adapter) to the adapter's selectedPosition. It
 * clears that to -1, so the next click has nothing to restore. If the row is on screen, it resets
 * the row's text to the duration and swaps the animated icon for the static one.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ChatDetailActivity;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayClickListener owner;

    public AudioCompletionListener(AudioPlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int pos = owner.owner.owner.owner.selectedPosition;
        owner.owner.owner.owner.selectedPosition = -1;
        RecyclerView recyclerView = ChatDetailActivity.getRecyclerView(owner.owner.owner.owner.activity);
        int offset = ChatDetailActivity.getHeaderOffset(owner.owner.owner.owner.activity);
        // Adapter positions include the list header, so the message index is shifted: with a
        // header offset of 1 and pos 3, the holder is looked up at 4. An off-screen row gives a
        // null holder, and no view is touched.
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(offset + pos); // 取到view
        TextView textView = null;
        if (holder instanceof ChatDetailActivity.MessageAdapter.FriTextHolder) {
            textView = ((ChatDetailActivity.MessageAdapter.FriTextHolder) holder).textView;
        } else if (holder instanceof ChatDetailActivity.MessageAdapter.SelfTextHolder) {
            textView = ((ChatDetailActivity.MessageAdapter.SelfTextHolder) holder).textView;
        }
        if (textView != null) {
            int descId = owner.owner.owner.isFriend ? R.string.chatdetail_fri_audiotime : R.string.chatdetail_self_audiotime;
            String txt = owner.owner.owner.owner.activity.getString(descId, owner.owner.owner.duration + "\"");
            textView.setText(txt);

            // Friend bubbles carry the icon in the right slot and own bubbles in the left slot,
            // matching where the click listener placed the animation.
            if (owner.owner.owner.isFriend) {
                Drawable drawableLeft = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playfri);
                drawableLeft.setBounds(0, 0, owner.owner.owner.width, owner.owner.owner.height);
                textView.setCompoundDrawables(null, null, drawableLeft, null);
            } else {
                Drawable drawableRight = AppCompatDelegateImpl.Helpers.drawable(R.mipmap.chatdetail_playselfw);
                drawableRight.setBounds(0, 0, owner.owner.owner.width, owner.owner.owner.height);
                textView.setCompoundDrawables(drawableRight, null, null, null);
            }
        }
    }
}
