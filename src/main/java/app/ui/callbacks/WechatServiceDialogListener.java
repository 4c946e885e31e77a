package app.ui.callbacks;

import android.app.Activity;

import com.obvetro.truer.ui.CoinActivity;

/** The same "contact us" action for a coin order that was paid but not credited. */
public class WechatServiceDialogListener extends WechatDialogListener {
    public WechatServiceDialogListener(CoinActivity.CoinHandler handler, Activity activity) { super(null, activity); }
}
