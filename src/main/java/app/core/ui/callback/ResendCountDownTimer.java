package app.core.ui.callback;

import android.os.CountDownTimer;

import com.obvetro.truer.ui.CaptchaActivity;

/** Shows the seconds left on the resend button and enables it again when the time is up. */
public class ResendCountDownTimer extends CountDownTimer {
    public final CaptchaActivity activity;

    public ResendCountDownTimer(CaptchaActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.countText.setEnabled(false);
        activity.countText.setText(millisUntilFinished / 1000 + "");
    }

    @Override
    public void onFinish() {
        activity.countText.setText("");
        activity.countText.setEnabled(true);
    }
}
