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

    public final MomentFragment.MomentAdapter host;

    public PicClickListener(MomentFragment.MomentAdapter host){
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        View parent = UiHelper.findParentById(v, R.id.ll_parent);
        if (parent != null) {
            int position = MomentFragment.getRecyclerView(host.fragment).f(parent);
            if (position >= MomentFragment.getLoginState(host.fragment)) {
                MomentFragment.MomentAdapter.PicsViewHolder ph = (MomentFragment.MomentAdapter.PicsViewHolder) MomentFragment.getRecyclerView(host.fragment).b(position);
                if (ph != null) {
                    int pos = MomentFragment.MomentAdapter.PicsViewHolder.getPicViews(ph).indexOf(v);
                    Moment moment = (Moment) MomentFragment.getMoments(host.fragment).get(position - MomentFragment.getLoginState(host.fragment));
                    ArrayList<String> pics = new ArrayList<>();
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
