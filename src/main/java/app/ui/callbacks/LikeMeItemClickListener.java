/*
 * Opens the profile screen for a tapped row in the like list, passing only its user id.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.model.LikeMe;
import com.obvetro.truer.ui.LikeMeActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class LikeMeItemClickListener implements View.OnClickListener {
    public final LikeMeActivity.LikeMeAdapter adapter;

    public LikeMeItemClickListener(LikeMeActivity.LikeMeAdapter likeMeAdapter) {
        adapter = likeMeAdapter;
    }

    @Override
    public void onClick(View v) {
        int index = LikeMeActivity.getRecyclerView(adapter.activity).getChildAdapterPosition(v);
        // Positions before the activity's offset have no item and are ignored; for example, with
        // offset 1, position 3 maps to item 2. A detached view reports -1 and is skipped as well
        // when the offset is not negative.
        if (index >= LikeMeActivity.getOffset(adapter.activity)) {
            LikeMe likeMe = LikeMeActivity.getItems(adapter.activity)
                    .get(index - LikeMeActivity.getOffset(adapter.activity));
            Intent nextIntent = new Intent(adapter.activity, ResumeActivity.class);
            nextIntent.putExtra("userid", likeMe.getId());
            adapter.activity.startActivity(nextIntent);
            adapter.activity.overridePendingTransition(0, 0);
        }
    }
}
