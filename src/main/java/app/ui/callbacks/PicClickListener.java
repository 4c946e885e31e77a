/*
 * Opens the full-screen viewer for a picture tapped in a moment list. From the tapped image it
 * climbs to the ll_parent row, maps the row's adapter position to a moment by subtracting the
 * fragment's login-state offset, and starts PicsActivity with every image url of that moment plus
 * the index of the tapped image among the row's picture views.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PicsActivity;

import java.util.ArrayList;

import app.model.Moment;
import app.util.UiHelper;

/** Picture click listener for any image clicked. */
public class PicClickListener implements View.OnClickListener {

    public final MomentListFragment.MomentAdapter host;

    public PicClickListener(MomentListFragment.MomentAdapter host){
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        View parent = UiHelper.findParentById(v, R.id.ll_parent);
        if (parent != null) {
            int position = MomentListFragment.getRecyclerView(host.fragment).getChildAdapterPosition(parent);
            // Adapter positions below the login-state offset map to no moment and are ignored;
            // with offset 1, position 3 reads moment index 2.
            if (position >= MomentListFragment.getLoginState(host.fragment)) {
                MomentListFragment.MomentAdapter.PicsViewHolder ph = (MomentListFragment.MomentAdapter.PicsViewHolder) MomentListFragment.getRecyclerView(host.fragment).findViewHolderForAdapterPosition(position);
                if (ph != null) {
                    // indexOf gives -1 when the clicked view is not one of the holder's picture
                    // views.
                    int pos = MomentListFragment.MomentAdapter.PicsViewHolder.getPicViews(ph).indexOf(v);
                    Moment moment = (Moment) MomentListFragment.getMoments(host.fragment).get(position - MomentListFragment.getLoginState(host.fragment));
                    ArrayList<String> pics = new ArrayList<>();
                    // A moment without a body or images still opens the viewer, with an empty url
                    // list.
                    if (moment != null && moment.body != null) {
                        if (moment.body.images != null) {
                            for (int i = 0; i < moment.body.images.size(); ++i) {
                                pics.add(moment.body.images.get(i).url);
                            }
                        }
                    }
                    Intent i = new Intent(host.fragment.getActivity(), PicsActivity.class);
                    i.putExtra("position", pos);
                    i.putExtra("urls", pics);
                    host.fragment.getContext().startActivity(i);
                    host.fragment.getActivity().overridePendingTransition(0, 0);
                }
            }
        }
    }
}
