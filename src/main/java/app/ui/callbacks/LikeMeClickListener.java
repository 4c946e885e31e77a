/*
 * Opens the profile screen for one like entry. A UserProfile is filled from the entry's head
 * image, name, birthday, height and location, then passed as the "user" extra with the id as
 * "userid". The transition animation is turned off.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.UserProfile;
import com.obvetro.model.LikeMe;
import com.obvetro.truer.ui.LikeMeActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class LikeMeClickListener implements View.OnClickListener {
    public final LikeMe likeMe;
    public final LikeMeActivity.LikeMeAdapter owner;

    public LikeMeClickListener(LikeMeActivity.LikeMeAdapter owner, LikeMe likeMe) {
        this.owner = owner;
        this.likeMe = likeMe;
    }

    @Override
    public void onClick(View v) {
        Intent nextIntent = new Intent(owner.activity, ResumeActivity.class);
        UserProfile userProfile = new UserProfile();
        userProfile.headImgUrl = likeMe.getHeadImgUrl();
        userProfile.name = likeMe.getName();
        userProfile.birthday = likeMe.getBirthday();
        userProfile.tall = likeMe.getTall();
        userProfile.location = likeMe.getLocation();
        nextIntent.putExtra("user", userProfile);
        nextIntent.putExtra("userid", likeMe.getId());
        owner.activity.startActivity(nextIntent);
        // Zero for both resources disables the enter and exit animations.
        owner.activity.overridePendingTransition(0, 0);
    }
}
