package app.core.ui.callback;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.ui.CaptchaActivity;

/** Once the send-failure hint closes, the countdown stops so the code can be asked for again. */
public class SendCodeFailedListener implements ConfirmDialog.Listener {
    final CaptchaActivity activity;

    public SendCodeFailedListener(CaptchaActivity.CaptchaHandler handler, CaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickOkBtn() {}
    @Override
    public void onClickCancelBtn() {}
    @Override
    public void onDialogDismiss() {
        activity.countDownTimer.cancel();
        activity.countDownTimer.onFinish();
    }
}
