/*
 * Per-activity controller for app updates. Each instance registers a broadcast receiver for the
 * update service's need-update, download-failed and already-newest actions. It also adds itself to
 * a static list that the redownload and dismiss tasks walk under the SYN_UPDATE lock. checkUpdate
 * shows a pending update dialog from stored preferences and, if no check has been recorded yet,
 * starts the service with load type 3. The service's broadcasts then drive the update dialog,
 * loading-dialog dismissal, a failure dialog or a toast. destroy must be called to unregister the
 * receiver and leave the list.
 */
package app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.LoadingDialog;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;
import com.obvetro.truer.service.BaseService;

import java.util.ArrayList;

public class UpdateChecker {
    /**
     * All live checkers. The list is created on the first construction and set back to null when
     * the last checker is destroyed, so readers must check for null while holding the SYN_UPDATE
     * lock.
     */
    public static ArrayList<UpdateChecker> instances;
    /**
     * Owning activity. The receiver is registered on its application context, so the registration
     * lasts until destroy runs.
     */
    public Activity activity;
    /**
     * messageView and popup are built together by createPopupView, and a non-null messageView
     * marks the popup as built.
     */
    public TextView messageView;
    public PopupWindow popup;
    public LoadingDialog loadingDialog;
    public UpdateReceiver receiver;
    /**
     * The update dialog currently shown, which is dismissed or replaced before a new one appears.
     */
    public ConfirmDialog updateDialog;

