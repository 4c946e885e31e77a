package app.ui.callbacks;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.ChatsFragment;

import app.model.Message2;

/** Opens the chat with the friend of the tapped conversation row. */
public class ChatItemClickListener implements View.OnClickListener {
    public final ChatsFragment.ChatsAdapter adapter;

    public ChatItemClickListener(ChatsFragment.ChatsAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View v) {
        ChatsFragment fragment = adapter.fragment;
        int pos = ChatsFragment.getListView(fragment).getChildAdapterPosition(v);
        if (pos < 0) return;
        // A conversation keeps the friend id in fromId, the nick in friendNick and the avatar in friendHeadUrl.
        Message2 m = ChatsFragment.getMessages(fragment).get(pos);
        Intent intent = new Intent(fragment.getActivity(), ChatDetailActivity.class);
        intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_ID, m.fromId);
        intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_NICK, TextUtils.isEmpty(m.friendNick) ? m.fromId : m.friendNick);
        intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_URL, m.friendHeadUrl);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(0, 0);
    }
}
