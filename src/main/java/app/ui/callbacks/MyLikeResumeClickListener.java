/*
 * Opens ResumeActivity for the user behind one my-like entry, passing that entry's id as the
 * userid extra and turning off the transition animations. Each list item gets its own listener
 * holding its MyLike.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.model.MyLike;
import com.obvetro.truer.ui.MyLikeActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class MyLikeResumeClickListener implements View.OnClickListener {

    public final MyLikeActivity.MyLikeAdapter owner;
    public final MyLike like;

    public MyLikeResumeClickListener(MyLikeActivity.MyLikeAdapter owner, MyLike like) {
        this.owner = owner;
        this.like = like;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, ResumeActivity.class);
        intent.putExtra("userid", like.getId());
        owner.activity.startActivity(intent);
        owner.activity.overridePendingTransition(0, 0);
    }
}
