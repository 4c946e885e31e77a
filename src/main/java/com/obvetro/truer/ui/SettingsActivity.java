/*
 * Shows the account settings screen: a list of three on/off privacy and notice options, an
 * optional row for contacting service, and buttons to write off the account or log out. The
 * profile loaded in onCreate feeds the toggles. A toggle press goes through ToggleThread, which
 * flips the row and the profile flag on the thread that creates it, then uploads the profile in
 * run(). LogoutThread calls the logout API in the background. Both threads report back through
 * SettingsHandler with message codes 0–3, which close the loading dialog and show a toast, show an
 * error dialog or leave the screen.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ErrorInfo;
import app.model.UserProfile;
import app.ui.callbacks.ServiceContactClickListener;
import app.ui.callbacks.SettingsExitListener;
import app.ui.callbacks.SettingsItemClickListener;
import app.ui.callbacks.SettingsOkListener;
import app.ui.callbacks.ToggleSettingTask;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.UiHelper;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import app.util.CommonUtils;

import com.obvetro.truer.R;
import com.obvetro.widget.CustomToggleButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Single-thread executor made in onCreate and shut down in onDestroy. getExecutor hands it to
     * code outside this class.
     */
    public ExecutorService executor;
    public SettingsHandler handler;
    public RecyclerView recyclerView;

    /**
     * Shown by the ToggleThread and LogoutThread constructors, and dismissed by every branch of
     * SettingsHandler.
     */
    public LoadingDialog loadingDialog;

    /**
     * Logged-in user's profile. The adapter binds the toggles from its three disable flags, and
     * ToggleThread flips one flag and uploads the whole object.
     */
    public UserProfile settings;
    /**
     * Disabled while LogoutThread runs. SettingsHandler enables it again for reply codes 2 and 3.
     */
    public TextView writeoffView;
    public TextView logoutView;
    public TextView titleView;
    public SettingsAdapter adapter;

    /**
     * Spaces the cards vertically. With three rows, position 0 gets 20dp above and 10dp below, and
     * positions 1 and 2 get only 10dp below. The last row and the middle rows get the same offset.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //当前条目的位置
            int itemPosition = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            if (itemPosition == 0) {
                //第一条，上下都需要间距
                outRect.set(0, AppCompatDelegateImpl.Helpers.dp2px(20.0F), 0, AppCompatDelegateImpl.Helpers.dp2px(10.0F));
            } else if (itemPosition == count - 1) {
                //最后一条，底部需要间距
                outRect.set(0, 0, 0, AppCompatDelegateImpl.Helpers.dp2px(10.0F));
            } else {
                //其余条目，底部需要间距
                outRect.set(0, 0, 0, AppCompatDelegateImpl.Helpers.dp2px(10.0F));
            }
        }
    }

    /**
     * Lays out positions 0–2 as toggle rows and, when a service contact is configured, position 3
     * as a contact row.
     */
    public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public SettingsActivity owner = SettingsActivity.this;
        public SettingsActivity activity = SettingsActivity.this;

        /**
         * Fetched once, when the adapter is built, with an empty key list. getItemCount reads it
         * on every call.
         */
        public final HashMap<String, String> contactInfo = ApiClient.getInstance().getSysParams(new ArrayList<String>());

        public SettingsAdapter() {

        }

        @Override
        public int getItemCount() {
            // Three toggle rows by default. If contactInfo holds a non-empty ADR_USER_SERVICE_QQ
            // value, the count becomes 4 and the contact row at position 3 is shown.
            int len = 3;

            // only shows service contact item when qq data is valid
            if(contactInfo!=null){
                String qq = contactInfo.get("ADR_USER_SERVICE_QQ");
                if(!TextUtils.isEmpty(qq)){
                    len = 4;
                }
            }

            return len;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // getItemViewType only returns 0 (toggle row) or 1 (contact row). Both get a
            // translucent background with a 50dp corner radius.
            switch (viewType) {
                case 0: {
                    View v = CommonUtils.inflate(parent, R.layout.recycler_settings_check, parent, false);
                    holder = new ToggleViewHolder(v);

                    GradientDrawable roundedBg = UiHelper.createRoundedDrawable(0xa0ffffff, (float) AppCompatDelegateImpl.Helpers.dp2px(50.0F));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.itemView.setBackground(roundedBg);
                    }

                    // The on-colour of the toggle is the theme colour with reduced alpha.
                    int color = AppCompatDelegateImpl.Helpers.color(R.color.theme);
                    ((ToggleViewHolder) holder).toggleButton.setBgOnColor(AppCompatDelegateImpl.Helpers.withAlpha(color, 125.0F));
                }
                break;

                case 1: {
                    View v = CommonUtils.inflate(parent, R.layout.recycler_settings_contact, parent, false);
                    holder = new ContactViewHolder(v);

                    GradientDrawable roundedBg = UiHelper.createRoundedDrawable(0xa0ffffff, (float) AppCompatDelegateImpl.Helpers.dp2px(50.0F));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.itemView.setBackground(roundedBg);
                    }

                    // The next arrow is drawn through an alpha selector that changes it while
                    // pressed.
                    StateListDrawable bg = UiHelper.createAlphaSelector(175, R.mipmap.next, android.R.attr.state_pressed);
                    ((ContactViewHolder) holder).iconView.setImageDrawable(bg);
                }
                break;

                default:
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The position alone decides which profile flag a toggle row shows: 0 push, 1 location
            // display, 2 recommend display.
            int titleId = 0;
            boolean checked = false;

            switch (i) {
                case 0:
                    titleId = R.string.settings_inform;
                    checked = settings.disablePush;
                    break;

                case 1:
                    titleId = R.string.settings_location;
                    checked = settings.disableLocationDisplay;
                    break;

                case 2:
                    titleId = R.string.settings_recommend;
                    checked = settings.disableRecommendDisplay;
                    break;

                // The contact row has no toggle. It returns here, before the cast to
                // ToggleViewHolder, which would fail on a ContactViewHolder.
                case 3:
                    ((ContactViewHolder) holder).titleView.setText(R.string.settings_contact_us);
                    holder.itemView.setOnClickListener(new ServiceContactClickListener(this));
                    return;

                default:
                    return;
            }

            ToggleViewHolder viewHolder = (ToggleViewHolder) holder;
            viewHolder.titleView.setText(titleId);
            viewHolder.toggleButton.setChecked(checked, false);

            // The click listener is set again on each bind, since a recycled holder can be bound
            // at another position.
            viewHolder.toggleButton.setOnClickListener(new SettingsItemClickListener(this));
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0–2 give type 0 and position 3 gives type 1. Any other position falls back
            // to 0.
            int type = 0;

            switch (position) {
                case 0:
                    type = 0;
                    break;

                case 1:
                    type = 0;
                    break;

                case 2:
                    type = 0;
                    break;

                case 3:
                    type = 1;
                    break;
            }

            return type;
        }

        public class ToggleViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public CustomToggleButton toggleButton;

            public ToggleViewHolder(View view) {
                super(view);

                this.titleView = ((TextView) view.findViewById(R.id.tv_title));
                this.toggleButton = ((CustomToggleButton) view.findViewById(R.id.customToggleButton));
            }
        }

        private class ContactViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView iconView;

            public ContactViewHolder(View view) {
                super(view);
                this.titleView = ((TextView) view.findViewById(R.id.tv_title));
                this.iconView = ((ImageView) view.findViewById(R.id.iv_next));
            }
        }
    }

    /**
     * Runs the replies of the worker threads on the main thread and holds the activity only
     * weakly. Codes: 0 toggle saved, 1 toggle failed, 2 logged out, 3 logout failed.
     */
    private static class SettingsHandler extends Handler {

        public WeakReference<SettingsActivity> activityRef;

        public SettingsHandler(SettingsActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SettingsActivity activity = activityRef.get();

            // Ignores replies that arrive after the activity has gone, before its dialog or views
            // are touched.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) {
                return;
            }
            int what = msg.what;

            // The toggle change reached the server, so only a confirmation toast is shown.
            if (what == 0) {
                activity.loadingDialog.dismiss();
                AppUtils.showToast(activity.getString(R.string.setting_ok));

            } else if (what == 1) {
                // obj holds the exception message sent by ToggleThread, shown in a one-button
                // dialog.
                activity.loadingDialog.dismiss();
                String errMsg = (String) msg.obj;
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, "", errMsg, activity.getString(R.string.warning_i_know), "");
                confirmDialog.show();

            } else if (what == 2) {
                // Logout succeeded. Local logout runs first, then MainActivity is opened and this
                // screen finishes.
                activity.loadingDialog.dismiss();
                MainActivity.logout(activity);

                Intent intent = new Intent(activity, MainActivity.class);
                // If MainActivity is already in the back stack, the activities above it are closed
                // and it comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Passing 0 for both animations switches screens without a transition.
                activity.overridePendingTransition(0, 0);

                activity.writeoffView.setEnabled(true);
                activity.finish();

            } else if (what == 3) {
                // obj holds the error message from LogoutThread. The write-off button is enabled
                // again so the user can retry.
                activity.loadingDialog.dismiss();
                String errMsg = (String) msg.obj;

                ConfirmDialog confirmDialog = new ConfirmDialog(activity, "", errMsg, activity.getString(R.string.warning_i_know), "");
                confirmDialog.show();
                activity.writeoffView.setEnabled(true);
            }
        }
    }

    /**
     * The constructor runs on the thread that creates the object and touches views and the loading
     * dialog, so it must be created on the main thread. It flips the chosen flag locally before
     * run() uploads it.
     */
    public class ToggleThread
            extends Thread {
        public SettingsActivity owner = SettingsActivity.this;
        public int position;

        public ToggleThread(int position) {
            loadingDialog.show();

            this.position = position;

            // The holder is null when the row is not laid out, for example when scrolled away.
            // Then neither the toggle nor the profile flag changes, and run() uploads the profile
            // unchanged.
            SettingsAdapter.ToggleViewHolder holder = (SettingsAdapter.ToggleViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                if (this.position == 0) {
                    boolean checked = settings.disablePush;
                    holder.toggleButton.setChecked(!checked, true);

                    // updates settings
                    settings.disablePush = !checked;
                }
                if (this.position == 1) {
                    boolean checked = settings.disableLocationDisplay;
                    holder.toggleButton.setChecked(!checked, true);

                    settings.disableLocationDisplay = !checked;
                }
                if (this.position == 2) {
                    boolean checked = settings.disableRecommendDisplay;
                    holder.toggleButton.setChecked(!checked, true);

                    settings.disableRecommendDisplay = !checked;
                }
            }
        }

        @Override
        public void run() {
            super.run();
            // The message is obtained before the try block, so exactly one message is sent at the
            // end, whether the calls succeed or fail.
            Message msg = handler.obtainMessage();

            try {
                // The whole profile is saved first. putAccountField is reached only if that call
                // does not throw. If putAccountField then throws, the code already set to 0 is
                // replaced by 1.
                ApiClient.getInstance().modifyUser(settings);
                msg.what = 0;
                msg.obj = this.position;

                String itemName = "";
                boolean checked = false;
                // Maps the row to its field name and new value. For example, position 1 sends
                // ("disableLocationDisplay", true) after the location toggle has been turned on.
                if (this.position == 0) {
                    itemName = "disablePush";
                    checked = settings.disablePush;
                }
                if (this.position == 1) {
                    itemName = "disableLocationDisplay";
                    checked = settings.disableLocationDisplay;
                }
                if (this.position == 2) {
                    itemName = "disableRecommendDisplay";
                    checked = settings.disableRecommendDisplay;
                }

                ApiClient.getInstance().putAccountField(itemName, checked);

            } catch (ApiException e) {
                // On failure, the reply becomes code 1 with the exception message, and
                // ToggleSettingTask is posted to the main thread.
                e.printStackTrace();
                msg.what = 1;
                msg.obj = e.getMessage();

                runOnUiThread(new ToggleSettingTask(this));
            }

            handler.sendMessage(msg);
        }
    }

    /**
     * The constructor shows the loading dialog and disables the write-off button, so it must run
     * on the main thread. run() makes the logout call off it.
     */
    public class LogoutThread extends Thread {

        public LogoutThread() {
            loadingDialog.show();
            writeoffView.setEnabled(false);
        }

        @Override
        public void run() {
            super.run();

            Message msg = handler.obtainMessage();

            try {
                ApiClient.getInstance().logout();
                // Code 2 makes the handler log out locally and leave the screen. Code 3 carries
                // the server's error message.
                msg.what = 2;
            } catch (ApiException e) {
                e.printStackTrace();
                msg.what = 3;
                msg.obj = e.errorMessage;
            }

            handler.sendMessage(msg);
        }
    }

    /**
     * Neither button acts at once. Each opens a confirmation dialog whose OK listener, set right
     * after show, carries out the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_writeoff: {
                String confirmMsg = getResources().getString(R.string.warning_logout_hint);
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "", confirmMsg, getString(R.string.warning_ok), getString(R.string.warning_cancel));

                confirmDialog.show();
                confirmDialog.listener = new SettingsOkListener(this);
                break;
            }

            case R.id.settings_logout: {
                String confirmMsg = getString(R.string.warning_hint_exit);
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "", confirmMsg, getString(R.string.warning_ok), getString(R.string.warning_cancel));

                confirmDialog.show();
                confirmDialog.listener = new SettingsExitListener(this);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        setContentView(R.layout.activity_settings);
        super.onCreate(saveInstanceState);

        ErrorInfo errInfo = new ErrorInfo();
        // The profile must be loaded before the adapter is set below, because onBindViewHolder
        // reads its flags.
        settings = ApiClient.getInstance().getLoginUser(errInfo);

        this.executor = Executors.newSingleThreadExecutor();
        this.loadingDialog = new LoadingDialog(this, true, false);
        // Created on the main thread, so the threads' replies are handled there.
        this.handler = new SettingsHandler(this);

        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.logoutView = (TextView) findViewById(R.id.settings_logout);
        this.writeoffView = (TextView) findViewById(R.id.settings_writeoff);

        this.titleView.setText(R.string.settings_title);
        this.writeoffView.setOnClickListener(this);
        this.logoutView.setOnClickListener(this);

        // list
        this.recyclerView = ((RecyclerView) findViewById(R.id.rcv));
        RecyclerView.ItemDecoration spaceDecorator =  new SpacingDecoration();
        this.recyclerView.addItemDecoration(spaceDecorator);
        // The list always has a fixed size, so RecyclerView can skip measuring it again when the
        // items change.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.adapter = new SettingsAdapter();
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onDestroy() {
        if (this.executor != null) {
            // shutdown lets any queued task finish but accepts no new ones.
            this.executor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Static accessors for code outside this class that holds the activity.
     */
    public static ExecutorService getExecutor(SettingsActivity s) { return s.executor; }

    public static RecyclerView getRecyclerView(SettingsActivity s) { return s.recyclerView; }
    public static UserProfile getSettings(SettingsActivity s) { return s.settings; }
}
