/*
 * Copies a moment author's qq, wx or dy contact for members, sends non-members to MemberActivity
 * and sends logged-out users to TruerActivity. The tapped icon's row gives a list position, which
 * is turned into an index into the fragment's moments.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.TruerActivity;

import app.dialog.ConfirmDialog;
import app.model.ErrorInfo;
import app.model.Moment;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppPreferences;
import app.util.BitmapCache2;
import app.util.UiHelper;

/**
 * 复制联系方式（QQ/微信/抖音）
 */
public class MomentCopyContactClickListener implements View.OnClickListener {

    public final MomentListFragment.MomentAdapter holder;

    public MomentCopyContactClickListener(MomentListFragment.MomentAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v){
        // The row root ll_parent is found from the tapped icon; a view outside such a row is
        // ignored.
        View parent = UiHelper.findParentById(v, R.id.ll_parent);
        if(parent == null) return;

        int pos = MomentListFragment.getRecyclerView(this.holder.fragment).getChildAdapterPosition(parent);
        // getLoginState is the number of rows before the first moment. Positions below it,
        // including -1 for a detached view, are skipped.
        if(pos < MomentListFragment.getLoginState(this.holder.fragment))
            return;

        // With an offset of 1, position 3 reads moments[2].
        Moment data = MomentListFragment.getMoments(this.holder.fragment).get(pos - MomentListFragment.getLoginState(this.holder.fragment));
        if(data.user == null)
            return;

        AppPreferences mpref = AppPreferences.getInstance();
        // The member branches need both the stored login flag and a login user returned by
        // ApiClient; failing either leads to TruerActivity below.
        boolean isLogined = mpref.getBoolean("KEY_UINFO_BOL_LOGIND");
        ErrorInfo errInfo = new ErrorInfo();
        UserProfile loginUser = ApiClient.getInstance().getLoginUser(errInfo);
        if (loginUser != null && isLogined) {
            // An empty VIP expiry date counts as no membership.
            if (TextUtils.isEmpty(loginUser.getVipExpireDate())) {
                //未开通会员前往充值
                Bitmap bitmap = AppCompatDelegateImpl.Helpers.screenshot(this.holder.fragment.getActivity());
                BitmapCache2.getInstance().put(MemberActivity.screenShotKey, bitmap);
                Intent intent = new Intent(this.holder.fragment.getContext(), MemberActivity.class);
                intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.OTHER.name());
                intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.MomentFragment.name());
                this.holder.fragment.startActivityForResult(intent, 1, null);
                this.holder.fragment.getActivity().overridePendingTransition(0, 0);
                MomentListFragment.setPendingView(this.holder.fragment, v);
                return;
            }else{
                UserProfile user = data.user;
                String toastText = "";
                // The icon id picks the field, and each value is turned into text with
                // String.valueOf. An unmatched id leaves the message empty, but the dialog still
                // shows.
                if (v.getId() == R.id.iv_qq) {
                    AppCompatDelegateImpl.Helpers.copyToClipboard(String.valueOf(user.qq));
                    toastText = holder.fragment.getString(R.string.warning_copied_qq, String.valueOf(user.qq));
                } else if (v.getId() == R.id.iv_wx) {
                    AppCompatDelegateImpl.Helpers.copyToClipboard(String.valueOf(user.wx));
                    toastText = holder.fragment.getString(R.string.warning_copied_wx, String.valueOf(user.wx));
                } else if (v.getId() == R.id.iv_dy) {
                    AppCompatDelegateImpl.Helpers.copyToClipboard(String.valueOf(user.dy));
                    toastText = holder.fragment.getString(R.string.warning_copied_dy, String.valueOf(user.dy));
                }
                ConfirmDialog dialog = new ConfirmDialog(this.holder.fragment.getActivity(),
                        "", toastText,
                        this.holder.fragment.getString(R.string.close), "");
                dialog.show();
                return;
            }
        }
        // This is reached when the user is not logged in. TruerActivity opens without a request
        // code.
        Intent intent = new Intent(this.holder.fragment.getContext(), TruerActivity.class);
        this.holder.fragment.startActivity(intent, null);
        this.holder.fragment.getActivity().overridePendingTransition(0, 0);
    }

}
