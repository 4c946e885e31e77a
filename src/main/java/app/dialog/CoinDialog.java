/*
 * Shows a bottom sheet that lists coin packages and lets the user buy one through Alipay or WeChat
 * Pay. The constructor builds the window and at once queues a load of the packages and the user on
 * a single-thread executor. Each later purchase task queues on that same executor, so network work
 * runs one task at a time, off the main thread. Worker tasks and the WeChat result receiver report
 * back through CoinHandler messages numbered 0 to 7, and the handler updates the views on its own
 * thread. After a reported success the handler polls the user's balance until it rises above the
 * snapshot taken at load or a minute has passed, then shows a success dialog or a contact-support
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.AgreementActivity;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.wxapi.WXPayEntryActivity;
import com.obvetro.widget.ProgressCustom;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.CommonUtils;
import app.model.ErrorInfo;
import app.model.RechargeInfo;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 购买金币套餐的弹框
 */
public class CoinDialog implements View.OnClickListener {
    /**
     * CoinHandler ignores every message while this dialog is not showing.
     */
    public Dialog dialog;
    public Activity activity;
    public RecyclerView recycler;
    public LinearLayout wxLayout, aliLayout;
    public TextView coinCountView;
    public ProgressCustom progress;

    /**
     * Set by message 0 before the adapter is attached. CoinAdapter and CoinItemClickListener index
     * into it by adapter position.
     */
    public List<RechargeInfo> coinList;
    /**
     * Balance snapshot written by the load task on the executor thread. It stays null if that
     * fetch fails, which makes the display 0 and means balance polling can never see a rise.
     */
    public UserProfile userInfo;

    /**
     * Created in the constructor, so it is bound to the Looper of the thread that constructs this
     * dialog.
     */
    public CoinHandler handler;
    /**
     * Shared by the load task and every PayThread, so tasks run strictly in the order they are
     * submitted.
     */
    public ExecutorService executor;
    /**
     * Turns WeChat Pay result broadcasts into handler messages 3 or 4.
     */
    public PayResultReceiver payReceiver;
    /**
     * Used by PayThread to send the PayReq built from the server's order JSON.
     */
    public IWXAPI wxApi;
    /**
     * Passed unchanged to payOrder with each purchase.
     */
    public String payTag;

    /**
     * Set by the opener after construction. PayOkListener reads it only when OK is pressed in the
     * success dialog, and skips the panel update when it is null.
     */
    public PayCallback callback;

