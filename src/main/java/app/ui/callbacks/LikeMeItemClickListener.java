package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.model.LikeMe;
import com.obvetro.truer.ui.LikeMeActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class LikeMeItemClickListener implements View.OnClickListener {
    public final LikeMeActivity.LikeMeAdapter activity;

    public LikeMeItemClickListener(LikeMeActivity.LikeMeAdapter adapter) {
        activity = adapter;
    }

    @Override
    public void onClick(View v) {
        int index = LikeMeActivity.getRecyclerView(activity.activity).getChildAdapterPosition(v);
        if (index >= LikeMeActivity.getOffset(activity.activity)) {
            LikeMe likeMe = LikeMeActivity.getItems(activity.activity)
                    .get(index - LikeMeActivity.getOffset(activity.activity));
            Intent nextIntent = new Intent(activity.activity, ResumeActivity.class);
            nextIntent.putExtra("userid", likeMe.getId());
            activity.activity.startActivity(nextIntent);
            activity.activity.overridePendingTransition(0, 0);
        }
    }
}
