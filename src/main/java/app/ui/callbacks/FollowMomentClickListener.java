package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.FollowActivity;

/** The likes row at the top of the moments list opens the moments of the liked users. */
public class FollowMomentClickListener implements View.OnClickListener {
    public final MomentListFragment.MomentAdapter adapter;

    public FollowMomentClickListener(MomentListFragment.MomentAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getContext(), FollowActivity.class);
        intent.putExtra("EXTRA_STR_TYPE", FollowActivity.MomentType.FollwMoment.name());
        adapter.fragment.startActivity(intent);
        adapter.fragment.getActivity().overridePendingTransition(0, 0);
    }
}