    public UpdateChecker(final Activity activity) {
        this.activity = activity;
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter(BaseService.ACTION_NEED_UPDATE);
        filter.addAction(BaseService.ACTION_DOWNLOAD_FAILED);
        filter.addAction(BaseService.ACTION_ALREADY_NEWEST);
        // The export flag exists from API 33 on; RECEIVER_NOT_EXPORTED limits delivery to this
        // app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(receiver, filter);
        }
        // The interned "SYN_UPDATE" literal is the same monitor the iterating tasks lock on, so
        // adding to the list cannot overlap their loops.
        synchronized ("SYN_UPDATE") {
            if (instances == null) {
                instances = new ArrayList<UpdateChecker>();
            }
            instances.add(this);
        }
    }

    public void reset() {
    }

    /**
     * receiver is set to null after unregistering, so a repeated call does not unregister a second
     * time.
     */
    public void destroy() {
        if (receiver != null) {
            activity.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        synchronized ("SYN_UPDATE") {
            instances.remove(this);
            // Dropping the empty list lets the tasks' null check mean that no checker is alive.
            if (instances.size() == 0) {
                instances = null;
            }
        }
    }

    /**
     * A value of 1 for needRemind or updateForce means an update was stored earlier; for example,
     * needRemind 0 with updateForce 1 still shows the dialog.
     */
    public void checkUpdate() {
        int needRemind = AppPreferences.getInstance().getInt("needRemind");
        int forceUpdate = AppPreferences.getInstance().getInt("updateForce");
        Logger.log("truer", "needRemind:" + needRemind + ",forceUpdate:" + forceUpdate);
        if (needRemind == 1 || forceUpdate == 1) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            // A null intent makes showUpdateDialog read the details from preferences. It returns
            // null when there is nothing to show, which clears updateDialog.
            updateDialog = showUpdateDialog(activity, null);
        }
        // Until a check is recorded, load type 3 asks the service to check for an update, and the
        // result arrives through the receiver.
        if (!AppPreferences.getInstance().getBoolean("KEY_UPDATE_BOL_HASCHECKED")) {
            Intent service = new Intent(activity, BaseService.class);
            ArrayList<Integer> types = new ArrayList<Integer>();
            types.add(3);
            service.putExtra("loadType", types);
            activity.startService(service);
        }
    }

    /**
     * Runs the prompt at once when already on the main thread, and otherwise posts it to the main
     * looper, because the prompt works with views and dialogs. A failed post is ignored.
     */
    public static void showRedownloadPrompt(String content, String url, String version) {
        Runnable r = new RedownloadPrompt(content, url, version);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                mainHandler.post(r);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes the details from the broadcast intent when one is given, and otherwise from
     * preferences. It returns null without showing anything when the version or url is empty, or
     * when the user chose to skip this exact version and the update is not forced.
     */
    public final ConfirmDialog showUpdateDialog(Context con, Intent intent) {
        String clientVersion, downloadUrl, content;
        int forceUpdate;
        if (intent != null) {
            clientVersion = intent.getStringExtra("updateVersion");
            downloadUrl = intent.getStringExtra("updateUrl");
            content = intent.getStringExtra("updateContent");
            forceUpdate = intent.getIntExtra("updateForce", 0);
        } else {
            clientVersion = AppPreferences.getInstance().getString("updateVersion");
            downloadUrl = AppPreferences.getInstance().getString("updateUrl");
            content = AppPreferences.getInstance().getString("updateContent");
            forceUpdate = AppPreferences.getInstance().getInt("updateForce");
        }
        if (!TextUtils.isEmpty(clientVersion) && !TextUtils.isEmpty(downloadUrl)) {
            String notHintVersion = AppPreferences.getInstance().getString("KEY_UPDATE_STR_NOT_HINT");
            Logger.log("truer", "notHintVersion:" + notHintVersion + ",clientVersion:" + clientVersion + ",downloadUrl:" + downloadUrl + "," + content);
            // Example: with skipped version 2.1, offered version 2.1 and forceUpdate 0, the result
            // is null; with forceUpdate 1 the dialog still shows.
            if (notHintVersion.equals(clientVersion) && forceUpdate != 1) return null;
            SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
            // Resetting needRemind means checkUpdate will not show this stored update again on
            // that flag alone.
            editor.putInt("needRemind", 0);
            editor.commit();
            String title = clientVersion + con.getString(R.string.warning_update_hint);
            // CRLF line breaks become HTML breaks for the dialog message.
            String message = content.replace("\r\n", "<br/>");
            // A forced update gets an update-now button and an empty cancel label; an optional
            // update gets the back and next labels.
            String okString = (forceUpdate == 1) ? con.getString(R.string.warning_update_now)
                    : con.getString(R.string.warning_update_back);
            String cancelString = (forceUpdate == 1) ? ""
                    : con.getString(R.string.warning_update_next);
            Logger.log("truer", "forceUpdate:" + forceUpdate + ",clientVersion:" + clientVersion + ",downloadUrl:" + downloadUrl);
            // A new dialog is built only when none is showing. Otherwise the visible dialog's
            // message and listener are updated in place while its title and buttons stay as they
            // were, so a second broadcast does not stack dialogs.
            if (updateDialog == null || !updateDialog.dialog.isShowing()) {
                updateDialog = new ConfirmDialog(con, title, message, okString, cancelString);
                updateDialog.setOptions(false, false, !(forceUpdate == 1));
                updateDialog.listener = new UpdateDialogListener(this, con, downloadUrl, clientVersion);
                updateDialog.setMessageCentered(false);
            } else {
                TextView tv = (TextView) updateDialog.dialog.getWindow().findViewById(R.id.tv_message);
                // Bare newlines left after the earlier CRLF replacement are also turned into
                // breaks before the text is rendered as HTML.
                tv.setText(AppCompatDelegateImpl.Helpers.fromHtml(message.replace("\n", "<br>")));
                updateDialog.listener = new UpdateDialogListener(this, con, downloadUrl, clientVersion);
            }
            Logger.log("truer", this.activity + ",show");
            updateDialog.show();
            return updateDialog;
        }
        return null;
    }

    /**
     * Builds the popup only once. It is non-focusable and not outside-touchable, and wraps a white
     * text label on a translucent black rounded background with 8dp by 3dp padding and text sized
     * in millimetres.
     */
    public final void createPopupView() {
        if (messageView != null) return;
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.2f);
        int hPad = AppCompatDelegateImpl.Helpers.dp2px(8.0F);
        int vPad = AppCompatDelegateImpl.Helpers.dp2px(3.0F);
        messageView.setPadding(hPad, vPad, hPad, vPad);
        messageView.setTextColor(0xFFFFFFFF);
        GradientDrawable drawable = UiHelper.createRoundedDrawable(0x44000000, (float) AppCompatDelegateImpl.Helpers.dp2px(8.0F));
        messageView.setBackground(drawable);
        popup = new PopupWindow(messageView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popup.setBackgroundDrawable(dw);
    }

    /**
     * Creates one loading dialog per checker on first use, so repeated dismiss calls all target
     * the same instance.
     */
    public final LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, true, true);
        }
        return loadingDialog;
    }

    /**
     * onReceive runs on the main thread because the receiver is registered without a handler. A
     * missing intent or an empty action is ignored.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (action.equals(BaseService.ACTION_NEED_UPDATE)) {
                int needRemind = AppPreferences.getInstance().getInt("needRemind");
                int forceUpdate = AppPreferences.getInstance().getInt("updateForce");
                Logger.log("truer", "ACTION_NEED_UPDATE" + "--" + "needRemind:" + needRemind + ",forceUpdate:" + forceUpdate);
                if (needRemind == 1 || forceUpdate == 1) {
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    // Here the intent supplies the update details instead of preferences, although
                    // the remind and force checks above still read preferences.
                    updateDialog = showUpdateDialog(activity, intent);
                }
                // autoCheck defaults to true, so only an explicit false marks a user-started check
                // whose loading dialog must be closed.
                boolean manual = !intent.getBooleanExtra("autoCheck", true);
                if (manual) {
                    getLoadingDialog().dismiss();
                }
            } else if (action.equals(BaseService.ACTION_DOWNLOAD_FAILED)) {
                // A download failure closes the loading dialog and shows the service's failure
                // reason in a single-button dialog.
                getLoadingDialog().dismiss();
                String message = intent.getStringExtra("failReason");
                new ConfirmDialog(activity, "", message,
                        activity.getString(R.string.warning_i_know), "").show();
            } else if (action.equals(BaseService.ACTION_ALREADY_NEWEST)) {
                getLoadingDialog().dismiss();
                String message = activity.getString(R.string.customtoast_already_the_newest);
                AppUtils.showToast(message);
            }
        }
    }
}
