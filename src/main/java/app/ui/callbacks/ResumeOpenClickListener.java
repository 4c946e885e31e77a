/*
 * Finds the list row that holds the tapped view, converts the row's adapter position into an index
 * in the fragment's moments list, and opens that author's profile page with no transition.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ResumeActivity;

import app.util.UiHelper;

/** A moment's avatar or name opens the profile page of its author. */
public class ResumeOpenClickListener implements View.OnClickListener {
    public final MomentListFragment.MomentAdapter adapter;

    public ResumeOpenClickListener(MomentListFragment.MomentAdapter adapter) { this.adapter = adapter; }

    @Override
    public void onClick(View v) {
        View row = UiHelper.findParentById(v, R.id.ll_parent);
        if (row == null) return;
        MomentListFragment fragment = adapter.fragment;
        // The adapter position is shifted by loginState: position 3 with loginState 1 gives
        // moments index 2.
        int pos = fragment.recyclerView.getChildAdapterPosition(row) - fragment.loginState;
        // A tap outside a row, or a row that maps before or past the list, does nothing.
        if (pos < 0 || pos >= fragment.moments.size()) return;
        Intent intent = new Intent(fragment.getContext(), ResumeActivity.class);
        intent.putExtra("userid", fragment.moments.get(pos).user.userId);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(0, 0);
    }
}
