package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.ResumeActivity;

public class ProfileItemClickListener implements View.OnClickListener {
    public final FindFragment.ScrollMsgAdapter adapter;
    public final int position;
    public ProfileItemClickListener(FindFragment.ScrollMsgAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.fragment.getContext(), ResumeActivity.class);
        // The position is fixed when the item is bound and must still index scrollMsgs when
        // tapped. Its userId is sent as userid.
        intent.putExtra("userid", this.adapter.fragment.scrollMsgs.get(this.position).userId.longValue());
        this.adapter.fragment.startActivity(intent, null);
        this.adapter.fragment.getActivity().overridePendingTransition(0, 0);
    }
}
