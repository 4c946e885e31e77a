/*
 * Gift button handler for the moment list. A user who is not logged in is sent to TruerActivity
 * for a result under request code 0, with the tapped view remembered on the fragment. A logged-in
 * user gets a GiftDialog addressed to the author of the tapped moment, under the square gift quota
 * type, with ShareCallback as its listener.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.TruerActivity;

import app.dialog.GiftDialog;
import app.model.Moment;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppPreferences;
import app.util.UiHelper;

/** Click listener for send gift button in MomentAdapter. */
public class SquareGiftClickListener implements View.OnClickListener {
    public final MomentListFragment.MomentAdapter host;

    public SquareGiftClickListener(MomentListFragment.MomentAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        boolean logined = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
        if (!logined) {
            Intent i = new Intent(host.fragment.getActivity(), TruerActivity.class);
            i.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
            // The tapped view is kept on the fragment while the login screen is open.
            MomentListFragment.setPendingView(host.fragment, v);
            host.fragment.startActivityForResult(i, 0, null);
            host.fragment.getActivity().overridePendingTransition(0, 0);
            // Returning here skips the gift dialog until the user is logged in.
            return;
        }

        View row = UiHelper.findParentById(v, R.id.ll_parent);
        if (row != null) {
            int pos = MomentListFragment.getRecyclerView(host.fragment).getChildAdapterPosition(row);
            // Positions below the login-state offset have no moment; the moment index is position
            // minus that offset.
            if (pos >= MomentListFragment.getLoginState(host.fragment)) {
                UserProfile userProfile = ((Moment) MomentListFragment.getMoments(host.fragment).get(pos - MomentListFragment.getLoginState(host.fragment))).user;
                GiftDialog dlg = new GiftDialog(host.fragment.getActivity(), userProfile.userId, userProfile.name, userProfile.headImgUrl, ApiClient.QuotaType.SEND_GIFT_IN_SQUARE.name());
                dlg.show();
                dlg.listener = new ShareCallback(this);
            }
        }
    }
}
