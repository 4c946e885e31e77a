/*
 * On confirmation from the resume screen, screenshots the activity and caches the bitmap under
 * MemberActivity's screenshot key. It then opens MemberActivity for a result, with
 * FREE_CHAT_DAILY_MAX as order source and ResumeActivity as entry source.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import app.util.ApiClient;
import app.util.BitmapCache2;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class ResumeMemberConfirmListener implements ConfirmDialog.Listener {

    public final ResumeActivity activity;
    public final View view;

    public ResumeMemberConfirmListener(ResumeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override public void onClickCancelBtn() { }
    @Override public void onDialogDismiss() { }

    @Override
    public void onClickOkBtn() {
        Bitmap bmp = AppCompatDelegateImpl.Helpers.screenshot(activity);
        // The bitmap reaches MemberActivity through a shared cache under a fixed key, not through
        // the intent.
        BitmapCache2.getInstance().put(MemberActivity.screenShotKey, bmp);

        Intent intent = new Intent(activity, MemberActivity.class);
        intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.FREE_CHAT_DAILY_MAX.name());
        intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.ResumeActivity.name());
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(0, 0);
        // The view is stored as the pending view after the launch with request code 0.
        ResumeActivity.setPendingView(activity, view);
    }
}
