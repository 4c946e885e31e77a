/*
 * After a video verification submit started from the resume screen, shows a success toast and
 * appends the video to the own user's head video authorizations. It creates that list first when
 * it is null.
 */
package app.ui.callbacks;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ResumeActivity;

import app.dialog.VerifyDialog;
import app.model.UserProfile;
import app.model.Video;
import app.util.AppUtils;

import java.util.ArrayList;

public class ResumeSubmitCallback implements VerifyDialog.VerifyListener {

    public final ResumeDialogHelper owner;

    public ResumeSubmitCallback(ResumeDialogHelper owner) { this.owner = owner; }

    @Override
    public void onVerified(Video video) {
        AppUtils.showToast(owner.activity.getString(R.string.toast_submit_suc));
        UserProfile user = ResumeActivity.getMyUser(owner.activity);
        if (user.headVideoAuthorizations == null) user.headVideoAuthorizations = new ArrayList<>();
        user.headVideoAuthorizations.add(video);
    }
}
