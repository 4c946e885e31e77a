package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.Moment;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.FollowActivity;

public class FollowClickListener implements View.OnClickListener {

    public final Moment moment;
    public final ChatDetailActivity.MessageAdapter activity;

    public FollowClickListener(ChatDetailActivity.MessageAdapter activity, Moment moment) {
        this.activity = activity;
        this.moment = moment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.owner, FollowActivity.class);
        intent.putExtra("EXTRA_STR_TYPE", FollowActivity.MomentType.OneMoment.name());
        intent.putExtra("EXTRA_LON_MOMENTID", moment.momentId);
        activity.owner.startActivity(intent);
        activity.owner.overridePendingTransition(0, 0);
    }

}
