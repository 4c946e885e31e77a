/*
 * Opens the profile page of the user on a recommendation card in the chat. It passes both the user
 * id and the whole user object as extras.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.UserProfile;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class RecommendCardClickListener implements View.OnClickListener {

    public final ChatDetailActivity.MessageAdapter adapter;
    public final UserProfile user;

    public RecommendCardClickListener(ChatDetailActivity.MessageAdapter adapter, UserProfile user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.owner, ResumeActivity.class);
        intent.putExtra("userid", user.userId);
        intent.putExtra("user", user);
        adapter.owner.startActivity(intent);
        // Passing zero for both animation resources turns off the enter and exit transitions.
        adapter.owner.overridePendingTransition(0, 0);
    }
}
