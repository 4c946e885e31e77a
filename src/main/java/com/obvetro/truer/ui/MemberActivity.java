/*
 * Shows the membership purchase screen: it loads the paid plans into a horizontal list, lets the
 * user pick a plan and a payment channel (Alipay or WeChat), and runs the payment. Slow work runs
 * on worker threads (LoadDataThread, PayThread), and every result goes back to the UI through
 * MemberHandler as numbered messages. WeChat results come in later through the registered
 * PayResultReceiver broadcast, and Alipay results come straight back from PayTask. After a
 * successful payment, the handler polls the account every 3 seconds for up to 60 seconds until a
 * VIP expiry date shows up.
 */
package com.obvetro.truer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ErrorInfo;
import app.model.RechargeInfo;
import app.model.UserProfile;
import app.core.ui.callbacks.AnimationEndListener;
import app.ui.callbacks.MemberDialogCallback;
import app.ui.callbacks.MemberDialogListener;
import app.ui.callbacks.DeleteItemClickListener;
import app.core.ui.callbacks.PaySuccessDialogListener;
import app.ui.callbacks.PaymentDelayThread;
import app.ui.callbacks.PaymentDelayThread2;
import app.ui.callbacks.WechatDialogListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.BitmapCache2;
import app.util.SafeBitmapDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import app.util.UiHelper;
import app.dialog.LoadingDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ProgressDialog;

