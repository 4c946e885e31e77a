package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.UserProfile;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class RecommendCardClickListener implements View.OnClickListener {

    public final ChatDetailActivity.MessageAdapter fragment;
    public final UserProfile user;

    public RecommendCardClickListener(ChatDetailActivity.MessageAdapter adapter, UserProfile user) {
        this.fragment = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.owner, ResumeActivity.class);
        intent.putExtra("userid", user.userId);
        intent.putExtra("user", user);
        fragment.owner.startActivity(intent);
        fragment.owner.overridePendingTransition(0, 0);
    }
}
