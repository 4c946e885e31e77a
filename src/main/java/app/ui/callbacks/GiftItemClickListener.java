/*
 * Opens a chat with the other party of a tapped gift record. The row's adapter position selects
 * the gift, and whichever of sender or receiver is not the current user becomes the friend passed
 * to ChatDetailActivity.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.GiftRecord;
import app.model.UserProfile;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.GiftFragment;

public class GiftItemClickListener implements View.OnClickListener {

    public final GiftFragment.GiftAdapter adapter;

    public GiftItemClickListener(GiftFragment.GiftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // getChildAdapterPosition gives -1 (NO_POSITION) for a view with no bound position, so
        // such taps are ignored.
        int position = GiftFragment.getRecyclerView(adapter.owner).getChildAdapterPosition(v);
        if (position >= 0) {
            GiftRecord info = GiftFragment.getGifts(adapter.owner).get(position);
            UserProfile userProfile = null;
            // E.g. current user 5, sender 5, receiver 9: the chat opens with user 9; in any other
            // case the sender is used.
            if (adapter.currentUser.userId == info.sender.userId) {
                userProfile = info.receiver;
            } else {
                userProfile = info.sender;
            }
            if (userProfile != null) {
                Intent intent = new Intent(adapter.owner.getActivity(), ChatDetailActivity.class);
                intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_ID, String.valueOf(userProfile.userId));
                intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_NICK, userProfile.name);
                intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_URL, userProfile.headImgUrl);
                adapter.owner.startActivity(intent, null);
                adapter.owner.getActivity().overridePendingTransition(0, 0);
            }
        }
    }
}
