/*
 * Runs the screen where a user buys coins with Alipay or WeChat Pay and sees whether the daily
 * sign-in and comment coin rewards are still open. Network work runs as Thread objects queued on
 * one shared single-thread executor, and those tasks report back through CoinHandler messages,
 * identified by their what codes, on the main thread. A purchase goes from a grid item click to
 * PayThread and then to the chosen payment SDK. Success, either straight from Alipay or from the
 * WeChat broadcast caught by PayResultReceiver, starts a polling loop in the handler. That loop
 * re-fetches the login user until the coin balance rises above the cached userInfo or a minute
 * passes.
 */
package com.obvetro.truer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ErrorInfo;
import app.model.RechargeInfo;
import app.model.UserProfile;
import app.ui.callbacks.EmptyDialogListener;
import app.ui.callbacks.WechatServiceDialogListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.UiHelper;
import app.core.dialog.CommentDialog;
import app.dialog.LoadingDialog;
import app.dialog.ProgressDialog;
import app.dialog.SignInDialog;
import app.dialog.ConfirmDialog;

import com.alipay.sdk.app.PayTask;
import com.obvetro.truer.R;
import com.obvetro.truer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Shows the balance: 0 until the package list loads, and after a successful purchase it shows
     * the new count once polling sees the rise.
     */
    public TextView coinCountText;
    public TextView signInStatusText;
    public TextView commentStatusText;
    public LinearLayout aliLayout;
    public LinearLayout wxLayout;

    /**
     * Static and replaced on each onCreate; because it is single-threaded, queued tasks run
     * strictly one after another, so the package load finishes before the first status check and
     * purchases wait behind both.
     */
    public static ExecutorService executor;

    /**
     * Every background task posts its results here; UI changes happen only on the main thread
     * inside handleMessage.
     */
    public CoinHandler handler;

    public LoadingDialog loadingDialog;

    public BroadcastReceiver payResultReceiver;

    /**
     * Taken from the launching intent and passed unchanged as the last argument of payOrder.
     */
    public String orderFrom;
    public ProgressDialog progressDialog;
    /**
     * Set once a WeChat payment request is sent, so onResume knows to hide the progress dialog
     * when the user comes back from the WeChat app.
     */
    public boolean pendingWxPay = false;
    /**
     * Written by SignInStatusThread; nonzero means the reward can still be claimed, and both stay
     * 0 until the first status response arrives.
     */
    public int canSignGetCoin;
    public int canCommentGetCoin;
    public IWXAPI wxApi;
    /**
     * Read directly by CoinAdapter for both item count and binding, so the adapter is only created
     * after this list is assigned.
     */
    public List<RechargeInfo> coinItems;
    /**
     * Loaded in CoinListThread before the list message is sent; payment polling compares fresh
     * profiles against this cached coin count.
     */
    public UserProfile userInfo;
    public RecyclerView recyclerView;

    /**
     * Builds the views and drawables, registers the WeChat result receiver and queues the two
     * initial loads; each view lookup needs setContentView to have run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_coin);

        super.onCreate(savedInstanceState);

        // May be null if the extra is absent; it is still forwarded to payOrder as is.
        orderFrom = getIntent().getStringExtra("EXTRA_STR_ORDER_FROM");

        handler = new CoinHandler(this);

        loadingDialog = new LoadingDialog(this, true, true);

        // A new executor is created on every onCreate, and inner classes reach it through the
        // static field.
        executor = Executors.newSingleThreadExecutor();

        progressDialog = new ProgressDialog(this, getString(R.string.progress_hint), false, false);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Registered on the application context, so onDestroy must unregister from that same
        // context, not from the activity.
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXPayEntryActivity.payResultAction);
        getApplicationContext().registerReceiver(payResultReceiver, intentFilter);

        // If a key is missing, map.get returns null and String.valueOf then puts the text "null"
        // into the reward labels below.
        HashMap<String, String> map = ApiClient.getInstance().getSysParams(new ArrayList<String>());
        String comment = map.get("COMMENT_GET_COIN");
        String signIn = map.get("SIGN_GET_COIN_NORMAL");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.coin_title);

        TextView coinRecordText = findViewById(R.id.coin_record);
        coinRecordText.setText(R.string.coin_record);
        GradientDrawable recordBackground = UiHelper.createRoundedDrawable(0xFFF7D208, (float) AppCompatDelegateImpl.Helpers.dp2px(20.0F));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            coinRecordText.setBackground(recordBackground);
        coinRecordText.setOnClickListener(this);

        int roundPx = AppCompatDelegateImpl.Helpers.dp2px(8.0F);

        LinearLayout signInLayout = findViewById(R.id.coin_signin);
        signInLayout.setOnClickListener(this);
        GradientDrawable signin_normal = UiHelper.createCornersDrawable(0xFFFAFAFA, new float[]{roundPx});
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            signInLayout.setBackground(signin_normal);

        LinearLayout commentLayout = findViewById(R.id.coin_comment);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            commentLayout.setBackground(signin_normal);
        commentLayout.setOnClickListener(this);

        coinCountText = findViewById(R.id.tv_coinCount);
        coinCountText.setText(String.valueOf(0));

        // The same string resource formats both reward labels, each with its own amount from
        // system parameters.
        String signInRearText = getResources().getString(R.string.signin_rear, String.valueOf(signIn));

        signInStatusText = findViewById(R.id.coin_tv_signin);
        signInStatusText.setText(signInRearText);
        // Selected state is driven by the handler: a label turns selected once its reward has been
        // claimed.
        StateListDrawable signin_selected = UiHelper.createSelector(0xFFF7D208, 0xFF848384, new float[]{0, 0, 0, 0, roundPx, roundPx, roundPx, roundPx}, android.R.attr.state_selected);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            signInStatusText.setBackground(signin_selected);

        commentStatusText = findViewById(R.id.coin_tv_comment);
        String commentRearText = getResources().getString(R.string.signin_rear, String.valueOf(comment));
        commentStatusText.setText(commentRearText);
        // Built by hand rather than with createSelector so the selected state can use a
        // left-to-right grey gradient; the empty state list added last matches every other state,
        // and it must stay last because the first matching entry wins.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            StateListDrawable drawable = new StateListDrawable();
            GradientDrawable normalDrawable = UiHelper.createCornersDrawable(0xFFF7D208, new float[]{0, 0, 0, 0, roundPx, roundPx, roundPx, roundPx});
            GradientDrawable selectedDrawable = UiHelper.createGradientDrawable(new int[]{0xFFA8A8A8, 0xFF848384}, new float[]{0, 0, 0, 0, roundPx, roundPx, roundPx, roundPx}, GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.addState(new int[] {android.R.attr.state_selected}, selectedDrawable);
            drawable.addState(new int[] {}, normalDrawable);
            commentStatusText.setBackground(drawable);
        }

        recyclerView = findViewById(R.id.rcv);
        // Three columns; GridSpacingItemDecoration assumes the same count through position % 3.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration());

        aliLayout = findViewById(R.id.ll_ali);
        aliLayout.setOnClickListener(this);
        RelativeLayout parent = findViewById(R.id.rl_aliSelector);
        View child = findViewById(R.id.v_aliSelector);
        StateListDrawable aliNormal = UiHelper.createCircle(0xFF7B7B7B, 0xFFFE8D05, AppCompatDelegateImpl.Helpers.dp2px(1), android.R.attr.state_selected);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            parent.setBackground(aliNormal);
        StateListDrawable aliSelected = UiHelper.createFilledCircle(0x00FFFFFF, 0xFFFE8D05, android.R.attr.state_selected);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            child.setBackground(aliSelected);

        wxLayout = findViewById(R.id.ll_wx);
        wxLayout.setOnClickListener(this);
        RelativeLayout parent2 = findViewById(R.id.rl_wxSelector);
        View child2 = findViewById(R.id.v_wxSelector);
        StateListDrawable wxNormal = UiHelper.createCircle(0xFF7B7B7B, 0xFFFE8D05, AppCompatDelegateImpl.Helpers.dp2px(1), android.R.attr.state_selected);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            parent2.setBackground(wxNormal);
        StateListDrawable wxSelected = UiHelper.createFilledCircle(0x00FFFFFF, 0xFFFE8D05, android.R.attr.state_selected);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            child2.setBackground(wxSelected);

        // Alipay is the default, and onClick keeps exactly one of the two options selected;
        // PayThread reads this state to choose the channel.
        aliLayout.setSelected(true);
        wxLayout.setSelected(false);

        TextView coinMsg3 = findViewById(R.id.coin_message3);
        coinMsg3.setTextColor(UiHelper.createColorStateList(0xFFB6B6B6, 0x88B6B6B6, android.R.attr.state_pressed));
        coinMsg3.setOnClickListener(this);

        // Both are queued on the single thread, so the status check runs after the package list
        // and user fetch complete.
        executor.execute(new CoinListThread());
        executor.execute(new SignInStatusThread());
    }

    /**
     * Only the receiver is released here; messages already queued are dropped by the handler's
     * activity-gone check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check plus reset makes a second call harmless.
        if(payResultReceiver != null) {
            getApplicationContext().unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    /**
     * Routes clicks from the header link, the agreement text, the two reward cards and the two
     * payment options; the grid items have their own listener.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.coin_record: {
                intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

                break;
            }
            case R.id.coin_message3: {
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.coin_signin: {
                SignInDialog signInDialog = new SignInDialog(this);
                // Refreshes the reward status after the sign-in dialog closes, so a claimed
                // sign-in flips its label to received.
                signInDialog.dialog.setOnDismissListener(new CoinActivity.CoinDismissListener());
                try {
                    if (signInDialog.dialog != null)
                        signInDialog.dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.coin_comment: {
                // Passes the last known comment flag; before the first status response arrives
                // this is still 0.
                CommentDialog commentDialog = new CommentDialog(this, canCommentGetCoin);

                try {
                    if(commentDialog.dialog != null)
                        commentDialog.dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // The two cases update both views together so their selectors never show both channels
            // chosen.
            case R.id.ll_ali: {
                aliLayout.setSelected(true);
                wxLayout.setSelected(false);

                break;
            }
            case R.id.ll_wx: {
                aliLayout.setSelected(false);
                wxLayout.setSelected(true);

                break;
            }
        }
    }

    /**
     * Returning from WeChat resumes this activity, and only then is the spinner shown by PayThread
     * hidden; the real result arrives separately through PayResultReceiver.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(pendingWxPay)
            progressDialog.dismiss();
    }

    /**
     * Triggers a fresh status fetch each time the sign-in dialog is dismissed.
     */
    private class CoinDismissListener implements DialogInterface.OnDismissListener
    {

        @Override
        public void onDismiss(DialogInterface dialog) {
            executor.execute(new SignInStatusThread());
        }
    }

    /**
     * Gives outer columns double outer padding so all gaps look even: when dp2px(15) returns 45,
     * space becomes 15, and the left column gets 30/15/15/15, the middle 15 on all sides, and the
     * right 15/15/30/15 (left, top, right, bottom).
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            if(!(layoutManager instanceof GridLayoutManager)) {
                return;
            }

            // Integer division below truncates, so densities where 15dp is not a multiple of 3
            // lose a pixel or two.
            int visibleSpace = AppCompatDelegateImpl.Helpers.dp2px(15);
            int position = parent.getChildAdapterPosition(view);
            // An unattached view reports position -1, and -1 % 3 is -1 in Java, which lands in the
            // last-column branch.
            int column = position % 3;

            if (column == 0) {

                visibleSpace /= 3;

                outRect.set(visibleSpace * 2, visibleSpace, visibleSpace, visibleSpace);
            } else if (column == 1) {

                visibleSpace /= 3;

                outRect.set(visibleSpace, visibleSpace, visibleSpace, visibleSpace);
            } else {

                visibleSpace /= 3;

                outRect.set(visibleSpace, visibleSpace, visibleSpace * 2, visibleSpace);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * Static with a weak reference so delayed polling messages do not hold the activity alive;
     * messages that arrive after the activity is gone are ignored.
     */
    public static class CoinHandler extends Handler
    {
        public WeakReference<CoinActivity> activityRef;
        /**
         * Set when polling starts (message 5), and message 7 compares against it to stop after 60
         * seconds.
         */
        public long lastSignInCheckTime;

        public CoinHandler(CoinActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reference can be cleared by garbage collection once the activity is gone, and
            // isActivityGone also covers finishing or destroyed activities.
            CoinActivity activity = activityRef.get();
            if(AppCompatDelegateImpl.Helpers.isActivityGone(activity))
                return;

            switch (msg.what)
            {
                // Final result of payment polling: 9 carries the fresh profile, 8 arrives with no
                // object, and then userProfile is null and the failure dialog is shown.
                case 8:
                case 9: {
                    activity.progressDialog.dismiss();
                    UserProfile userProfile = (UserProfile) msg.obj;
                    boolean updated = false;
                    // Success needs a strictly higher balance than the cached profile; an equal
                    // balance, or a missing cached or fresh profile, counts as the charge not
                    // having arrived.
                    if(userProfile != null && activity.userInfo != null && userProfile.currentCoin > activity.userInfo.currentCoin) {
                        int coinCount = userProfile.currentCoin;
                        updated = true;
                        activity.coinCountText.setText(String.valueOf(coinCount));
                    }

                    // Notifies MemberActivity listeners with its action string, then shows a
                    // one-button dialog reporting the new balance.
                    if(updated) {
                        activity.sendBroadcast(new Intent(MemberActivity.payResultAction));

                        ConfirmDialog dialog = new ConfirmDialog(activity, "^_^", activity.getString(R.string.warning_pay_suc_for_coin, String.valueOf(userProfile.currentCoin)), activity.getString(R.string.warning_i_know), "");
                        dialog.setOptions(false, false, false);
                        dialog.show();
                        dialog.listener = new EmptyDialogListener(this);
                    }
                    else {
                        // Shown when polling times out or fails; its listener offers a way to
                        // contact support through the WeChat service dialog.
                        ConfirmDialog dialog = new ConfirmDialog(activity, "", activity.getString(R.string.warning_pay_suc_charge_fail), activity.getString(R.string.warning_contact_us), "");
                        dialog.setOptions(false, false, true);
                        dialog.show();
                        dialog.listener = new WechatServiceDialogListener(this, activity);
                    }

                    break;
                }
                // Codes 2 and 3 only show fixed toasts for comment success and failure.
                case 2:
                    AppUtils.showToast("评论成功");

                    break;
                case 3:
                    AppUtils.showToast("评论失败");

                    break;
                // Applies the reward flags fetched by SignInStatusThread: 0 means already claimed,
                // so the label is selected and reads received, while any other value leaves it
                // unselected with its reward text.
                case 0: {
                    if(activity.canSignGetCoin != 0){
                        activity.signInStatusText.setSelected(false);

                    }else{
                        activity.signInStatusText.setSelected(true);
                        activity.signInStatusText.setText(R.string.coin_received);
                    }

                    if(activity.canCommentGetCoin != 0){
                        activity.commentStatusText.setSelected(false);

                    }else{
                        activity.commentStatusText.setSelected(true);
                        activity.commentStatusText.setText(R.string.coin_received);
                    }

                    break;
                }
                // Shared error path for payment problems (4, 6) and a failed package load (11);
                // both dialogs are dismissed whichever one is showing, and msg.obj must be the
                // message string.
                case 4:
                case 6:
                case 11: {
                    activity.loadingDialog.dismiss();

                    activity.progressDialog.dismiss();

                    String errMsg = (String)msg.obj;

                    ConfirmDialog dialog = new ConfirmDialog(activity, "", errMsg, activity.getString(R.string.warning_i_know), "");
                    dialog.show();

                    break;
                }
                // Payment reported success; waits 3 seconds before the first balance check to give
                // the server time to credit coins.
                case 5: {
                    lastSignInCheckTime = System.currentTimeMillis();

                    // Only one poll chain should run at a time; every later poll is rescheduled
                    // from message 7.
                    sendEmptyMessageDelayed(7, 3000);

                    break;
                }
                // One poll: clears the two cached-account flags so other screens reload account
                // data, then fetches the user and either finishes or schedules another poll.
                case 7: {
                    SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                    editor.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
                    editor.commit();

                    editor = AppPreferences.getInstance().preferences.edit();
                    editor.putBoolean("KEY_BOL_ACC_LOADED", false);
                    editor.commit();

                    ErrorInfo error = new ErrorInfo();
                    // This request runs inside handleMessage, so it runs on the thread the handler
                    // was created on, here the main thread.
                    UserProfile userProfile = ApiClient.getInstance().getLoginUser(error);
                    boolean updated = false;
                    if(userProfile != null && activity.userInfo != null && userProfile.currentCoin > activity.userInfo.currentCoin) {
                        updated = true;
                    }

                    // Stops on a balance rise or after 60 seconds; with 3-second spacing that is
                    // about 20 polls, for example 3 s, 6 s, ... until elapsed reaches 60000 ms,
                    // and then message 9 is sent even without a rise.
                    if(updated || System.currentTimeMillis() - lastSignInCheckTime >= 60000) {
                        Message msg1 = obtainMessage();
                        // A non-empty error sends 8 with no profile, and message 8 then shows the
                        // charge-failure dialog.
                        if(!error.isEmpty()) {
                            msg1.what = 8;
                        }
                        else {
                            msg1.what = 9;
                            msg1.obj = userProfile;
                        }

                        sendMessage(msg1);
                    }
                    else {
                        sendEmptyMessageDelayed(7, 3000);
                    }

                    break;
                }
                // Package list loaded: stores the list, shows the cached balance (0 if the user
                // fetch failed) and creates a new adapter that reads coinItems.
                case 10: {
                    activity.loadingDialog.dismiss();

                    activity.coinItems = (List<RechargeInfo>)msg.obj;

                    int currentCoin = 0;
                    if(activity.userInfo != null)
                        currentCoin = activity.userInfo.currentCoin;

                    activity.coinCountText.setText(String.valueOf(currentCoin));

                    // CoinAdapter is an inner class, so it is created through the activity
                    // instance to reach coinItems and recyclerView.
                    CoinAdapter adapter = activity.new CoinAdapter();
                    activity.recyclerView.setAdapter(adapter);

                    break;
                }
            }
        }
    }

    /**
     * Queued as a Runnable; the executor calls run on its own thread, and the Thread itself is
     * never started.
     */
    private class CoinListThread extends Thread
    {
        /**
         * Runs on the caller's thread, here the main thread, so the loading dialog appears as soon
         * as the task is queued.
         */
        public CoinListThread()
        {
            loadingDialog.show();
        }

        @Override
        public void run() {
            super.run();

            ArrayList<String> errorList = new ArrayList<>();
            // Any error is reported only through errorList; only its first entry is shown to the
            // user.
            List<RechargeInfo> list = ApiClient.getInstance().getSellPackages(true, errorList);

            Message msg = handler.obtainMessage();
            if(errorList.size() > 0) {
                msg.what = 11;

                msg.obj = errorList.get(0);
            }
            else {
                // The user fetch happens only when the package load succeeded, and its own error
                // is not reported; userInfo simply stays null on failure.
                ErrorInfo error = new ErrorInfo();
                userInfo = ApiClient.getInstance().getLoginUser(error);

                msg.what = 10;
                msg.obj = list;
            }

            handler.sendMessage(msg);
        }
    }

    /**
     * Holds no data of its own; every call reads the activity's coinItems, so that list must not
     * be null while this adapter is attached.
     */
    public class CoinAdapter extends RecyclerView.Adapter
    {

        /**
         * Each holder gets a press-state background and a 15dp coin icon left of the count; the
         * bounds must be set because setCompoundDrawables uses them as given.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_dialog_coin, parent, false);

            CoinViewHolder viewHolder = new CoinViewHolder(view);

            StateListDrawable pressed = UiHelper.createSelector(0xFFFAFAFA, 0xFFF4F4F4, new float[]{AppCompatDelegateImpl.Helpers.dp2px(5)}, android.R.attr.state_pressed);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                viewHolder.itemView.setBackground(pressed);

            Bitmap bm = UiHelper.decodeScaledBitmap(R.mipmap.myself_coin, 4);
            BitmapDrawable coin = new BitmapDrawable(getResources(), bm);
            int size = AppCompatDelegateImpl.Helpers.dp2px(15);
            coin.setBounds(0, 0, size, size);
            viewHolder.coinCountView.setCompoundDrawables(coin, null, null, null);

            return viewHolder;
        }

        /**
         * Shows the package's coin count and its price as the yuan sign followed by the integer
         * payAmount, for example 6 gives "￥6".
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CoinViewHolder viewHolder = (CoinViewHolder) holder;
            RechargeInfo item = coinItems.get(position);
            int coinCount = item.coinCount;
            viewHolder.coinCountView.setText(String.valueOf(coinCount));
            int payAmount = item.payAmount;
            viewHolder.coinValueView.setText("￥" + payAmount);

            // A new listener per bind; it looks up the position again at click time, so it never
            // relies on a stale bound index.
            viewHolder.itemView.setOnClickListener(new CoinItemClickListener());
        }

        @Override
        public int getItemCount() {
            return coinItems.size();
        }

        private class CoinViewHolder extends RecyclerView.ViewHolder
        {
            public TextView coinCountView;
            public TextView coinValueView;

            public CoinViewHolder(View itemView) {
                super(itemView);

                coinCountView = itemView.findViewById(R.id.tv_coinCount);
                coinValueView = itemView.findViewById(R.id.tv_coinValue);
            }
        }

        private class CoinItemClickListener implements View.OnClickListener
        {
            @Override
            public void onClick(View v) {
                // Position comes from the RecyclerView, which matches coinItems because the
                // adapter binds that same list in order.
                int index = recyclerView.getChildAdapterPosition(v);
                RechargeInfo item = coinItems.get(index);

                PayThread thread = new PayThread(item);
                executor.execute(thread);
            }
        }
    }

    /**
     * Fetches the reward status JSON and reads obj.canSignGetCoin and obj.canCommentGetCoin; any
     * API or parse failure sends code 1 instead of 0.
     */
    public class SignInStatusThread extends Thread
    {
        @Override
        public void run() {
            super.run();

            Message msg = handler.obtainMessage();
            try {
                String result = ApiClient.getInstance().getAvailableActivity();
                JSONObject resultJSON = new JSONObject(result);
                JSONObject activity = resultJSON.getJSONObject("obj");
                // The fields are written on the executor thread before the message is sent, and
                // the handler reads them after receiving it.
                canSignGetCoin = activity.getInt("canSignGetCoin");
                canCommentGetCoin = activity.getInt("canCommentGetCoin");

                msg.what = 0;
            } catch (ApiException | JSONException e) {
                e.printStackTrace();

                msg.what = 1;
            }

                handler.sendMessage(msg);
        }
    }

    /**
     * Places one order for a chosen package through the selected channel and reports the outcome
     * to the handler.
     */
    public class PayThread extends Thread
    {
        public RechargeInfo item;

        /**
         * Shows the progress dialog on the caller's thread; every error path later sends a code
         * that dismisses it.
         */
        public PayThread(RechargeInfo item)
        {
            this.item = item;

            progressDialog.show();
        }

        /**
         * Order of checks: WeChat installed (only for WeChat), user logged in, order created, then
         * the SDK call; each failure stops the task with message 4.
         */
        @Override
        public void run() {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which is
                // used here as the installed check.
                if(wxLayout.isSelected()) {
                    try {
                        getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                        String errMsg = getString(R.string.warning_wx_app_not_installed);

                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.obj = errMsg;
                        handler.sendMessage(msg);

                        return;
                    }
                }
                // The user id for the order comes from a fresh login-user fetch, not from the
                // cached userInfo.
                ErrorInfo error = new ErrorInfo();
                UserProfile userProfile = ApiClient.getInstance().getLoginUser(error);
                if(!error.isEmpty()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    msg.obj = error.getMessage();
                    handler.sendMessage(msg);

                    return;
                }

                String userId = String.valueOf(userProfile.userId);

                // The enum name, ALIPAY or WX, is sent as the pay type string, and the returned
                // orderInfo format depends on it.
                MemberActivity.PayType payType;
                if (aliLayout.isSelected())
                    payType = MemberActivity.PayType.ALIPAY;
                else
                    payType = MemberActivity.PayType.WX;

                // For Alipay the result is an order string passed straight to the SDK; for WeChat
                // it is JSON parsed below.
                String orderInfo = ApiClient.getInstance().payOrder(payType.name(), item.orderId, userId, orderFrom);

                if(aliLayout.isSelected()) {
                    PayTask alipay = new PayTask(CoinActivity.this);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on the
                    // executor thread; the second argument asks the SDK to show its own loading
                    // view.
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    String result1 = result.get("result");
                    String resultStatus = result.get("resultStatus");

                    if (!TextUtils.isEmpty(resultStatus)
                            && TextUtils.equals(resultStatus, "9000")) {
            /* 判断resultStatus 为9000则代表支付成功 */
                        handler.sendEmptyMessage(5);;
                    } else if (!TextUtils.isEmpty(resultStatus)
                            && TextUtils.equals(resultStatus, "6001")) {
            /* 判断resultStatus 为6001则代表用户取消支付 */
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = getString(R.string.customtoast_pay_cancel);
                        handler.sendMessage(msg);
                    } else {

                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = getString(R.string.customtoast_pay_fail);
                        handler.sendMessage(msg);

                    }
                } else if(wxLayout.isSelected()) {
                    // Set before sending so onResume can hide the spinner; the WeChat result comes
                    // later through PayResultReceiver, not from this thread.
                    pendingWxPay = true;

                    // Every key read below must be present, since getString throws JSONException
                    // otherwise, and the catch block turns that into message 4.
                    JSONObject json = new JSONObject(orderInfo);

                    PayReq request = new PayReq();
                    request.appId = json.getString("appid");
                    request.partnerId = json.getString("partnerid");
                    request.prepayId= json.getString("prepayid");
                    request.nonceStr= json.getString("noncestr");
                    request.timeStamp= json.getString("timestamp");
                    request.packageValue = json.getString("package");
                    request.sign= json.getString("sign");
                    // The return value of sendReq is not checked, so a rejected request leaves the
                    // flow waiting for a broadcast.
                    wxApi.sendReq(request);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Non-API exceptions are wrapped so the dialog always gets a readable message
                // built by ApiClient.
                ApiException ex = (e instanceof ApiException)? (ApiException)e : new ApiException(ApiClient.getInstance().buildErrorMessage(e, ""));
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.obj = ex.getMessage();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Turns the WeChat pay result broadcast into handler messages: code 0 starts balance polling,
     * and every other code shows an error dialog.
     */
    private class PayResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null)
                return;

            String action = intent.getAction();
            if(!TextUtils.isEmpty(action) && action.equals(WXPayEntryActivity.payResultAction)) {
                Message msg = handler.obtainMessage();
                // A missing extra defaults to -1 and so takes the unknown-reason path.
                int result = intent.getIntExtra("payresult", -1);
                String msgStr = context.getString(R.string.member_pay_failure, String.valueOf(result));
                // Example: a code of 3 matches none of 0, -2 or -1, so the dialog shows the
                // failure text formatted with "3".
                if(result == 0) {
                    msg.what = 5;
                } else if(result == -2) {
                    msg.what = 6;
                    msg.obj = context.getString(R.string.customtoast_pay_cancel);
                }
                else if(result == -1) {
                    msg.what = 6;
                    msg.obj = context.getString(R.string.member_pay_failure, "unknown reason");
                }
                else {
                    msg.what = 6;
                    msg.obj = msgStr;
                }

                handler.sendMessage(msg);
            }
        }
    }
}