import com.alipay.sdk.app.PayTask;
import com.obvetro.truer.R;
import com.obvetro.truer.wxapi.WXPayEntryActivity;
import com.obvetro.widget.RCVNest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wires the plan list, the two payment-channel toggles, the pay button and the close button; the
 * fields below are shared between the UI thread, PayThread and MemberHandler.
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes: 1 or 8 payment failed, 2 plans loaded, 3 plan load failed, 4 poll account, 5
	 * or 6 poll finished, 7 payment accepted, 9 payment cancelled.
	 */
	public static class MemberHandler extends Handler {
		// 最后一次支付成功时间
		public long lastPaySuccessTime;
		/**
		 * The activity is held weakly so that delayed poll messages, which can be pending for up
		 * to a minute, do not keep a closed screen in memory.
		 */
		public WeakReference<MemberActivity> activityRef;

		public MemberHandler(MemberActivity activity) {
			activityRef = new WeakReference<MemberActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final MemberActivity activity = activityRef.get();
			// Drops the message whenever Helpers.isActivityGone reports the referenced activity,
			// so no dialog is shown on a dead window.
			if (AppCompatDelegateImpl.Helpers.isActivityGone(activity))
				return;

			switch (msg.what) {
			// Codes 1 and 8 are handled the same way: they undo the busy state PayThread set up
			// and show msg.obj, which is expected to be a displayable String.
			case 1: // 支付失败
			case 8: // 支付异常
			{
				// 恢复支付按钮
				activity.payButton.setEnabled(true);
				// 关闭等待框
				activity.loadingDialog.dismiss();
				// 显示提示框
				String hint = (String) msg.obj;
				ConfirmDialog dialog = new ConfirmDialog(activity, "", hint, activity.getString(R.string.warning_i_know), "");
				dialog.show();
			}
				break;
			case 2: // 套餐加载成功
			{
				activity.progressDialog.dismiss();
				// The list is passed from LoadDataThread; a null list becomes empty so the adapter
				// never sees null.
				List<RechargeInfo> packages = (List<RechargeInfo>) msg.obj;
				if (packages == null) {
					packages = new ArrayList<RechargeInfo>();
				}
				// On the first load, the adapter takes this list object as items and the first
				// plan is preselected; an empty list leaves selectedIndex at -1.
				if (activity.adapter == null) {
					activity.items = packages;
					activity.adapter = activity.new SellItemAdapter();
					activity.recyclerView.setAdapter(activity.adapter);
					if (packages.size() > 0) {
						activity.selectedIndex = 0;
					}
				} else {
					// On later loads, the contents are copied into the existing items list,
					// because the adapter reads that same list object.
					activity.items.clear();
					activity.items.addAll(packages);
					activity.adapter.notifyDataSetChanged();
				}
			}
				break;
			case 3: // 套餐加载异常
			{
				activity.progressDialog.dismiss();
				String hint = (String) msg.obj;
				ConfirmDialog dialog = new ConfirmDialog(activity, "", hint, activity.getString(R.string.warning_ok), "");
				dialog.show();
			}
				break;
			case 4: // 查询账户信息

				// 清空缓存，重新读取数据
				{
					// commit() writes synchronously, so both loaded flags are false before the
					// account is fetched below.
					SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
					editor.putBoolean("KEY_BOL_ACC_LOADED", false);
					editor.commit();

					{
						SharedPreferences.Editor editor8 = AppPreferences.getInstance().preferences.edit();
						editor8.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", false);
						editor8.commit();
					}
				}

				{
					// Worked example: payment success at t=0 posts code 4 at about 3 s. While the
					// expiry date is empty, or the user could not be read, code 4 reposts itself
					// every 3 s. At about 60 s the time check fails and the result is posted
					// anyway, so there are roughly twenty attempts.
					boolean toContinue = true; // 未到帐时每3秒重试，最多60秒
					ErrorInfo errorInfo = new ErrorInfo();
					UserProfile userProfile = ApiClient.getInstance().getLoginUser(errorInfo);
					if (userProfile != null) {
						toContinue = TextUtils.isEmpty(userProfile.getVipExpireDate());
					}
					// lastPaySuccessTime is set by code 7, which always comes before the first
					// code 4, so the window is measured from the payment.
					if (toContinue && System.currentTimeMillis() - lastPaySuccessTime < 60000L) {
						this.sendEmptyMessageDelayed(4, 3000);
						break;
					}

					Message msg1 = this.obtainMessage();

					// A non-empty ErrorInfo gives code 6 with no obj; otherwise code 5 carries the
					// profile, which may still lack an expiry date if the window ran out.
					if (!errorInfo.isEmpty()) {
						msg1.what = 6;
					} else {
						msg1.what = 5;
						msg1.obj = userProfile;
					}

					this.sendMessage(msg1);
				}

				break;
			case 5: // 查询账户信息成功
			case 6: // 查询账户信息失败
			{
				// Stays empty for code 6 and for a profile without an expiry date; both then take
				// the "charged but not credited" branch below.
				String vipExpireDate = "";
				try {
					UserProfile userProfile = (UserProfile) msg.obj;
					if (userProfile != null) {
						vipExpireDate = userProfile.getVipExpireDate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.payButton.setEnabled(true);
				activity.loadingDialog.dismiss();

				if (!TextUtils.isEmpty(vipExpireDate)) {// 支付成功
					activity.payButton.setText("VIP\uff1a" + vipExpireDate);
					activity.payButton.getPaint().setFakeBoldText(true);
					// payResultAction is sent as an app-wide broadcast so other screens can react
					// to the new VIP state.
					activity.sendBroadcast(new Intent(payResultAction));

					ConfirmDialog dialog = new ConfirmDialog(activity, "^_^", activity.getString(R.string.warning_pay_suc, vipExpireDate), activity.getString(R.string.warning_i_know), "");
					dialog.setOptions(false, false, false);
					dialog.show();
					// The listener is set after show(); it only matters once the user presses a
					// button.
					dialog.listener = new PaySuccessDialogListener(this, activity);
				} else {// 收款成功但到帐失败
					ConfirmDialog dialog = new ConfirmDialog(activity, "", activity.getString(R.string.warning_pay_suc_charge_fail), activity.getString(R.string.warning_contact_us), "");
					dialog.setOptions(false, false, true);
					dialog.show();
					dialog.listener = new WechatDialogListener(this, activity);
				}
			}
				break;
			case 7: // 支付成功
			{
				// The delayed first poll gives the server time to credit the order before the
				// account is read.
				lastPaySuccessTime = System.currentTimeMillis();
				this.sendEmptyMessageDelayed(4, 3000);
			}
				break;

			case 9:// 支付取消
				// 恢复支付按钮
				activity.payButton.setEnabled(true);
				// 关闭等待框
				activity.loadingDialog.dismiss();
				// Cancelling may instead show the "continue paying" prompt; the plain cancel
				// message appears only when no prompt was shown.
				if (!activity.showPayPromptIfNeeded()) {
					String hint = (String) msg.obj;
					ConfirmDialog dialog = new ConfirmDialog(activity, "", hint, activity.getString(R.string.warning_i_know), "");
					dialog.show();
				}

				break;
			default:
				break;
			}
		}
	}

	/** 加载数据线程 */
	private class LoadDataThread extends Thread {
		/**
		 * Runs on the caller's thread, so the loading dialog is visible before run() starts; code
		 * 2 or 3 dismisses it.
		 */
		public LoadDataThread() {
			progressDialog.show();
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();

			ArrayList<String> errors = new ArrayList<String>();
			List<RechargeInfo> packages = ApiClient.getInstance().getSellPackages(false, errors);
			// A reported error or a null list is a failure; the first error string becomes the
			// dialog text for code 3.
			if (errors.size() > 0 || packages == null) {
				msg.what = 3;
				msg.obj = (errors.get(0));
			} else {
				msg.what = 2;
				msg.obj = (packages);
			}

			handler.sendMessage(msg);
		}
	}

	public IWXAPI wxApi; // 微信支付接口

	/** 进入来源 */
	public enum EntrySource {
		TruerActivity,
		ResumeActivity,
		WelcomeActivity,
		MomentFragment,
		MySelfActivity,
		FindFragment,
		VoiceFragment
	}

	/** 支付方式 */
	public enum PayType {
		WX, ALIPAY
	}

	/** 支付线程 */
	private class PayThread extends Thread {
		public PayType payType;

		/**
		 * The dialog is shown and the button disabled on the UI thread before start(). Every later
		 * path must post a message that re-enables it, or set waitingForReturn for onResume to do
		 * so.
		 */
		public PayThread(PayType payType) {
			this.payType = payType;
			loadingDialog.show();
			payButton.setEnabled(false);
		}

		@Override
		public void run() {

			try {
				// The installed check is tied to the WeChat toggle, not to payType, but onClick
				// keeps the two consistent.
				if (wxLayout.isSelected()) {// 微信支付
					boolean isWXAppInstalled = false;
					try {
						// getPackageInfo throws NameNotFoundException when the package is absent,
						// which leaves the flag false.
						MemberActivity.this.getPackageManager().getPackageInfo("com.tencent.mm", 0);
						isWXAppInstalled = true;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (!isWXAppInstalled) {
						String errorMsg = MemberActivity.this.getString(R.string.warning_wx_app_not_installed);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = (errorMsg);
						handler.sendMessage(msg);
						return;
					}
				}

				// 开始支付
				RechargeInfo packageInfo = items.get(selectedIndex);
				ErrorInfo error = new ErrorInfo();
				UserProfile userProfile = ApiClient.getInstance().getLoginUser(error);

				// A failed user lookup ends the payment with code 1, before any order is created.
				if (!error.isEmpty()) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = (error.getMessage());
					handler.sendMessage(msg);
					return;
				}

				String userId = String.valueOf(userProfile.userId);
				// packageInfo comes from items at selectedIndex. With no plans, selectedIndex is
				// still -1 and the lookup throws; the catch below turns that into code 1. payOrder
				// returns the channel-specific payment parameter string.
				String param = ApiClient.getInstance().payOrder(payType.name(), packageInfo.orderId.longValue(), userId, orderFrom);
				// payV2 blocks until the Alipay flow finishes, which is why it runs on this worker
				// thread.
				if (payType == PayType.ALIPAY) {
					PayTask alipay = new PayTask(MemberActivity.this);// 新建任务
					final Map<String, String> result = alipay.payV2(param, true);// 获取支付结果
					String resultInfo = result.get("result");// 业务返回结果
					String resultStatus = result.get("resultStatus");// 获取返回码
					// Only resultStatus "9000" counts as success. "6001" is treated as a user
					// cancel (code 9), and anything else, including a missing status, is a failure
					// (code 8).
					if (TextUtils.isEmpty(resultStatus) || !TextUtils.equals(resultStatus, "9000")) {
						// 用户取消支付
						if (!TextUtils.isEmpty(resultStatus) && TextUtils.equals(resultStatus, "6001")) {
							Message msg = handler.obtainMessage();
							msg.what = 9;
							msg.obj = (MemberActivity.this.getString(R.string.customtoast_pay_cancel));
							handler.sendMessage(msg);
							return;
						}
						Message msg = handler.obtainMessage();
						msg.what = 8;
						msg.obj = MemberActivity.this.getString(R.string.customtoast_pay_fail);
						handler.sendMessage(msg);
						return;
					}

					// Success only starts the account poll; the button stays disabled until code 5
					// or 6.
					handler.sendEmptyMessage(7);// 成功
				} else if (payType == PayType.WX) {
					// No message is posted for WeChat here. onResume restores the button when the
					// user returns, and PayResultReceiver delivers the result.
					waitingForReturn = true;

					// param must be a JSON object with all seven keys; getString throws on a
					// missing key, and the catch reports it as code 1.
					JSONObject json = new JSONObject(param);
					PayReq req = new PayReq();

					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");

					wxApi.sendReq(req);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Non-API exceptions are wrapped so the message shown to the user comes from
				// ApiClient.buildErrorMessage.
				if (!(e instanceof ApiException)) {
					e = new ApiException(ApiClient.getInstance().buildErrorMessage(e, ""));
				}

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = (e.getMessage());
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The key is prefixed with the class name to avoid clashes with other BitmapCache2 entries;
	 * onCreate reads it and onDestroy recycles and removes it.
	 */
	public static final String screenShotKey = MemberActivity.class.getName() + ".WEAK_BM_SCREEN_SHOOT";// 弱引用截图
	public static final String payResultAction = MemberActivity.class.getName() + ".ACTION_PAY_SUC";// 广播支付结果
	/**
	 * Passed to payOrder and compared with QuotaType names in showPayPromptIfNeeded; it comes from
	 * EXTRA_STR_ORDER_FROM.
	 */
	public String orderFrom;
	public EntrySource source;
	public MemberHandler handler;
	/**
	 * loadingDialog (a ProgressDialog) covers payments, and progressDialog (a LoadingDialog)
	 * covers plan loading.
	 */
	public ProgressDialog loadingDialog;
	public LoadingDialog progressDialog;

	public PayResultReceiver payResultReceiver;
	// 界面元素
	public RCVNest recyclerView;// 套餐
	public RelativeLayout contentLayout;// 外动画
	public LinearLayout aliLayout;// 支付宝
	public LinearLayout wxLayout;// 微信
	public TextView payButton;// 支付按钮
	// 数据集
	public SellItemAdapter adapter;
	public List<RechargeInfo> items;
	/**
	 * Index into items of the chosen plan; -1 until a non-empty list is loaded.
	 */
	public int selectedIndex = -1;
	// 已发起微信支付，返回界面时恢复支付按钮
	public boolean waitingForReturn = false;
	/**
	 * When true, showPayPromptIfNeeded shows nothing; it is only changed through setWxPaySent.
	 */
	public boolean wxPaySent = false;

	/** 多套餐 */
	public class SellItemAdapter extends RecyclerView.Adapter<SellItemAdapter.PlanViewHolder> {
		public MemberActivity activity = MemberActivity.this;
		/** ViewHolder类 */
		private class PlanViewHolder extends RecyclerView.ViewHolder {
			public TextView value1View;
			public TextView value2View;
			public LinearLayout contentLayout;
			public ImageView checkView;

			public PlanViewHolder(View view) {
				super(view);
				value1View = (TextView) view.findViewById(R.id.tv_value1);
				value2View = (TextView) view.findViewById(R.id.tv_value2);
				contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
				checkView = (ImageView) view.findViewById(R.id.iv_gou);
			}
		}

		/** 展示折扣 */
		public float displayDiscount = 0.8f;
		/** 实际折扣 */
		public float baseDiscount = 0.362f;
		/** 按年套餐 */
		public boolean yearPlan = false;

		/**
		 * Reads DISPLAY_DISCOUNT from the system parameters. If it parses, both discounts take
		 * that value; otherwise any failure, including a null map, keeps the defaults 0.8 and
		 * 0.362. This runs inside the handler on the UI thread.
		 */
		public SellItemAdapter() {
			// 从后台获取折扣
			ArrayList<String> errors = new ArrayList<String>();
			HashMap<String, String> params = ApiClient.getInstance().getSysParams(errors);
			try {
				displayDiscount = Float.parseFloat(params.get("DISPLAY_DISCOUNT"));
				baseDiscount = displayDiscount;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * Worked example for a 3-month plan priced 30 with discount 0.8: the main text is "￥" +
		 * "30" + "/3" + month, and the struck-through text is the origin-cost label + " ￥38/3" +
		 * month, since Math.round(37.5) = 38.
		 */
		@Override
		public void onBindViewHolder(PlanViewHolder viewHolder, final int i) {
			RechargeInfo packageInfo = items.get(i);

			int duration = packageInfo.monthDuration;
			int price = packageInfo.payAmount;

			// Any plan of 12 months or more is formatted as a yearly plan.
			boolean isYearPlan = duration >= 12;

			// 套餐内容
			String currentCost = "\uffe5";
			String value1 = "";
			String value2 = "";
			String value3 = "";

			// With yearPlan false, a 12-month plan priced 198 shows the discount label + "￥" +
			// Math.round(16.5) = "17" per month.
			if (isYearPlan) {
				if (yearPlan) {
					value1 = String.valueOf(price);
					// Years are rounded to one decimal: 18 months gives Math.round(15)/10 = 1.5,
					// and 12 months gives 1.0. A value of exactly one year drops the number.
					float year = Math.round(duration * 10 / 12f) / 10f;
					value3 = "/" + ((year - 1) == 0 ? "" : String.valueOf(year)) + getString(R.string.member_year);
				} else {
					currentCost = getString(R.string.member_zhehe) + "\uffe5";
					value1 = String.valueOf(Math.round(price * 1.0f / duration));
					value3 = "/" + getString(R.string.member_month);
				}
			} else {
				value1 = String.valueOf(price);
				// A one-month plan shows just "/" + month, and longer plans show "/" + the month
				// count + month.
				value3 = "/" + ((duration - 1) == 0 ? "" : String.valueOf(duration)) + getString(R.string.member_month);
			}

			SpannableStringBuilder style = new SpannableStringBuilder(currentCost + value1 + value3);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);// 设置字体大小（相对值）
			// The 1.5x span covers only the price digits: with currentCost "￥" and value1 "30", it
			// spans [1, 3).
			style.setSpan(sizeSpan, currentCost.length(), currentCost.length() + value1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置指定位置使用指定样式

			viewHolder.value1View.setText(style);// 设置样式
			// The selected state drives the yellow text colour set up in onCreateViewHolder.
			viewHolder.value1View.setSelected(selectedIndex == i);

			// 划掉的价格
			if (isYearPlan) {
				if (yearPlan) {
					float year = Math.round(duration * 10 / 12f) / 10f;
					// The yearly origin price divides by baseDiscount, while monthly plans below
					// divide by displayDiscount; they differ only when the server value failed to
					// load.
					value2 = getString(R.string.member_origin_cost) + " \uffe5" + String.valueOf(Math.round(price / baseDiscount)) + "/" + ((year - 1) != 0 ? String.valueOf(year) : "");
					value2 = value2 + getString(R.string.member_year);
					StrikethroughSpan strikethroughSpan = new StrikethroughSpan();// 设置字体中间有一横线样式
					SpannableStringBuilder strikethroughStyle = new SpannableStringBuilder(value2);
					strikethroughStyle.setSpan(strikethroughSpan, 0, value2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置指定位置划线样式
					viewHolder.value2View.setText(strikethroughStyle);
				} else {
					// The non-yearPlan variant shows the real total, for example "￥198/" + year
					// for 12 months, without strikethrough.
					float year = Math.round(duration * 10.0f / 12f) / 10f;
					value2 = getString(R.string.member_total) + " \uffe5" + String.valueOf(price) + "/" + ((year - 1) != 0 ? String.valueOf(year) : "");
					value2 = value2 + getString(R.string.member_year);
					viewHolder.value2View.setText(value2);
				}
			} else {
				value2 = getString(R.string.member_origin_cost) + " \uffe5" + String.valueOf(Math.round(price / displayDiscount)) + "/" + ((duration - 1) != 0 ? String.valueOf(duration) : "");
				value2 = value2 + getString(R.string.member_month);
				StrikethroughSpan strikethroughSpan = new StrikethroughSpan();// 设置字体中间有一横线样式
				SpannableStringBuilder strikethroughStyle = new SpannableStringBuilder(value2);
				strikethroughStyle.setSpan(strikethroughSpan, 0, value2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置指定位置划线样式
				viewHolder.value2View.setText(strikethroughStyle);
			}
			// 选中
			viewHolder.checkView.setSelected(selectedIndex == i);
			viewHolder.contentLayout.setSelected(selectedIndex == i);
			// 监听
			viewHolder.contentLayout.setOnClickListener(new DeleteItemClickListener(this));
		}

		/**
		 * Builds the selected and unselected looks once per holder, so onBindViewHolder only has
		 * to toggle the selected flags.
		 */
		@Override
		public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View rootView = View.inflate(MemberActivity.this, R.layout.recycler_member_sellpck, null);
			PlanViewHolder viewHolder = new PlanViewHolder(rootView);
			StateListDrawable sbg = UiHelper.createStrokedSelector(0x88FFFFFF, 0xFFFFFF00, AppCompatDelegateImpl.Helpers.dp2px(50f), 1, android.R.attr.state_selected);
			if (Build.VERSION.SDK_INT >= 16)
				viewHolder.contentLayout.setBackground(sbg);
			else
				viewHolder.contentLayout.setBackgroundDrawable(sbg);
			viewHolder.value1View.getPaint().setFakeBoldText(true);
			ColorStateList textColors = UiHelper.createColorStateList(0xFFFFFFFF, 0xFFFFFF00, android.R.attr.state_selected);
			viewHolder.value1View.setTextColor(textColors);
			StateListDrawable imageDrawable = new StateListDrawable();
			GradientDrawable drawable = UiHelper.createOutlinedCircle(0x88FFFFFF, 1);
			Bitmap bm = UiHelper.createTintedBitmap(R.mipmap.member_gou, 0xFFFFFF00);

			Drawable stateDrawable = new BitmapDrawable(MyApplication.instance.getResources(), bm);
			// StateListDrawable uses the first state that matches, so the empty catch-all state
			// must be added after the selected state.
			imageDrawable.addState(new int[] { android.R.attr.state_selected }, stateDrawable);
			imageDrawable.addState(new int[] {}, drawable);
			viewHolder.checkView.setImageDrawable(imageDrawable);
			// Unit 5 is TypedValue.COMPLEX_UNIT_MM, so the sizes are in millimetres: 2.2 mm here.
			viewHolder.value1View.setTextSize(5, 2.2f);
			viewHolder.value2View.setTextSize(5, 2.2f);
			return viewHolder;
		}
	}

	/**
	 * Adds a left gap of Helpers.dp2px(10f) before every item except position 0, so gaps appear
	 * only between plans in the horizontal list.
	 */
	public class SpacingDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int spacing = AppCompatDelegateImpl.Helpers.dp2px(10f);
			outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : spacing, 0, 0, 0);
		}
	}

	/** 支付结果广播 */
	private class PayResultReceiver extends BroadcastReceiver {

		/**
		 * Maps the WeChat result code to handler messages: 0 gives code 7, -2 gives cancel code 9,
		 * -1 or a missing extra gives code 8 with "unknown reason", and any other code gives code
		 * 8 with the number in the text.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (TextUtils.isEmpty(action))
				return;

			if (action.equals(WXPayEntryActivity.payResultAction)) {
				Message msg = handler.obtainMessage();

				int errCode = intent.getIntExtra("payresult", -1);

				String errorMsg = getString(R.string.member_pay_failure, String.valueOf(errCode));

				if (errCode == 0) {
					msg.what = 7;
				} else if (errCode == -2) {
					msg.what = 9;
					msg.obj = getString(R.string.customtoast_pay_cancel);
				} else if (errCode == -1) {
					msg.what = 8;
					msg.obj = getString(R.string.member_pay_failure, "unknown reason");
				} else {
					msg.what = 8;
					msg.obj = errorMsg;
				}

				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Slides the content down by the parent's height over 110 ms. super.onBackPressed is not
	 * called here, so what happens after the slide is up to AnimationEndListener.
	 */
	@Override
	public void onBackPressed() {
		// 返回动画
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f);
		anim.setDuration(110);
		anim.setRepeatCount(0);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		contentLayout.startAnimation(anim);
		anim.setAnimationListener(new AnimationEndListener(this));
	}

	/**
	 * Does UI setup, receiver registration and the plan load. A user who is not logged in is sent
	 * to TruerActivity before any field is set, which is why onDestroy checks the receiver for
	 * null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_member);

		super.onCreate(savedInstanceState);
		if (!AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND")) {
			// 提示登录
			{
				Intent intent = new Intent(this, TruerActivity.class);
				intent.putExtra("source", TruerActivity.EntrySource.MemberActivity.name());
				startActivity(intent);
				finish();
			}

			return;
		}
		// 参数
		Intent intent = getIntent();
		// EXTRA_STR_SOURCE must be the exact name of an EntrySource constant; Enum.valueOf throws
		// IllegalArgumentException for any other non-empty value.
		orderFrom = intent.getStringExtra("EXTRA_STR_ORDER_FROM");
		{
			String sourceStr = intent.getStringExtra("EXTRA_STR_SOURCE");
			if (!TextUtils.isEmpty(sourceStr)) {
				source = EntrySource.valueOf(sourceStr);
			}
		}
		// 基础
		handler = new MemberHandler(this);
		progressDialog = new LoadingDialog(this, true, true);
		loadingDialog = new ProgressDialog(this, getString(R.string.progress_hint), false, false);
		// 支付回调
		payResultReceiver = new PayResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WXPayEntryActivity.payResultAction);
		// The receiver lives on the application context, so onDestroy unregisters it from the same
		// context.
		if (Build.VERSION.SDK_INT >= 26)
			getApplicationContext().registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getApplicationContext().registerReceiver(payResultReceiver, filter);
		// 微信
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		// 界面
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);

		GradientDrawable gradientDrawable3 = UiHelper.createGradientDrawable(new int[] { -4941557, -5072353, -5595548, -5398165, -4941557 }, null, GradientDrawable.Orientation.TOP_BOTTOM);

		if (Build.VERSION.SDK_INT >= 16)
			rootLayout.setBackground(gradientDrawable3);
		else
			rootLayout.setBackgroundDrawable(gradientDrawable3);
		// 截图背景
		BitmapCache2 bitmapCache = BitmapCache2.getInstance();
		// The screenshot is weakly held and may already be gone or recycled. In that case the
		// gradient background set above stays and the dark mask is hidden.
		WeakReference<Object> reference = bitmapCache.references.get(screenShotKey);
		Bitmap originalBm = (Bitmap) (reference == null ? null : reference.get());
		if (originalBm != null && !originalBm.isRecycled()) {
			SafeBitmapDrawable drawable = new SafeBitmapDrawable(getResources(), originalBm);
			if (android.os.Build.VERSION.SDK_INT >= 16)
				rootLayout.setBackground(drawable);
			else
				rootLayout.setBackgroundDrawable(drawable);
			View maskView = findViewById(R.id.v_mask);
			maskView.setBackgroundColor(0x44000000);
			maskView.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.v_mask).setVisibility(View.GONE);
		}
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.member_in);
		contentLayout.startAnimation(anim);
		ImageView closeView = (ImageView) findViewById(R.id.iv_sub);
		// The close button starts hidden; the source check at the end of this method decides
		// whether and how it appears.
		closeView.setVisibility(View.GONE);
		int p = AppCompatDelegateImpl.Helpers.dp2px(19f);
		StateListDrawable closeD = UiHelper.createStateDrawable(0x88FFFFFF, 0x00FFFFFF, R.mipmap.warning_close, R.mipmap.warning_close, android.R.attr.state_pressed);
		closeView.setPadding(p, p, p, p);
		closeView.setImageDrawable(closeD);
		closeView.setOnClickListener(this);
		recyclerView = (RCVNest) findViewById(R.id.nrcv);
		// The plan list scrolls horizontally; the adapter is only attached when message 2 arrives.
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.addItemDecoration(new SpacingDecoration());
		TextView tv1 = (TextView) findViewById(R.id.tv_fan);
		TextView tv2 = (TextView) findViewById(R.id.tv_seelikeMe);
		TextView tv3 = (TextView) findViewById(R.id.tv_chat);
		TextView tv4 = (TextView) findViewById(R.id.tv_privateVideo);
		TextView tv5 = (TextView) findViewById(R.id.tv_search);
		TextView tv6 = (TextView) findViewById(R.id.tv_seeContact);
		{
			// One tinted, 14dp-bounded drawable is shared by all six feature labels;
			// setCompoundDrawables needs the bounds set first.
			Bitmap bm = UiHelper.createTintedBitmap(R.mipmap.member_gou, -66794);
			Drawable bd = new BitmapDrawable(getResources(), bm);
			bd.setBounds(0, 0, AppCompatDelegateImpl.Helpers.dp2px(14f), AppCompatDelegateImpl.Helpers.dp2px(14f));
			tv1.setCompoundDrawables(bd, null, null, null);
			tv2.setCompoundDrawables(bd, null, null, null);
			tv3.setCompoundDrawables(bd, null, null, null);
			tv4.setCompoundDrawables(bd, null, null, null);
			tv5.setCompoundDrawables(bd, null, null, null);
			tv6.setCompoundDrawables(bd, null, null, null);
		}
		// 支付宝
		aliLayout = (LinearLayout) findViewById(R.id.ll_ali);
		aliLayout.setOnClickListener(this);
		TextView aliTextView;
		{
			RelativeLayout out = (RelativeLayout) findViewById(R.id.rl_aliSelector);
			View in = (View) findViewById(R.id.v_aliSelector);
			aliTextView = (TextView) findViewById(R.id.tv_zhifubao);
			StateListDrawable outBm = UiHelper.createStrokedCircleSelector(0xFFFFFFFF, 0xFFFFFF12, AppCompatDelegateImpl.Helpers.dp2px(1f), android.R.attr.state_selected);
			if (Build.VERSION.SDK_INT >= 16)
				out.setBackground(outBm);
			else
				out.setBackgroundDrawable(outBm);
			StateListDrawable inBg = UiHelper.createCircleSelector(0x00FFFFFF, 0xFFFFFF12, android.R.attr.state_selected);
			if (Build.VERSION.SDK_INT >= 16)
				in.setBackground(inBg);
			else
				in.setBackgroundDrawable(inBg);
			// Alipay is the default channel; onClick keeps exactly one of the two toggles
			// selected.
			aliLayout.setSelected(true);
		}
		// 微信支付
		wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
		wxLayout.setOnClickListener(this);
		TextView wxTextView;
		{
			RelativeLayout out = (RelativeLayout) findViewById(R.id.rl_wxSelector);
			View in = (View) findViewById(R.id.v_wxSelector);
			wxTextView = (TextView) findViewById(R.id.tv_wx);
			StateListDrawable outBm = UiHelper.createStrokedCircleSelector(0xFFFFFFFF, 0xFFFFFF12, AppCompatDelegateImpl.Helpers.dp2px(1f), android.R.attr.state_selected);
			if (Build.VERSION.SDK_INT >= 16)
				out.setBackground(outBm);
			else
				out.setBackgroundDrawable(outBm);
			StateListDrawable inBg = UiHelper.createCircleSelector(0x00FFFFFF, 0xFFFFFF12, android.R.attr.state_selected);
			if (Build.VERSION.SDK_INT >= 16)
				in.setBackground(inBg);
			else
				in.setBackgroundDrawable(inBg);
			wxLayout.setSelected(false);
		}
		// vip提示
		TextView vipHint = (TextView) findViewById(R.id.tv_vipHint);
		vipHint.setVisibility(View.GONE);
		vipHint.getPaint().setFakeBoldText(true);
		// 支付按钮
		payButton = (TextView) findViewById(R.id.tv_continue);
		{
			StateListDrawable payBg = UiHelper.createRoundedSelector(0xFFFF5413, AppCompatDelegateImpl.Helpers.withAlpha(0xFFFF5413, 0.5f), new float[] { AppCompatDelegateImpl.Helpers.dp2px(30f) }, android.R.attr.state_pressed);
			if (Build.VERSION.SDK_INT >= 16)
				payButton.setBackground(payBg);
			else
				payButton.setBackgroundDrawable(payBg);
			payButton.setOnClickListener(this);
			payButton.getPaint().setFakeBoldText(true);
			ErrorInfo errorInfo = new ErrorInfo();
			UserProfile userProfile = ApiClient.getInstance().getLoginUser(errorInfo);
			// Users who already have a VIP expiry date see it on an inert button, with the plans
			// and channels hidden. The plans still load in the background.
			if (userProfile != null) {
				String vipDateStr = userProfile.getVipExpireDate();
				if (!TextUtils.isEmpty(vipDateStr)) {
					payButton.setText("VIP\uff1a" + vipDateStr);
					payButton.getPaint().setFakeBoldText(true);
					payButton.setOnClickListener(null);
					recyclerView.setVisibility(View.GONE);
					aliLayout.setVisibility(View.GONE);
					wxLayout.setVisibility(View.GONE);
					vipHint.setText(getString(R.string.member_vip_hint, vipDateStr));
					vipHint.setVisibility(View.VISIBLE);
				}
			}
		}
		// 协议
		{
			TextView textView = (TextView) findViewById(R.id.tv_agree);
			ColorStateList textColors = UiHelper.createColorStateList(0x88FFFFFF, AppCompatDelegateImpl.Helpers.withAlpha(0x88FFFFFF, 0.5f), android.R.attr.state_pressed);
			textView.setTextColor(textColors);
			textView.setOnClickListener(this);
			textView.getPaint().setUnderlineText(true);
		}
		{
			TextView textView = (TextView) findViewById(R.id.tv_privacy);
			ColorStateList textColors = UiHelper.createColorStateList(0x88FFFFFF, AppCompatDelegateImpl.Helpers.withAlpha(0x88FFFFFF, 0.5f), android.R.attr.state_pressed);
			textView.setTextColor(textColors);
			textView.setOnClickListener(this);
			textView.getPaint().setUnderlineText(true);
		}
		// 数据
		new LoadDataThread().start();
		// 粗体样式
		tv1.getPaint().setFakeBoldText(true);
		tv2.getPaint().setFakeBoldText(true);
		tv3.getPaint().setFakeBoldText(true);
		tv4.getPaint().setFakeBoldText(true);
		tv5.getPaint().setFakeBoldText(true);
		tv6.getPaint().setFakeBoldText(true);
		// 文本大小
		tv1.setTextSize(5, 2.7f);
		// All of these sizes are in millimetres (unit 5), so the text scales with physical screen
		// size, not density.
		tv2.setTextSize(5, 2.7f);
		tv3.setTextSize(5, 2.7f);
		tv4.setTextSize(5, 2.7f);
		tv5.setTextSize(5, 2.7f);
		tv6.setTextSize(5, 2.7f);

		payButton.setTextSize(5, 2.8f);
		aliTextView.setTextSize(5, 2.1f);
		wxTextView.setTextSize(5, 2.1f);
		{
			TextView textView = (TextView) findViewById(R.id.tv_agree);
			textView.setTextSize(5, 1.4f);
		}
		{
			TextView textView = (TextView) findViewById(R.id.tv_privacy);
			textView.setTextSize(5, 1.4f);
		}
		// TruerActivity and WelcomeActivity hand the close button to delayed-start threads; every
		// other source, including none, shows it at once.
		vipHint.setTextSize(5, 2.7f);

		// 按来源控制关闭按钮的显示
		if (source == EntrySource.TruerActivity) {
			closeView.setVisibility(View.GONE);
			new PaymentDelayThread(this, closeView).start();
		} else if (source == EntrySource.WelcomeActivity) {
			new PaymentDelayThread2(this, closeView).start();
		} else {
			closeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pay, close, channel toggles and the two agreement links; the channel choice made here
	 * decides PayType.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_continue: {// 支付
			// The PayThread constructor shows the dialog and disables the button here on the UI
			// thread before the worker runs.
			new PayThread(aliLayout.isSelected() ? PayType.ALIPAY : PayType.WX).start();
		}
			break;
		case R.id.iv_sub: {// 返回
			// Arriving from WelcomeActivity, closing opens MainActivity and then plays the exit
			// slide, without any pay prompt.
			if (source != null && source == EntrySource.WelcomeActivity) {
				// 进入首页
				{
					Intent intent1 = new Intent(this, MainActivity.class);
					startActivity(intent1);
					onBackPressed();
				}
				return;
			}

			// Other sources may get a "continue paying" dialog first; the slide-out only runs when
			// none is shown.
			if (showPayPromptIfNeeded())
				return;

			onBackPressed();
		}
			break;
		case R.id.ll_ali:// 支付宝
		{
			aliLayout.setSelected(true);
			wxLayout.setSelected(false);
		}
			break;
		case R.id.ll_wx:// 微信
		{
			aliLayout.setSelected(false);
			wxLayout.setSelected(true);
		}
			break;
		case R.id.tv_agree: {// 用户协议
			Intent intent = new Intent(this, AgreementActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		}
			break;
		case R.id.tv_privacy: {
			Intent intent = new Intent(this, AgreementActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stays null when onCreate redirected an unauthenticated user, so nothing is unregistered
		// in that case.
		if (payResultReceiver != null) {
			getApplicationContext().unregisterReceiver(payResultReceiver);
			payResultReceiver = null;
		}

		// 释放截图
		BitmapCache2 bitmapCache = BitmapCache2.getInstance();
		// This activity owns the screenshot once it is shown: it recycles it and drops the cache
		// entry so the bitmap is not reused.
		WeakReference<Object> reference = bitmapCache.references.get(screenShotKey);
		if (reference != null) {
			Object cached = reference.get();
			if (cached != null && cached instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) cached;
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			reference.clear();
			bitmapCache.references.remove(screenShotKey);
		}
		System.gc();
	}

	/**
	 * 微信支付时，只刷新支付按钮
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 更新支付按钮（只有微信支付需要此处理）
		if (waitingForReturn) {
			// The flag is cleared first so that later resumes do not dismiss a dialog belonging to
			// a new payment.
			waitingForReturn = false;
			payButton.setEnabled(true);
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示提示继续支付提示（若有），返回是否显示了提示
	 */
	public boolean showPayPromptIfNeeded() {
		// Returns true only after a dialog is shown. A missing parameter or unparsable JSON falls
		// through to false, so callers go on with their normal action.
		if (wxPaySent)
			return false;

		if (source == null)
			return false;

		// For the chat quota orders from ResumeActivity, only SECOND_PAY_PROMPT_CHAT is checked;
		// the VIP check below is not reached on that path.
		if (source == EntrySource.ResumeActivity && (orderFrom.equals(ApiClient.QuotaType.FREE_CHAT_DIRECTLY.name()) || orderFrom.equals(ApiClient.QuotaType.FREE_CHAT_DAILY_MAX.name()))) {
			ArrayList<String> errors = new ArrayList<String>();
			HashMap<String, String> params = ApiClient.getInstance().getSysParams(errors);
			if (params.containsKey("SECOND_PAY_PROMPT_CHAT")) {
				try {
					String value = params.get("SECOND_PAY_PROMPT_CHAT");

					JSONObject json = new JSONObject(value);
					// The parameter value is a JSON object; AppUtils.getLocalizedText selects the
					// text shown in the dialog.
					String msg = AppUtils.getLocalizedText(json, "");

					ConfirmDialog dialog = new ConfirmDialog(this, "", msg, getString(R.string.warning_continue_pay), getString(R.string.close));
					dialog.show();
					dialog.listener = new MemberDialogListener(this);

					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Every other case prompts only non-VIP users, where a failed user lookup counts as
			// non-VIP.
			boolean isVip = false;
			ErrorInfo errorInfo = new ErrorInfo();
			UserProfile userProfile = ApiClient.getInstance().getLoginUser(errorInfo);
			if (userProfile != null) {
				if (!TextUtils.isEmpty(userProfile.getVipExpireDate())) {
					isVip = true;
				}
			}
			if (!isVip) {
				ArrayList<String> errors = new ArrayList<String>();
				HashMap<String, String> params = ApiClient.getInstance().getSysParams(errors);
				if (params.containsKey("SECOND_PAY_PROMPT")) {
					try {
						String value = params.get("SECOND_PAY_PROMPT");

						JSONObject json = new JSONObject(value);
						String msg = AppUtils.getLocalizedText(json, "");

						ConfirmDialog dialog = new ConfirmDialog(this, "", msg, getString(R.string.warning_continue_pay), getString(R.string.close));
						dialog.show();
						dialog.listener = new MemberDialogCallback(this);

						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return false;
	}

	/**
	 * Static accessors that let code holding only a MemberActivity reach its handler and pay
	 * button and set wxPaySent.
	 */
	public static MemberHandler getHandler(MemberActivity m) { return m.handler; }
	public static TextView getPayButton(MemberActivity m) { return m.payButton; }
	public static void setWxPaySent(MemberActivity m, boolean v) { m.wxPaySent = v; }
}
