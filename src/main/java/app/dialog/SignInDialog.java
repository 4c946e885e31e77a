/*
 * Shows the daily sign-in status and lets the user sign in. The constructor sizes the header image
 * and rounded background to the screen width, then queues a status fetch on a single-thread
 * executor; worker threads report through SignHandler by message code: 0 status loaded, 1 fetch
 * failed, 2 signed in, 3 sign-in failed. A successful sign-in queues a fresh fetch so the view
 * redraws. The views and executor are static, so each new instance takes them over, and the
 * constructor does not show the dialog.
 */
package app.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.UiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.obvetro.truer.R;
import com.obvetro.widget.StepsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInDialog implements View.OnClickListener {

    /**
     * These static view references are reassigned by each constructor call, so the handler writes
     * into the most recently built dialog's views.
     */
    public static StepsView stepsView;
    public static TextView daysText;
    public static TextView cancelButton;
    /**
     * Shared by all instances; a new instance shuts the previous one down and replaces it.
     */
    public static ExecutorService executor;

    public SignHandler handler;
    // 提示框
    public Dialog dialog;
    public Activity activity;

    public static Activity getActivity(final SignInDialog dialog) {
        return dialog.activity;
    }

    // 获取handler
    public static SignHandler getHandler(SignInDialog dialog) {
        return dialog.handler;
    }

    public SignInDialog(Activity activity) {
        super();
        this.activity = activity;

        // 初始化handler
        handler = new SignHandler(this, null);
        // 初始化线程池
        if (executor != null) {
            // shutdown still lets already queued tasks finish; later execute calls reach the new
            // executor, since every caller reads the static field.
            executor.shutdown();
        }
        executor = Executors.newSingleThreadExecutor();

        // 获取提示框视图
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_signin, null);
        // 构造提示框
        dialog = new Dialog(activity, R.style.dialog_radio);

        // 设置提示框尺寸
        dialogView.setMinimumWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        dialog.setCancelable(true);
        dialog.setContentView(dialogView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

        // 设置头部背景
        final ImageView topBG = (ImageView) dialogView.findViewById(R.id.iv_topBG);
        final ViewGroup.LayoutParams params = topBG.getLayoutParams();
        // The header keeps an 800 by 280 design ratio: on a 1080-pixel-wide screen the ratio is
        // 1.35, the height 378 and the corner radius below 67.
        params.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        float ratio = params.width / 800f;
        params.height = (int) (280 * ratio);
        topBG.setLayoutParams(params);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int) (50f * ratio)));
        // load(int) keys the image by the app version, so a new build does not reuse a stale cache.
        Glide.with(activity).load(R.mipmap.signhead).apply(options).into(topBG);

        // 设置布局圆角
        final LinearLayout layout = dialogView.findViewById(R.id.ll_parent);
        GradientDrawable drawable = UiHelper.createRoundedDrawable(0xffffffff, 50f * ratio);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            layout.setBackground(drawable);
        }
        else {
            layout.setBackgroundDrawable(drawable);
        }

        // 初始化视图
        stepsView = (StepsView) dialogView.findViewById(R.id.signin_steps);
        daysText = (TextView) dialogView.findViewById(R.id.tv_sigin_days);
        cancelButton = (TextView) dialogView.findViewById(R.id.signin_cancel);

        // 设置按钮监听器
        cancelButton.setOnClickListener(this);

        // The fetch runs on the executor; its result arrives through the handler, which drops it
        // if the dialog is not showing.
        executor.execute(new FetchSignThread());
    }

    @Override
    public void onClick(View view) {
        // Only the bottom button is handled, and it submits a sign-in whatever its current label
        // says.
        switch (view.getId()) {
            case R.id.signin_cancel:
                executor.execute(new SignThread());
                break;
        }
    }

    // 获取签到信息
    private class FetchSignThread extends Thread {

        @Override
        public void run() {
            // These Thread subclasses only serve as Runnables for the executor, so super.run has
            // no target and does nothing.
            super.run();
            // Obtaining the message from the handler makes that handler its target; sendMessage
            // then delivers it on the handler's looper thread.
            final Message message = SignInDialog.getHandler(SignInDialog.this).obtainMessage();
            try {
                // The raw response is sent as is; parsing happens in the handler.
                final String result = ApiClient.getInstance().getAvailableActivity();
                message.what = 0;
                message.obj = result;
            }
            catch (ApiException ex) {
                ex.printStackTrace();
                // Only ApiException becomes code 1 with its message; any other exception ends the
                // task without sending a message.
                message.what = 1;
                message.obj = ex.getMessage();
            }
            SignInDialog.getHandler(SignInDialog.this).sendMessage(message);
        }

    }

    // 签到线程
    private class SignThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message message = SignInDialog.getHandler(SignInDialog.this).obtainMessage();
            try {
                ApiClient.getInstance().dailySign();
                // Success carries no payload; the handler needs only the code.
                message.what = 2;

            }
            catch (ApiException e) {
                e.printStackTrace();
                message.what = 3;
                message.obj = e.getMessage();
            }
            SignInDialog.getHandler(SignInDialog.this).sendMessage(message);
        }

    }

    // signHandler
    private class SignHandler extends Handler {

        /**
         * The owner is read through this weak reference on each message.
         */
        public WeakReference<SignInDialog> ownerRef;

        // 构造函数
        public SignHandler(final SignInDialog owner, PlaceholderTag no) {
            // The no-argument Handler constructor binds to the constructing thread's Looper, so
            // SignInDialog must be built on a thread that has one, normally the main thread.
            super();

            // 弱引用
            ownerRef = new WeakReference<SignInDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 获取引用
            final SignInDialog owner = ownerRef.get();
            // A cleared reference or a closed dialog drops the message silently.
            if (owner == null) {
                return;
            }

            // 如果对话框已经关闭
            if (!owner.dialog.isShowing()) {
                return;
            }

            // 根据类型处理消息
            switch (msg.what) {
                // 获取活动信息成功
                case 0:
                    try {
                        // 获取服务端返回的JSON数据
                        final String result = (String) msg.obj;
                        // 获取相关信息obj
                        final JSONObject joObj = new JSONObject(result)
                                .getJSONObject("obj");

                        // A missing obj or key throws JSONException, and handling of this
                        // message then ends with only a stack trace.
                        int signDays = joObj
                                .getInt("alreadySeqSignDaysCount");
                        // A non-zero canSignGetCoin shows the sign-in button; zero shows the
                        // already-signed state.
                        int canSignGetCoin = joObj.getInt("canSignGetCoin");
                        // 获取配置信息
                        HashMap<String, String> configMap = ApiClient
                                .getInstance()
                                .getSysParams(new ArrayList<String>());
                        // A missing config key gives null, and Integer.valueOf(null) throws
                        // NumberFormatException, which the catch below handles like a JSON error,
                        // leaving the steps view unchanged.
                        String perDayCoins = configMap
                                .get("SIGN_GET_COIN_NORMAL");
                        String juniorLimitCoin = configMap
                                .get("SIGN_GET_COIN_MAX");
                        String juniorSignDays = configMap
                                .get("SIGN_NORMAL_TO_MAX_INTERVAL_DAYS");

                        // The resource string is formatted with the consecutive day count as its
                        // argument.
                        String signdaysfront = activity.getResources()
                                .getString(R.string.signdays_front,
                                        String.valueOf(signDays));
                        daysText.setText(signdaysfront);

                        // 如果没签到显示签到按钮
                        if (canSignGetCoin != 0) {
                            // 显示签到按钮
                            cancelButton.setText(R.string.signin);
                            // Both branches set a label, a pill background of 50dp radius and the
                            // step data; they differ only in label, colour and the last setSteps
                            // flag.
                            GradientDrawable drawable = UiHelper
                                    .createRoundedDrawable(0xfff7d208,
                                            AppCompatDelegateImpl.Helpers.dp2px(50f));
                            cancelButton.setBackground(drawable);
                            // 显示按钮需要更新签到信息
                            stepsView.setSteps(
                                    Integer.valueOf(juniorSignDays), signDays,
                                    Integer.valueOf(perDayCoins),
                                    Integer.valueOf(juniorLimitCoin), false);
                        }
                        // 如果已经签到显示领取按钮
                        else {
                            cancelButton.setText(R.string.get_signin);
                            GradientDrawable drawable = UiHelper
                                    .createRoundedDrawable(0xffcfcbbb,
                                            AppCompatDelegateImpl.Helpers.dp2px(50f));
                            cancelButton.setBackground(drawable);
                            // 显示按钮不需要更新签到信息
                            stepsView.setSteps(
                                    Integer.valueOf(juniorSignDays), signDays,
                                    Integer.valueOf(perDayCoins),
                                    Integer.valueOf(juniorLimitCoin), true);
                        }
                    }
                    catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                // 签到成功需要更新签到信息
                case 2:
                    // After a successful sign-in the status is fetched again so days, button and
                    // steps redraw.
                    executor.execute(new FetchSignThread());
                    break;
                // Both failure codes toast the exception message carried in obj.
                case 1:
                    AppUtils.showToast((String) msg.obj);
                    break;
                case 3:
                    AppUtils.showToast((String) msg.obj);
                    break;
            }
        }

    }

}
