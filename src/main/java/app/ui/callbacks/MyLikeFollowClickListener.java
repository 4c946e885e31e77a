/*
 * Opens the follow feed from the my-like list, passing the FollwMoment type name as the
 * EXTRA_STR_TYPE extra. overridePendingTransition(0, 0) turns off the enter and exit animations.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.FollowActivity;
import com.obvetro.truer.ui.MyLikeActivity;

public class MyLikeFollowClickListener implements View.OnClickListener {

    public final MyLikeActivity.MyLikeAdapter owner;

    public MyLikeFollowClickListener(MyLikeActivity.MyLikeAdapter owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, FollowActivity.class);
        intent.putExtra("EXTRA_STR_TYPE", FollowActivity.MomentType.FollwMoment.name());
        owner.activity.startActivity(intent);
        owner.activity.overridePendingTransition(0, 0);
    }
}