    /**
     * Builds the window and views, then submits the package load. Constructing CoinLoadThread also
     * makes the progress view visible on the calling thread.
     */
    public CoinDialog(Activity act, String tag) {
        payTag = tag;
        activity = act;
        handler = new CoinHandler(this);
        executor = Executors.newSingleThreadExecutor(); //只有一条线程来执行任务
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        //创建页面
        int themeId = R.style.MyDialog;
        dialog = new Dialog(activity, themeId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnShowListener(new ReceiverRegisterListener2(this));
        dialog.setOnDismissListener(new ReceiverUnregisterListener2(this));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_coin);
        dialogWindow.setWindowAnimations(R.style.DialogAnimFromBot);
        // Sets the window to full screen width, anchors it to the bottom and removes the dimming
        // behind it.
        WindowManager.LayoutParams windowLp = dialogWindow.getAttributes();
        windowLp.width = AppCompatDelegateImpl.Helpers.screenWidth();
        windowLp.gravity = Gravity.BOTTOM;
        windowLp.dimAmount = 0;
        dialogWindow.setAttributes(windowLp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        LinearLayout ll_parent = dialogWindow.findViewById(R.id.ll_parent);
        {
            int tempBkColor = Color.WHITE;
            float radius = AppCompatDelegateImpl.Helpers.dp2px(8.0f);
            // The first four values are the radius and the last four are zero. In the usual x/y
            // pair order of corner radii this rounds only the two top corners, which suits a sheet
            // anchored to the bottom.
            float[] radii = new float[]{
                    radius, radius, radius,
                    radius, 0f, 0f, 0f,
                    0f,
            };
            Drawable bkg = UiHelper.createCornerRadiiDrawable(tempBkColor, radii);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ll_parent.setBackground(bkg);
            } else {
                ll_parent.setBackgroundDrawable(bkg);
            }
        }
        coinCountView = dialogWindow.findViewById(R.id.tv_coinCount);
        progress = dialogWindow.findViewById(R.id.customProgress);
        recycler = dialogWindow.findViewById(R.id.rcv);
        // Three columns. GridSpacingDecoration hardcodes the same span count, so change both
        // together.
        GridLayoutManager glm = new GridLayoutManager(activity, 3);
        recycler.setLayoutManager(glm);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new GridSpacingDecoration());
        aliLayout = dialogWindow.findViewById(R.id.ll_ali);
        aliLayout.setOnClickListener(this);
        {
            RelativeLayout rl = dialogWindow.findViewById(R.id.rl_aliSelector);
            View v = dialogWindow.findViewById(R.id.v_aliSelector);
            {
                Drawable bkg = UiHelper.createStrokedCircleSelector(0xFF7B7B7B, 0xFFFE8D05,
                        AppCompatDelegateImpl.Helpers.dp2px(1f),
                        android.R.attr.state_selected);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rl.setBackground(bkg);
                } else {
                    rl.setBackgroundDrawable(bkg);
                }
                int selectColor = 0xFFFE8D05;
                {
                    bkg = UiHelper.createCircleSelector(0x00FFFFFF, selectColor,
                            android.R.attr.state_selected);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackground(bkg);
                    } else {
                        v.setBackgroundDrawable(bkg);
                    }
                }
            }
        }
        // Same ring-and-dot selector setup as the Alipay row, driven by state_selected.
        wxLayout = dialogWindow.findViewById(R.id.ll_wx);
        wxLayout.setOnClickListener(this);
        {
            RelativeLayout rl = dialogWindow.findViewById(R.id.rl_wxSelector);
            View v = dialogWindow.findViewById(R.id.v_wxSelector);
            {
                Drawable bkg = UiHelper.createStrokedCircleSelector(0xFF7B7B7B, 0xFFFE8D05,
                        AppCompatDelegateImpl.Helpers.dp2px(1f),
                        android.R.attr.state_selected);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rl.setBackground(bkg);
                } else {
                    rl.setBackgroundDrawable(bkg);
                }
                int selectColor = 0xFFFE8D05;
                {
                    bkg = UiHelper.createCircleSelector(0x00FFFFFF, selectColor,
                            android.R.attr.state_selected);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackground(bkg);
                    } else {
                        v.setBackgroundDrawable(bkg);
                    }
                }
            }
        }
        // Alipay starts selected. onClick always sets one row and clears the other, and PayThread
        // picks the payment channel from aliLayout.isSelected().
        aliLayout.setSelected(true);
        wxLayout.setSelected(false);
        TextView agree = dialogWindow.findViewById(R.id.tv_agree);
        {
            int choicedColor = 0xFF7B7B7B;
            // Pressed text uses the same gray at half alpha.
            int choicedDownColor = AppCompatDelegateImpl.Helpers.withAlpha(choicedColor, 0.5f);
            ColorStateList csl = UiHelper.createColorStateList(choicedColor, choicedDownColor,
                    android.R.attr.state_pressed);
            agree.setTextColor(csl);
        }
        agree.setOnClickListener(this);
        agree.getPaint().setUnderlineText(true);
        TextView privacy = dialogWindow.findViewById(R.id.tv_privacy);
        {
            int choicedColor = 0xFF7B7B7B;
            int choicedDownColor = AppCompatDelegateImpl.Helpers.withAlpha(choicedColor, 0.5f);
            ColorStateList csl = UiHelper.createColorStateList(choicedColor, choicedDownColor,
                    android.R.attr.state_pressed);
            privacy.setTextColor(csl);
        }
        privacy.setOnClickListener(this);
        privacy.getPaint().setUnderlineText(true);

        CoinLoadThread lt = new CoinLoadThread();
        executor.execute(lt);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Row clicks only move the selection. The two text links open AgreementActivity with type
        // 0 for the agreement and type 1 for privacy.
        switch (view.getId()) {
            case R.id.ll_ali: {
                aliLayout.setSelected(true);
                wxLayout.setSelected(false);
            }
            break;
            case R.id.ll_wx: {
                aliLayout.setSelected(false);
                wxLayout.setSelected(true);
            }
            break;
            case R.id.tv_agree: {
                intent = new Intent(this.activity, AgreementActivity.class);
                intent.putExtra("type", 0);
                this.activity.startActivity(intent);
            }
            break;
            case R.id.tv_privacy: {
                intent = new Intent(this.activity, AgreementActivity.class);
                intent.putExtra("type", 1);
                this.activity.startActivity(intent);
            }
            break;
        }
    }

    /**
     * Accepts a null dialog, and logs rather than throws if dismissing fails.
     */
    public void dismiss() {
        try {
            if (this.dialog != null)
                this.dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the package list and, only when that succeeds, the current user. The result goes to
     * the handler as message 0 with the list in obj, or as message 1 with the first error string.
     * run() executes on the executor; this object is never started as a thread of its own.
     */
    private class CoinLoadThread extends Thread {
        public CoinLoadThread() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            super.run();

            // getSellPackages reports failures by adding strings to this list. Only the first
            // string is shown.
            ArrayList<String> errMsgStringBox = new ArrayList<String>();
            List<RechargeInfo> infos = ApiClient.getInstance().getSellPackages(true, errMsgStringBox);
            Message msg = handler.obtainMessage();
            if (errMsgStringBox.size() > 0) {
                msg.what = 1;
                String errMsg = errMsgStringBox.get(0);
                msg.obj = errMsg;
            } else {
                ErrorInfo errorBox = new ErrorInfo();
                // The error from the user fetch is not checked. userInfo simply stays null, and
                // the balance then shows 0.
                userInfo = ApiClient.getInstance().getLoginUser(errorBox);
                msg.what = 0;
                msg.obj = infos;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs one purchase on the executor. It fetches the user, asks the server for order data for
     * the selected channel, then hands that data to the Alipay SDK or the WeChat SDK. Any
     * exception, such as a null orderId or a missing JSON key, ends as message 2.
     */
    class PayThread extends Thread {
        public RechargeInfo coinItem;

        public PayThread(RechargeInfo ci) {
            coinItem = ci;
            // Runs on the clicking thread. While the progress view is visible,
            // CoinItemClickListener ignores taps, until the handler hides the view again.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            ErrorInfo errorBox = null;
            try {
                //1.获取当前请购用户
                errorBox = new ErrorInfo();
                UserProfile curUser = ApiClient.getInstance().getLoginUser(errorBox);
                // A failed user lookup stops here, before any order is requested.
                if (!errorBox.isEmpty()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = errorBox.getMessage();
                    handler.sendMessage(msg);
                    return;
                }

                String userId = String.valueOf(curUser.userId);
                //2. 获取订单信息
                String payMode = (aliLayout.isSelected() ? MemberActivity.PayType.ALIPAY : MemberActivity.PayType.WX).name();
                long lOrderId = coinItem.orderId.longValue();
                // The returned orderInfo is passed as-is to payV2 for Alipay and parsed as JSON
                // for WeChat.
                String orderInfo = ApiClient.getInstance().payOrder(payMode, lOrderId, userId, payTag);
                if (aliLayout.isSelected()) {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> mapResult = alipay.payV2(orderInfo, true);
                    // payV2 blocks until the payment flow returns, which is why it runs on the
                    // executor thread.
                    String alipayResult = mapResult.get("result");
                    String resultStatus = mapResult.get("resultStatus");
                    // Only status 9000 counts as paid, and it starts balance polling through
                    // message 3. Status 6001 gives the cancel text; every other status, including
                    // a missing one, gives the generic failure text. Both go out as message 4.
                    if (!TextUtils.isEmpty(resultStatus) && TextUtils.equals(resultStatus, "9000")) {
                        //付款成功
                        handler.sendEmptyMessage(3);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        if (!TextUtils.isEmpty(resultStatus) && TextUtils.equals(resultStatus, "6001")) {
                            msg.obj = activity.getString(R.string.customtoast_pay_cancel);
                        } else {
                            msg.obj = activity.getString(R.string.customtoast_pay_fail);
                        }
                        handler.sendMessage(msg);
                    }
                } else if (wxLayout.isSelected()) {
                    //3. 微信sdk拉起支付
                    JSONObject payInfo;
                    // No result comes back here for WeChat. PayResultReceiver turns the SDK's
                    // later broadcast into message 3 or 4, so the progress view stays visible
                    // until then. Any missing key makes getString throw JSONException.
                    payInfo = new JSONObject(orderInfo);
                    PayReq request = new PayReq();
                    request.appId = payInfo.getString("appid");
                    request.partnerId = payInfo.getString("partnerid");
                    request.prepayId = payInfo.getString("prepayid");
                    request.nonceStr = payInfo.getString("noncestr");
                    request.timeStamp = payInfo.getString("timestamp");
                    request.packageValue = payInfo.getString("package");
                    request.sign = payInfo.getString("sign");
                    wxApi.sendReq(request);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Other exceptions are wrapped so that their text comes from buildErrorMessage
                // before it reaches the error dialog.
                if (!(ex instanceof ApiException)) {
                    ex = new ApiException(ApiClient.getInstance().buildErrorMessage(ex, ""));
                }
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = ex.getMessage();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Let s be one third of 15dp, truncated. Each item gets s on top, on the bottom and on its
     * inner sides, and 2s on the outer edge of the first and last columns, so the outer margins
     * match the 2s gap between neighbours.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            // Under any other layout manager, outRect is left unchanged.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                final float rightSpace = AppCompatDelegateImpl.Helpers.dp2px(15f);
                int spanCount = 3;
                int index = parent.getChildAdapterPosition(view);
                // Example: if 15dp is 45px, s is 15. Column 0 gets left 30 and right 15, column 1
                // gets 15 on both sides, and column 2 gets left 15 and right 30, so each gap
                // between two cards is 30. A position of -1 gives -1 here and takes the last
                // branch.
                int column = index % spanCount;
                if (column == 0) {
                    int p1 = (int) (rightSpace / 3f);
                    int p2 = (int) (rightSpace / 3f);
                    int p3 = (int) (rightSpace / 3f);
                    int p4 = 2 * (int) (rightSpace / 3f);
                    outRect.set(p4, p1, p2, p3);
                } else if (column == 1) {
                    int p1 = (int) (rightSpace / 3f);
                    int p2 = (int) (rightSpace / 3f);
                    int p3 = (int) (rightSpace / 3f);
                    int p4 = (int) (rightSpace / 3f);
                    outRect.set(p4, p1, p2, p3);
                } else {
                    int p1 = (int) (rightSpace / 3f);
                    int p2 = 2 * (int) (rightSpace / 3f);
                    int p3 = (int) (rightSpace / 3f);
                    int p4 = (int) (rightSpace / 3f);
                    outRect.set(p4, p1, p2, p3);
                }
            }
        }

        /**
         * Draws nothing; the decoration only adds spacing.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * 处理套餐列表加载和礼物支付结果
     */
    static class CoinHandler extends Handler {
        /**
         * A weak link, so queued and delayed messages do not keep the dialog reachable. Once the
         * dialog is collected, messages are dropped.
         */
        public WeakReference<CoinDialog> dialogRef;
        /**
         * Time of the last success report. Balance polling keeps retrying only while less than 60
         * s have passed since then.
         */
        public long lastPayTime;

        public CoinHandler(CoinDialog d) {
            dialogRef = new WeakReference<CoinDialog>(d);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CoinDialog thiz = dialogRef.get();
            if (thiz == null)
                return;
            // Messages that arrive while the dialog is hidden are discarded, including the list
            // result and the poll steps.
            if (!thiz.dialog.isShowing())
                return;
            switch (msg.what) {
                case 0: {
                    thiz.progress.setVisibility(View.GONE);
                    //获取充币列表成功
                    List<RechargeInfo> infos = (List<RechargeInfo>) msg.obj;
                    thiz.coinList = infos;
                    // The snapshot that CoinLoadThread stored before sending this message, or 0
                    // when it is null.
                    int coinCount = (null != thiz.userInfo) ? thiz.userInfo.currentCoin : 0;
                    thiz.coinCountView.setText(String.valueOf(coinCount));
                    // A new adapter is attached for each load result, and it reads coinList live.
                    CoinAdapter adt = thiz.new CoinAdapter();
                    thiz.recycler.setAdapter(adt);
                }
                break;
                case 1:
                case 2:
                // Load errors (1), payment errors (2) and failed or cancelled payments (4) all
                // hide the progress view and show the string in obj.
                case 4: {
                    thiz.progress.setVisibility(View.GONE);
                    //套餐或支付错误
                    String errMsg = (String) msg.obj;
                    ConfirmDialog confirmDialog = new ConfirmDialog(thiz.activity,
                            "",
                            errMsg,
                            thiz.activity.getString(R.string.warning_i_know),
                            ""
                    );
                    confirmDialog.show();
                }
                break;
                case 3: {
                    //刷新用户最新余额
                    lastPayTime = System.currentTimeMillis();
                    // The first poll runs 3 s later. The progress view stays visible until message
                    // 6 or 7 is handled.
                    sendEmptyMessageDelayed(5, 3 * 1000);
                }
                break;
                case 5: {
                    // Both flags are cleared on every poll, each with its own blocking commit.
                    SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                    editor.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
                    editor.commit();
                    editor = AppPreferences.getInstance().preferences.edit();
                    editor.putBoolean("KEY_BOL_ACC_LOADED", false);
                    editor.commit();
                    ErrorInfo errorInfo = new ErrorInfo();
                    // This user fetch runs on the handler's thread, not on the executor.
                    UserProfile payInfo = ApiClient.getInstance().getLoginUser(errorInfo);
                    // Success means the fresh balance is above the load-time snapshot. Example:
                    // paid at time T, polls run at about T+3 s, T+6 s and so on, and reschedule
                    // while under 60 s have passed, so about twenty tries are made before the
                    // handler gives up.
                    boolean bPayOk = (payInfo != null && (thiz.userInfo != null) && payInfo.currentCoin > thiz.userInfo.currentCoin);
                    if (!bPayOk) {
                        if (System.currentTimeMillis() - lastPayTime < 60 * 1000) {
                            sendEmptyMessageDelayed(5, 3 * 1000);
                            return;
                        }
                    }
                    // A fetch error sends 6 with no obj. Otherwise 7 carries the fresh user, whose
                    // balance may still show no rise if the minute ran out.
                    Message msg2 = obtainMessage();
                    if (!errorInfo.isEmpty()) {
                        msg2.what = 6;
                    } else {
                        msg2.what = 7;
                        msg2.obj = payInfo;
                    }
                    sendMessage(msg2);
                }
                break;
                case 6:
                case 7: {

                    // For message 6, obj is null, so bPayOk is false and the contact-support
                    // dialog appears.
                    UserProfile payInfo = (UserProfile) msg.obj;
                    boolean bPayOk = (payInfo != null && (thiz.userInfo != null) && payInfo.currentCoin > thiz.userInfo.currentCoin);
                    if (bPayOk) {
                        thiz.coinCountView.setText(String.valueOf(payInfo.currentCoin));
                    }
                    thiz.progress.setVisibility(View.GONE);
                    if (bPayOk) {
                        // Sends MemberActivity.payResultAction as a broadcast, then shows the new
                        // balance in a dialog whose OK button runs PayOkListener.
                        Intent intent = new Intent(MemberActivity.payResultAction);
                        thiz.activity.sendBroadcast(intent);
                        String textMsg = thiz.activity.getString(R.string.warning_pay_suc_for_coin, String.valueOf(payInfo.currentCoin));
                        ConfirmDialog confirmDialog = new ConfirmDialog(thiz.activity,
                                "^_^",
                                textMsg,
                                thiz.activity.getString(R.string.warning_i_know),
                                ""
                        );
                        confirmDialog.setOptions(false, false, false);
                        confirmDialog.show();
                        confirmDialog.listener = new PayOkListener(this, thiz, payInfo);
                    } else {
                        //坑来了，支付了但没拿到coin，去提示客服
                        ConfirmDialog confirmDialog = new ConfirmDialog(thiz.activity,
                                "",
                                thiz.activity.getString(R.string.warning_pay_suc_charge_fail),
                                thiz.activity.getString(R.string.warning_contact_us),
                                ""
                        );
                        // OK in this dialog runs WeChatServiceListener.
                        confirmDialog.setOptions(false, false, true);
                        confirmDialog.show();
                        confirmDialog.listener = new WeChatServiceListener(this, thiz);
                    }
                }
                break;
            }
        }
    }

    /**
     * An inner class, so it reads coinList and activity from the dialog that created it.
     */
    class CoinAdapter extends RecyclerView.Adapter {
        //供 CoinItemClickListener 访问外部弹框
        final CoinDialog dialog = CoinDialog.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = CommonUtils.inflate(parent, R.layout.recycler_dialog_coin, parent, false);
            CoinViewHolder vh = new CoinViewHolder(v);
            {
                int choicedColor = 0xFFFAFAFA;
                float radius = 5;
                float[] radii = new float[]{AppCompatDelegateImpl.Helpers.dp2px(radius)};
                int choicedDownColor = 0xFFF4F4F4;
                Drawable bkg = UiHelper.createRoundedSelector(choicedColor, choicedDownColor, radii, android.R.attr.state_pressed);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vh.itemView.setBackground(bkg);
                } else {
                    vh.itemView.setBackgroundDrawable(bkg);
                }
            }
            {
                Bitmap bitmap = UiHelper.decodeScaledBitmap(R.mipmap.myself_coin, 4);
                Drawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                // setCompoundDrawables draws within the drawable's own bounds, so a 15dp square is
                // set first.
                int width = AppCompatDelegateImpl.Helpers.dp2px(15);
                int height = width;
                bitmapDrawable.setBounds(0, 0, width, height);
                vh.coinCountView.setCompoundDrawables(bitmapDrawable, null, null, null);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CoinViewHolder vh = (CoinViewHolder) holder;
            // position indexes coinList directly, so the list must not change without notifying
            // the adapter.
            RechargeInfo ci = coinList.get(position);
            vh.coinCountView.setText(String.valueOf(ci.coinCount));
            int value = ci.payAmount;
            // The price is the integer payAmount after the ￥ sign; for example, 6 shows as ￥6.
            vh.coinValueView.setText("￥" + value);
            // The listener looks up the position when clicked rather than capturing it, so a
            // recycled holder buys the item it currently shows.
            vh.itemView.setOnClickListener(new CoinItemClickListener(this));
        }

        @Override
        public int getItemCount() {
            // coinList is assigned in message 0 before this adapter is attached.
            return coinList.size();
        }

        private class CoinViewHolder extends RecyclerView.ViewHolder {
            public TextView coinCountView;
            public TextView coinValueView;

            public CoinViewHolder(View itemView) {
                super(itemView);
                coinCountView = itemView.findViewById(R.id.tv_coinCount);
                coinValueView = itemView.findViewById(R.id.tv_coinValue);
            }
        }
    }

    /**
     * 对微信支付结果的接收器
     */
    class PayResultReceiver extends BroadcastReceiver {

        public PayResultReceiver(ReceiverRegisterListener2 receiverRegisterListener2) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Only WXPayEntryActivity.payResultAction is handled; other actions are ignored.
                if (action.equals(WXPayEntryActivity.payResultAction)) {
                    Message msg = handler.obtainMessage();
                    // A missing extra reads as -1, which the WeChat SDK defines as ERR_COMM, so it
                    // gets the "unknown reason" text. Other codes go into member_pay_failure; for
                    // example, -5 shows with "-5".
                    int payResult = intent.getIntExtra("payresult", -1);
                    String specErrMsg = context.getString(R.string.member_pay_failure, String.valueOf(payResult));
                    // ERR_OK becomes message 3 and starts balance polling. Every other code
                    // becomes message 4 with an error text.
                    if (payResult == BaseResp.ErrCode.ERR_OK) {
                        msg.what = 3;
                    } else {
                        if (payResult == BaseResp.ErrCode.ERR_USER_CANCEL) {
                            msg.what = 4;
                            msg.obj = context.getString(R.string.customtoast_pay_cancel);
                        } else if (payResult == BaseResp.ErrCode.ERR_COMM) {
                            msg.what = 4;
                            msg.obj = context.getString(R.string.member_pay_failure, "unknown reason");
                        } else {
                            msg.what = 4;
                            msg.obj = specErrMsg;
                        }
                    }
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Declares no methods. PayOkListener casts it to CoinDialogCallback to reach the gift panel.
     */
    public interface PayCallback {
    }
}
