/*
 * Opens FollowActivity for the single moment attached to a chat message, with no transition
 * animation.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.Moment;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.FollowActivity;

public class FollowClickListener implements View.OnClickListener {

    public final Moment moment;
    public final ChatDetailActivity.MessageAdapter adapter;

    public FollowClickListener(ChatDetailActivity.MessageAdapter adapter, Moment moment) {
        this.adapter = adapter;
        this.moment = moment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.owner, FollowActivity.class);
        // The type goes as the name string of OneMoment, and the moment id goes as a long under
        // its own key.
        intent.putExtra("EXTRA_STR_TYPE", FollowActivity.MomentType.OneMoment.name());
        intent.putExtra("EXTRA_LON_MOMENTID", moment.momentId);
        adapter.owner.startActivity(intent);
        // Zero ids turn off both the enter and the exit animations.
        adapter.owner.overridePendingTransition(0, 0);
    }

}
