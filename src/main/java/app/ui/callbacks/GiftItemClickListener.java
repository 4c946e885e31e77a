package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.GiftRecord;
import app.model.UserProfile;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.GiftFragment;

public class GiftItemClickListener implements View.OnClickListener {

    public final GiftFragment.GiftAdapter fragment;

    public GiftItemClickListener(GiftFragment.GiftAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int position = GiftFragment.getRecyclerView(fragment.owner).getChildAdapterPosition(v);
        if (position >= 0) {
            GiftRecord info = GiftFragment.getGifts(fragment.owner).get(position);
            UserProfile userProfile = null;
            if (fragment.currentUser.userId == info.sender.userId) {
                userProfile = info.receiver;
            } else {
                userProfile = info.sender;
            }
            if (userProfile != null) {
                Intent intent = new Intent(fragment.owner.getActivity(), ChatDetailActivity.class);
                intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_ID, String.valueOf(userProfile.userId));
                intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_NICK, userProfile.name);
                intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_URL, userProfile.headImgUrl);
                fragment.owner.startActivity(intent, null);
                fragment.owner.getActivity().overridePendingTransition(0, 0);
            }
        }
    }
}
