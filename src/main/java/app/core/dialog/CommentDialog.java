/*
 * Builds a ConfirmDialog asking for a store rating and registers itself as its listener, so
 * callers show it through the dialog field. OK opens the store page, then, when canGetCoin is not
 * 0, claims the comment coin on a new thread. Cancel and dismiss do nothing.
 */
package app.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.obvetro.truer.R;

import app.dialog.ConfirmDialog;
import app.util.ApiClient;
import app.util.ApiException;

/**
 * Asks the user to rate the app in the store. OK opens the app's store page and, while the daily
 * comment reward is still open (canGetCoin != 0), claims it in the background.
 */
public class CommentDialog implements ConfirmDialog.Listener {

    public final Activity activity;
    public final int canGetCoin;
    public Dialog dialog;

    public CommentDialog(Activity activity, int canGetCoin) {
        this.activity = activity;
        this.canGetCoin = canGetCoin;
        ConfirmDialog confirm = new ConfirmDialog(activity, activity.getString(R.string.app_comment),
                activity.getString(R.string.daily_comment), activity.getString(R.string.warning_ok),
                activity.getString(R.string.warning_cancel));
        confirm.listener = this;
        dialog = confirm.dialog;
    }

    @Override
    public void onClickOkBtn() {
        try {
            // Any failure to start the store intent is only printed, so the coin claim below still
            // runs.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (canGetCoin != 0) {
            // The claim runs on a new thread so the main thread does not wait on it; an
            // ApiException is only printed and the user is not told.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ApiClient.getInstance().claimCommentCoin();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onClickCancelBtn() {
    }

    @Override
    public void onDialogDismiss() {
    }
}
