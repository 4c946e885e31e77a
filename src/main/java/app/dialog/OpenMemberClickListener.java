/*
 * Opens the membership screen from the VIP dialog. When the dialog has a listener, that listener
 * must be a ResumeDialogHelper. Its activity is captured as a bitmap and cached under
 * MemberActivity's screenshot key, then MemberActivity is started for a result with source and
 * order extras. The dialog is dismissed whether or not a listener was set.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.ResumeDialogHelper;
import app.util.ApiClient;
import app.util.BitmapCache2;

import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class OpenMemberClickListener implements View.OnClickListener {
    public final VipDialog dialog;

    public OpenMemberClickListener(VipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.listener != null) {
            ResumeDialogHelper listener = (ResumeDialogHelper) this.dialog.listener;

            Bitmap bitmap = AppCompatDelegateImpl.Helpers.screenshot(listener.activity);
            BitmapCache2.getInstance().put(MemberActivity.screenShotKey, bitmap);

            Intent intent = new Intent(listener.activity, MemberActivity.class);
            intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.ResumeActivity.name());
            intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.FREE_CHAT_DIRECTLY.name());
            listener.activity.startActivityForResult(intent, 0);
            // Zero enter and exit animations make the screen switch immediate.
            listener.activity.overridePendingTransition(0, 0);

            listener.activity.pendingView = listener.view;
        }

        dialog.dismiss();
    }
}
