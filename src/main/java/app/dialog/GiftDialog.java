/*
 * Bottom-anchored dialog for choosing and sending a gift to the user identified by userId. The
 * constructor builds the window and starts LoadGiftsThread on a single-thread executor.
 * GiftHandler receives that thread's result on the thread that created the dialog: it pads the
 * list to full pages of eight, rebuilds the page dots and refreshes GiftAdapter.
 * GiftItemClickListener records the chosen cell in selectedIndex. When SendGiftThread runs, it
 * calls the send API and reports back through the same handler. On success the handler lowers
 * coinBalance, sends a gift message through the MessageSender service if it is bound, notifies
 * OnGiftSentListener and dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.R;
import com.obvetro.widget.ProgressCustom;
import com.obvetro.widget.RCVPageHori;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.constant.MessageSender;
import app.model.ErrorInfo;
import app.model.Gift;
import app.model.Message2;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.Logger;
import app.util.UiHelper;
import app.util.CommonUtils;

public class GiftDialog {

    public Activity activity;
    public long userId;
    public String source;
    public String token;
    /**
     * Zero until LoadGiftsThread copies currentCoin from the logged-in user. After each successful
     * send it is reduced by the gift's cost.
     */
    public int coinBalance;
    public OnGiftSentListener listener;

    public Dialog dialog;
    public RCVPageHori pageList;
    public LinearLayout pageIndicator;
    /**
     * rows * columns = 8 must match the page size passed to pageList and the padding done in
     * GiftHandler, or the page dots would not match the pages.
     */
    public int rows = 4, columns = 2;
    public GridLayoutManager layoutManager;
    public GiftAdapter adapter;
    /**
     * Backing list for GiftAdapter. Null entries are blank cells that fill out the last page.
     */
    public List<Gift> giftList = new ArrayList<>();
    public TextView balanceView;
    public TextView payButton;
    public ProgressCustom progressBar;
    public TextView messageView;

    /**
     * -1 means nothing is selected. The pay-button logic then treats the cost as
     * Integer.MAX_VALUE, so the button shows the charge text.
     */
    public int selectedIndex = -1;
    /**
     * The cell whose background is currently highlighted, so the highlight can be cleared when
     * another cell is picked.
     */
    public View selectedView;

    public GiftHandler handler;
    public ExecutorService executor;
    public MessageSender billing;

    /**
     * The logged-in user fetched by the most recent successful LoadGiftsThread run, or null if
     * that fetch failed.
     */
    public UserProfile pendingResponse;

    /**
     * Called from GiftHandler after a successful send. message is null when the MessageSender
     * service was not bound or the outgoing message could not be built.
     */
    public interface OnGiftSentListener {
        void onGiftSent(Gift gift, Message2 message);
    }

    public GiftDialog(Activity activity, long userId, String token,String source, String agora) {
        this.activity = activity;
        this.userId = userId;
        this.token = token;
        this.source = source;
        // A Handler built with no looper argument is tied to the looper of the constructing
        // thread, so every result message is handled there.
        handler = new GiftHandler(this);
        executor = Executors.newSingleThreadExecutor();
        billing = new MessageSender();

        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new ServiceUnbindListener(this));
        dialog.setOnShowListener(new ServiceBindShowListener(this));
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_gift);
        window.setWindowAnimations(R.style.DialogAnimFromBot);

        // The window spans the full screen width, sits at the bottom and does not dim what lies
        // behind it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AppCompatDelegateImpl.Helpers.screenWidth();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ImageView topBg = window.findViewById(R.id.iv_topBG);
        ViewGroup.LayoutParams layoutParams = topBg.getLayoutParams();
        layoutParams.width = params.width;
        // Sizes the header from an 800-pixel-wide design. On a 1080-pixel-wide screen, scale is
        // 1.35, so the height is 160 × 1.35 = 216 px and the corner radius is 20 × 1.35 = 27 px.
        float scale = params.width / 800f;
        layoutParams.height = (int) (160 * scale);
        topBg.setLayoutParams(layoutParams);

        LinearLayout parent = window.findViewById(R.id.ll_parent);
        float radius = 20 * scale;
        // The radii come in pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // only the two top corners are rounded.
        GradientDrawable selectedBg = UiHelper.createCornerRadiiDrawable(0xFFFFFFFF,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            parent.setBackground(selectedBg);
        }

        progressBar = window.findViewById(R.id.customProgress);

        // The prompt is a JSON object of localized strings stored under SEND_GIFT_TOP_PROMPT and
        // fetched synchronously here. A JSONException is printed, which leaves messageView
        // unassigned.
        try {
            List<String> warnArgs = new ArrayList<>();
            Map<String, String> maps = ApiClient.getInstance().getSysParams(warnArgs);
            String message = maps.get("SEND_GIFT_TOP_PROMPT");
            JSONObject jo = new JSONObject(message);
            message = AppUtils.getLocalizedText(jo, "");
            messageView = window.findViewById(R.id.tv_message);
            messageView.setText(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pageList = window.findViewById(R.id.pageRecyclerViewH);
        pageIndicator = window.findViewById(R.id.ll_remind);

        // A horizontal grid with two rows. Each item is a quarter of the screen wide (itemWidth),
        // so one screen holds 4 × 2 = 8 cells.
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setOrientation(0);
        pageList.setLayoutManager(layoutManager);
        pageList.setHasFixedSize(true);
        pageList.setItemCountInOnePage(8);
        pageList.setCustomListener(new CoinPageListener(this));

        // Eight null placeholders make one blank page that shows until the real list arrives.
        for (int i = 0; i < 8; i++) {
            giftList.add(null);
        }
        adapter = new GiftAdapter();
        pageList.setAdapter(adapter);

        balanceView = window.findViewById(R.id.tv_payAmount);
        // coinBalance is still 0 here; GiftHandler rewrites this text once the user has been
        // loaded.
        balanceView.setText(String.valueOf(coinBalance));

        Bitmap iconBitmap = UiHelper.decodeScaledBitmap(R.mipmap.myself_coin, 4);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), iconBitmap);
        int iconSize = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
        drawable.setBounds(0, 0, iconSize, iconSize);
        balanceView.setCompoundDrawables(drawable, null, null, null);

        payButton = window.findViewById(R.id.tv_pay);
        int bgColor = AppCompatDelegateImpl.Helpers.color(R.color.theme);
        int pressColor = AppCompatDelegateImpl.Helpers.withAlpha(bgColor, 0.5f);
        radius = AppCompatDelegateImpl.Helpers.dp2px(20.0F);
        // Only the top-left and bottom-left pairs are non-zero, so the button is rounded on its
        // left side only.
        float[] cornerRadii =new float[] { radius, radius, 0, 0, 0, 0, radius, radius };
        StateListDrawable drawablePay = UiHelper.createRoundedSelector(bgColor, pressColor, cornerRadii, android.R.attr.state_pressed);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            payButton.setBackground(drawablePay);
        }
        payButton.setOnClickListener(new GiftClickListener(this,activity,agora));
        // selectedIndex is still -1 at this point, so the button always starts with the charge
        // text.
        int cost = selectedIndex == -1 ? Integer.MAX_VALUE : giftList.get(selectedIndex).cost;
        payButton.setText(activity.getString(cost>coinBalance?R.string.giftdialog_charge:R.string.giftdialog_send));

        // LoadGiftsThread is used only as a Runnable here. Its constructor runs on this thread and
        // shows the progress bar before the executor begins the fetch.
        executor.execute(new LoadGiftsThread());
    }

    /**
     * Binds giftList entries to cells that are each a quarter of the screen wide. The highlight
     * for a cell is taken from selectedIndex, so recycled views do not keep a stale selection.
     */
    class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Translucent rounded background for the selected cell. GiftItemClickListener applies the
         * same drawable when a cell is tapped.
         */
        public GradientDrawable selectedBg = UiHelper.createCornerRadiiDrawable(0x11000000,
            new float[]{AppCompatDelegateImpl.Helpers.dp2px(5.0F)});
        public int itemWidth = (int) (AppCompatDelegateImpl.Helpers.screenWidth() / 4f);
        // lets the separate item click listener reach the enclosing dialog
        final GiftDialog giftDialog = GiftDialog.this;

        public GiftAdapter() {
        }

        @Override
        public int getItemCount() {
            return giftList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View slice = CommonUtils.inflate(parent, R.layout.gridview_giftdialog, parent, false);
        GiftViewHolder holder = new GiftViewHolder(slice);
        holder.itemView.getLayoutParams().width = itemWidth;
        return holder;
    }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderS, int position) {
        // Every view ViewHolder created by onCreateViewHolder is a GiftViewHolder, so the cast
        // holds.
        GiftViewHolder holder = (GiftViewHolder) holderS;
        Gift gift = giftList.get(position);
        // A padding cell is fully cleared, including its click listener, so a blank cell can never
        // become the selection.
        if (gift == null) {
            holder.giftIcon.setTag("");
            holder.giftIcon.setImageBitmap(null);
            holder.giftName.setText("");
            holder.priceView.setText("");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemView.setBackground(null);
            }
            holder.itemView.setOnClickListener(null);
            return;
        }

        String url = gift.imgUrl;
        if (!TextUtils.isEmpty(url)) {
            // The URL is stored as the view's tag. GiftImageCallback compares it with the
            // downloaded URL, so a recycled view that now shows another gift ignores the late
            // image.
            holder.giftIcon.setTag(url);
            // The cache file is named by the MD5 of the URL inside the bitmap cache directory, so
            // the same URL always maps to the same file.
            String localPath = new File(FileUtils.getCacheDir("bitmap"), AppCompatDelegateImpl.Helpers.md5(url)).getAbsolutePath();
            Downloader.getInstance().downloadIfAbsent(url, localPath, new GiftImageCallback(this, holder.giftIcon));
        } else {
            holder.giftIcon.setTag("");
            holder.giftIcon.setImageBitmap(null);
        }

        holder.giftName.setText(gift.getDisplayName());
        String price = activity.getString(R.string.giftdialog_bean_num, String.valueOf(gift.cost));
        holder.priceView.setText(price);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // The background is set again on every bind, which clears the highlight on a recycled
            // view that showed a different position.
            holder.itemView.setBackground(selectedIndex == position ? selectedBg : null);
        }
        holder.itemView.setOnClickListener(new GiftItemClickListener(this));
    }

        private class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftIcon;
        private TextView giftName, priceView;

        public GiftViewHolder(View view) {
            super(view);
            giftIcon = view.findViewById(R.id.iv_gift);
            giftName = view.findViewById(R.id.tv_gift);
            priceView = view.findViewById(R.id.tv_pay);
        }
    }

    }

    /**
     * Static class holding only a weak reference, so pending messages do not keep the dialog
     * alive. Messages are ignored once the dialog has been collected or is no longer showing. what
     * values: 0 means the list loaded, 1 means loading failed, 2 means a send succeeded and 3
     * means a send failed.
     */
    private static class GiftHandler extends Handler {

        private WeakReference<GiftDialog> dialogRef;

        GiftHandler(GiftDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            if (!dialog.dialog.isShowing()) {
                return;
            }

            switch (msg.what) {
                case 0: { // 获取礼物列表

                    dialog.progressBar.setVisibility(View.GONE);

                    List<Gift> giftList = (List<Gift>) msg.obj;
                    // Pads the received list in place to a multiple of 8. For example, 13 gifts
                    // leave a remainder of 5, so 3 nulls are added to make 16 entries. The padded
                    // list is then copied into giftList.
                    int remainder = giftList.size() % 8;
                    if (remainder != 0) {
                        for (int i = 0; i < 8 - remainder; i++) {
                            giftList.add(null);
                        }
                    }
                    dialog.giftList.clear();
                    dialog.giftList.addAll((List<Gift>) msg.obj);

                    dialog.balanceView.setText(String.valueOf(dialog.coinBalance));
                    // coinBalance may have been updated by LoadGiftsThread, so the button label is
                    // worked out again from the current selection.
                    int cost = dialog.selectedIndex == -1 ? Integer.MAX_VALUE : dialog.giftList.get(dialog.selectedIndex).cost;
                    int stringId = cost > dialog.coinBalance ? R.string.giftdialog_charge : R.string.giftdialog_send;
                    dialog.payButton.setText(dialog.activity.getString(stringId));

                    int itemCount = dialog.giftList.size();
                    int giftsPerPage = dialog.rows * dialog.columns;
                    int pageCount;
                    // This is a ceiling division. After the padding above it divides exactly: 16
                    // entries give 2 pages, and an empty list gives 0 pages and no dots.
                    if (itemCount % giftsPerPage == 0) {
                        pageCount = itemCount / giftsPerPage;
                    } else {
                        pageCount = itemCount / giftsPerPage + 1;
                    }

                    dialog.pageIndicator.removeAllViews();
                    for (int i = 0; i < pageCount; i++) {
                        int size = AppCompatDelegateImpl.Helpers.dp2px(6.0F);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                        if (i != 0) {
                            // With three or fewer dots they are spaced 9 dp apart; with more, 3 dp
                            // apart.
                            if (pageCount <= 3) {
                                layoutParams.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(9.0F);
                            } else {
                                layoutParams.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(3.0F);
                            }
                        } else {
                            layoutParams.leftMargin = AppCompatDelegateImpl.Helpers.dp2px(0.0F);
                        }

                        View view = new ImageView(dialog.activity);
                        int normalColor = 0xFFD5D5D5;
                        int selectColor = AppCompatDelegateImpl.Helpers.color(R.color.theme);
                        StateListDrawable drawable = UiHelper.createCircleSelector(normalColor, selectColor, android.R.attr.state_selected);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(drawable);
                        }
                        dialog.pageIndicator.addView(view, layoutParams);
                    }
                    // Marks the first dot as selected. When there are no pages getChildAt returns
                    // null, which the check below allows for.
                    View view = dialog.pageIndicator.getChildAt(0);
                    if (view != null) {
                        view.setSelected(true);
                    }
                    dialog.adapter.notifyDataSetChanged();
                }
                break;
                case 1: { // 获取礼物列表异常
                    dialog.progressBar.setVisibility(View.GONE);
                    AppUtils.showToast((String) msg.obj);
                }
                break;
                case 2: { // 发送礼物成功
                    Gift gift = (Gift) msg.obj;
                    int cost = gift.cost;
                    String displayName = gift.getDisplayName();
                    // The balance is lowered locally by the gift's cost. For example, 100 coins
                    // minus a 30-coin gift shows 70.
                    dialog.coinBalance = dialog.coinBalance - cost;
                    dialog.balanceView.setText(String.valueOf(dialog.coinBalance));

                    Message2 message = null;
                    MessageSender billing = dialog.billing;
                    long giftId = gift.giftId;

                    int giftCost = gift.cost;
                    String giftIcon = gift.imgUrl;
                    String source = dialog.source;
                    String idString = String.valueOf(dialog.userId);
                    String token = dialog.token;

                    // The gift message is built and sent only when the MessageSender service is
                    // available. If it is not, or if building the message throws ApiException,
                    // message stays null.
                    if (billing.service != null) {
                        Message2 outgoing = new Message2();
                        try {
                            Message2.MessageBody msgBody = outgoing.new MessageBody();
                            msgBody.giftId = giftId;
                            msgBody.giftCost = giftCost;
                            msgBody.url = giftIcon;
                            outgoing.initOutgoing(msgBody, 7, source, idString, token);
                            billing.service.startSending(outgoing);
                            message = outgoing;
                        } catch (ApiException e) {
                            e.printStackTrace();
                            Logger.error("truer", "发送礼物失败", e);
                        }
                    } else {
                        Logger.error("truer", "发送礼物失败,未绑定成功", null);
                    }

                    if (dialog.listener != null) {
                        dialog.listener.onGiftSent(gift, message);
                    }

                    // Dismissing after a successful send closes the dialog. Any exception from
                    // dismiss is printed rather than thrown.
                    try {
                        if (null != dialog.dialog)
                            dialog.dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                case 3: { // 发送礼物异常
                    AppUtils.showToast((String) msg.obj);
                }
                break;
                default: {}
            }
        }
    }

    /**
     * Any exception thrown by Dialog.show is caught and printed, so calling show never throws to
     * the caller.
     */
    public void show() {
        try {
            if (dialog != null)   dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the gift list off the UI thread. A non-empty warnArgs means failure, and its first
     * entry becomes the toast text sent with what 1. On success the logged-in user is fetched as
     * well, so coinBalance is up to date before the what-0 message is read.
     */
    private class LoadGiftsThread extends Thread {

        public LoadGiftsThread() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            super.run();
            ArrayList<String> warnArgs = new ArrayList<>();
            List<Gift> gifts = ApiClient.getInstance().getGiftList(warnArgs);
            Message m = handler.obtainMessage();
            if (warnArgs.size() > 0) {
                m.what = 1;
                m.obj = warnArgs.get(0);
            } else {
                ErrorInfo errorInfo = new ErrorInfo();
                pendingResponse = ApiClient.getInstance().getLoginUser(errorInfo);
                // If the user fetch fails, coinBalance keeps its previous value.
                if (pendingResponse != null) {
                    coinBalance = pendingResponse.currentCoin;
                }
                m.what = 0;
                m.obj = gifts;
            }
            handler.sendMessage(m);
        }
    }

    /**
     * Sends the currently selected gift. selectedIndex must point at a real gift when this runs:
     * -1 or a padding cell would fail at the lookup or the giftId read. An ApiException becomes a
     * what-3 message carrying the exception's text.
     */
    class SendGiftThread extends Thread {

        public SendGiftThread() {
        }

        @Override
        public void run() {
            super.run();
            Gift gift = giftList.get(selectedIndex);
            long giftId = gift.giftId;
            Message m = handler.obtainMessage();
            try {
                ApiClient.getInstance().sendGift(userId, giftId);
                // After a successful send, KEY_BOL_ACC_LOADED and KEY_BOL_ACC_DETAIL_LOADED are
                // both set to false, each with its own commit.
                SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                editor.putBoolean("KEY_BOL_ACC_LOADED", false);
                editor.commit();

                SharedPreferences.Editor editor2 = AppPreferences.getInstance().preferences.edit();
                editor2.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
                editor2.commit();

                ApiClient.getInstance().getLoginUser(new ErrorInfo());

                m.what = 2;
                m.obj = gift;
            } catch (ApiException e) {
                e.printStackTrace();
                m.what = 3;
                m.obj = e.getMessage();
            }
            handler.sendMessage(m);
        }
    }
}
