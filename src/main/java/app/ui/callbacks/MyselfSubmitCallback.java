/*
 * After a video verification submit on the own-profile screen, shows a success toast and adds the
 * video to the user's head video authorizations. It then sets the status text to the in-audit
 * string.
 */
package app.ui.callbacks;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyselfActivity;

import app.dialog.VerifyDialog;
import app.model.UserProfile;
import app.model.Video;
import app.util.AppUtils;

import java.util.ArrayList;

public class MyselfSubmitCallback implements VerifyDialog.VerifyListener {

    public final MyselfActivity activity;

    public MyselfSubmitCallback(MyselfActivity activity) { this.activity = activity; }

    @Override
    public void onVerified(Video video) {
        AppUtils.showToast(activity.getString(R.string.toast_submit_suc));
        UserProfile user = MyselfActivity.getUser(activity);
        // The list is created on first use when the profile holds none.
        if (user.headVideoAuthorizations == null) {
            user.headVideoAuthorizations = new ArrayList<>();
        }
        user.headVideoAuthorizations.add(video);
        MyselfActivity.getAuditStatusView(activity).setText(R.string.verify_to_audit);
    }
}
