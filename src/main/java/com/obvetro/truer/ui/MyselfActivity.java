/*
 * Shows the signed-in user's own profile screen. When the stored login flag is false, onCreate
 * sends the user to TruerActivity and finishes. Otherwise it binds the views, wires the click and
 * touch listeners, and starts a LoadUserThread that fetches the account off the main thread. That
 * thread writes the shared user field and then posts message 1 (success) or 0 (first error text)
 * to MessageHandler. On the main thread, MessageHandler either fills the views or shows an error
 * dialog. Message 2 starts a new load; onActivityResult and the like-count broadcast receiver send
 * it.
 */
package com.obvetro.truer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import app.model.ErrorInfo;
import app.model.UserProfile;
import app.model.Video;
import app.ui.callbacks.MyselfRefreshListener;
import app.ui.callbacks.MyselfSubmitCallback;
import app.ui.callbacks.MyselfTapListener;
import app.util.ApiClient;
import app.util.AppPreferences;
import app.util.BitmapCache2;
import app.util.FileUtils;
import app.util.UiHelper;
import app.dialog.VerifyDialog;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyselfActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {

   public RelativeLayout coinLayout;
   public RelativeLayout myLikeLayout;
   public RelativeLayout likeMeLayout;
   public RelativeLayout momentsLayout;
   public ConstraintLayout titleLayout;
   public ImageView headView;
   public ImageView settingsView;
   public TextView vipSettingsView;
   public TextView dateView;
   public TextView nameView;
   public TextView coinCountView;
   public TextView myLikeCountView;
   public TextView likeMeCountView;
   public TextView momentsCountView;
   public TextView closeView;
   public ImageView compileView;
   public ImageView vipView;
   public SwipeRefreshLayout refreshLayout;
   public TextView auditStatusView;
   /**
    * Created only after the login check passes, so it stays null when onCreate redirects to login.
    */
   public MessageHandler handler;
   /**
    * Also created only after the login check, which is why onDestroy tests it for null before
    * unregistering.
    */
   public MyBroadcastReceiver receiver;
   /**
    * Null until the first load finishes. LoadUserThread writes it off the main thread, and
    * onActivityResult can replace it. onClick and MessageHandler read it.
    */
   public UserProfile user;
   /**
    * Set only when a like-me tap opens the membership screen with request code 0, so that tap can
    * be repeated after a successful purchase. It is cleared after that result whatever the
    * outcome.
    */
   public View pendingView;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      setContentView(R.layout.activity_myself);
      super.onCreate(savedInstanceState);

      closeView = (TextView) findViewById(R.id.tv_close);

      // Everything below depends on this flag. When it is false, the login screen is opened,
      // tagged with this screen as its source, and onCreate returns before any view, handler or
      // receiver is set up.
      final boolean isLogin = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
      if (!isLogin) {
         // 登录
         final Intent intent = new Intent(this, TruerActivity.class);
         intent.putExtra("source", TruerActivity.EntrySource.MySelfActivity.name());
         startActivity(intent);
         finish();
         return;
      }

      handler = new MessageHandler(this);

      // 注册广播接收者
      receiver = new MyBroadcastReceiver();
      final IntentFilter filter = new IntentFilter();
      filter.addAction("ACTION_LIKE_COUNT_CHANGE");
      // Registered on the application context, so onDestroy unregisters it on that same context.
      getApplicationContext().registerReceiver(receiver, filter);

      auditStatusView = (TextView)findViewById(R.id.tv_auditStatus);
      auditStatusView.setText("");
      headView = (ImageView) findViewById(R.id.myself_head);
      dateView = (TextView) findViewById(R.id.myself_date);

      // 按下状态使用不同的文字颜色
      final ColorStateList colorStateList = UiHelper.createColorStateList(-1, 301989887, android.R.attr.state_pressed);
      dateView.setTextColor(colorStateList);

      nameView = (TextView) findViewById(R.id.myself_name);
      settingsView = (ImageView) findViewById(R.id.myself_settings);
      coinLayout = (RelativeLayout) findViewById(R.id.coin_layout);
      myLikeLayout = (RelativeLayout) findViewById(R.id.mylike_layout);
      likeMeLayout = (RelativeLayout) findViewById(R.id.likeme_layout);
      momentsLayout = (RelativeLayout) findViewById(R.id.moments_layout);
      titleLayout = (ConstraintLayout) findViewById(R.id.rl_title);
      vipSettingsView = (TextView) findViewById(R.id.myself_vip_settings);
      coinCountView = (TextView) findViewById(R.id.myself_coin_number);
      myLikeCountView = (TextView) findViewById(R.id.myself_mylike_number);
      likeMeCountView = (TextView) findViewById(R.id.myself_likeme_number);
      momentsCountView = (TextView) findViewById(R.id.myself_moments_number);
      vipView = (ImageView) findViewById(R.id.vip_myself);
      // Stays hidden until MessageHandler finds a non-empty VIP expiry date.
      vipView.setVisibility(View.GONE);

      compileView = (ImageView) findViewById(R.id.compile_myself);
      StateListDrawable drawable = UiHelper.createImageSelector(-1, 301989887, R.mipmap.resume_sign, R.mipmap.resume_sign, android.R.attr.state_pressed, 1140850688, 0.2f);
      compileView.setImageDrawable(drawable);

      // 会员
      final RelativeLayout rlMember = (RelativeLayout)findViewById(R.id.rl_member);
      rlMember.setOnClickListener(this);

      StateListDrawable tempStateDrawable = UiHelper.createStateDrawable(-1, -7829368, R.mipmap.myself_settings, R.mipmap.myself_settings, android.R.attr.state_pressed);
      settingsView.setImageDrawable(tempStateDrawable);
      settingsView.setOnClickListener(this);
      coinLayout.setOnClickListener(this);
      myLikeLayout.setOnClickListener(this);
      likeMeLayout.setOnClickListener(this);
      momentsLayout.setOnClickListener(this);
      titleLayout.setOnClickListener(this);

      // These layouts have both click and touch listeners. onTouch returns false, so the click
      // still fires after the press animation.
      coinLayout.setOnTouchListener(this);
      momentsLayout.setOnTouchListener(this);
      likeMeLayout.setOnTouchListener(this);
      myLikeLayout.setOnTouchListener(this);
      rlMember.setOnTouchListener(this);

      final RelativeLayout rlVideoAuth = (RelativeLayout)findViewById(R.id.video_layout);
      rlVideoAuth.setOnClickListener(this);
      rlVideoAuth.setOnTouchListener(this);



      refreshLayout = findViewById(R.id.swipeRefreshLayout);
      refreshLayout.setColorSchemeColors(AppCompatDelegateImpl.Helpers.color(R.color.theme));
      refreshLayout.setOnRefreshListener(new MyselfRefreshListener(this));

      final ScrollView sv = findViewById(R.id.sv);
      sv.setOnTouchListener(new MyselfTapListener(this));


      // First profile load; its outcome comes back to MessageHandler as message 1 or 0.
      new LoadUserThread().start();


   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request codes: 0 is the membership screen opened from the like-me entry, 1 is the moments
      // list, and 2 is the personal information page.
      switch (requestCode) {
         case 0:
            if (resultCode == RESULT_OK) {
               // Only a like-me tap sets pendingView. Before the click is replayed, user is
               // replaced with ApiClient's login user, so the replayed onClick checks the VIP
               // expiry date again. Message 2 then reloads all views in the background.
               if (pendingView != null) {
                  user = ApiClient.getInstance().getLoginUser(new ErrorInfo());
                  pendingView.performClick();
                  handler.sendEmptyMessage(2);
               }
            }
            pendingView = null;
            break;
         case 1:
            // 获取时刻数量
            if (resultCode == RESULT_OK) {
               // Message 2 reloads the whole profile in the background, the moments counter
               // included.
               handler.sendEmptyMessage(2);
            }
            break;
         case 2:
            // 从个人信息页面返回
            if (resultCode == RESULT_OK) {
               handler.sendEmptyMessage(2);
            }
            break;
      }
   }

   /**
    * Both rounded backgrounds (radius 50dp) are built on every touch event. ACTION_DOWN shrinks
    * the view to 95% and applies the pressed one. ACTION_UP or ACTION_CANCEL restores full scale
    * and applies the normal one. Returning false leaves the event unconsumed, so the click
    * listener still runs.
    */
   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
      GradientDrawable animationDrawablePress = UiHelper.createRoundedDrawable(-334746, (float) AppCompatDelegateImpl.Helpers.dp2px(50.0f));
      GradientDrawable animationDrawableNormal = UiHelper.createRoundedDrawable(-266061, (float) AppCompatDelegateImpl.Helpers.dp2px(50.0f));
      switch (motionEvent.getAction()) {
         case MotionEvent.ACTION_DOWN:
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
            view.setBackground(animationDrawablePress);
            break;
         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP:
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setBackground(animationDrawableNormal);
            break;
         default:
            break;
      }
      return false;
   }

   @Override
   public void onBackPressed() {
      // Finishes without setting a result.
      finish();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.myself_settings:
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            break;
         case R.id.coin_layout:
            Intent i = new Intent(this, CoinActivity.class);
            i.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.SELF_RECHARGE_IN_MYSELF.name());
            startActivity(i);
            overridePendingTransition(0, 0);
            break;
         case R.id.moments_layout:
            Intent momentIntent = new Intent(this, FollowActivity.class);
            momentIntent.putExtra("EXTRA_STR_TYPE", FollowActivity.MomentType.MyMoment.name());
            // Request code 1 makes onActivityResult reload the profile when the moments screen
            // returns RESULT_OK.
            startActivityForResult(momentIntent, 1);
            overridePendingTransition(0, 0);
            break;
         case R.id.mylike_layout:
            Intent myLikeIntent = new Intent(this, MyLikeActivity.class);
            myLikeIntent.putExtra("user", user);
            startActivity(myLikeIntent);
            overridePendingTransition(0, 0);
            break;
         case R.id.likeme_layout:
            // Ignored until the first profile load has set user.
            if (user == null) {
               return;
            }
            // An empty expiry date means no membership. This screen is screenshotted and cached
            // under MemberActivity's key, and the membership screen opens with request code 0. The
            // tapped view is kept so onActivityResult can repeat the tap after a purchase.
            if (TextUtils.isEmpty(user.getVipExpireDate())) {
               Bitmap bitmap = AppCompatDelegateImpl.Helpers.screenshot(this);
               BitmapCache2.getInstance().put(MemberActivity.screenShotKey, bitmap);

               Intent vipIntent = new Intent(this, MemberActivity.class);
               vipIntent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.VIEW_LIKE_ME.name());
               vipIntent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.MySelfActivity.name());
               startActivityForResult(vipIntent, 0);
               overridePendingTransition(0, 0);
               pendingView = v;
               return;
            }

            Intent likeMeIntent = new Intent(this, LikeMeActivity.class);
            likeMeIntent.putExtra("user", user);
            startActivity(likeMeIntent);
            overridePendingTransition(0, 0);
            break;
         case R.id.rl_title:
            Intent infoIntent = new Intent(this, InformationActivity.class);
            // Request code 2 makes a successful return from the information page trigger a reload.
            startActivityForResult(infoIntent, 2);
            overridePendingTransition(0, 0);
            break;
         case R.id.rl_member:
            // 截图
            Bitmap bitmap = AppCompatDelegateImpl.Helpers.screenshot(this);
            BitmapCache2.getInstance().put(MemberActivity.screenShotKey, bitmap);

            Intent vipIntent = new Intent(this, MemberActivity.class);
            vipIntent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.SELF_RECHARGE.name());
            vipIntent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.MySelfActivity.name());
            // Started without a result, unlike the like-me path, so returning from it triggers no
            // reload.
            startActivity(vipIntent);
            overridePendingTransition(0, 0);
            break;
         case R.id.video_layout:
            if (user == null) {
               break;
            }
            // The dialog is built from the user's top head video authorization. Exceptions thrown
            // while showing it are only logged, and its submit callback is attached after showing.
            Video video = user.getTopHeadVideoAuthorization();

            VerifyDialog dlg = new VerifyDialog(this, video);
            try {
               if (dlg.dialog != null) {
                  dlg.dialog.show();
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
            dlg.listener = new MyselfSubmitCallback(this);
            break;
      }
   }

   /**
    * Performs the account fetch on its own thread and reports only through the handler. If the
    * error list has any entry, what=0 carries the first message, even though user has already been
    * assigned. An empty list gives what=1.
    */
   private class LoadUserThread extends Thread {

      @Override
      public void run() {
         // 获取用户信息
         final ArrayList<String> errorList = new ArrayList<>();
         user = ApiClient.getInstance().getAccountInfo(errorList);

         final Message msg = handler.obtainMessage();
         if (errorList.size() > 0) {
            msg.what = 0;
            msg.obj = errorList.get(0);
         } else {
            msg.what = 1;
         }
         handler.sendMessage(msg);
      }
   }

   /**
    * Holds the activity weakly so that queued messages don't keep a finished screen alive. Each
    * message is dropped once isActivityGone reports the activity as gone.
    */
   public static class MessageHandler extends Handler {

      public WeakReference<MyselfActivity> activityRef;

      public MessageHandler(final MyselfActivity activity) {
         activityRef = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         final MyselfActivity activity = activityRef.get();
         if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) {
            return;
         }

         switch (msg.what) {
            case 1:
               if (activity.refreshLayout.isRefreshing()) {
                  activity.refreshLayout.setRefreshing(false);
               }

               // The audit label defaults to "to submit". A verification video saved locally in
               // the videoVerify file keeps that default. Only when no local file exists does the
               // server status of the top head video choose pending, not passed or passed.
               int auditStatus = R.string.verify_to_submit;

               // 没有已提交的认证视频
               File videoFile = new File(FileUtils.getExternalFilesDir("videoVerify"), "videoVerify");
               Video video = (Video) FileUtils.readObject(videoFile);
               Video topHeadVideoAuth = activity.user.getTopHeadVideoAuthorization();
               if (video == null && topHeadVideoAuth != null) {
                  if (topHeadVideoAuth.status == Video.VideoStatus.PENDING) {
                     auditStatus = R.string.verify_to_audit;
                  } else if (topHeadVideoAuth.status == Video.VideoStatus.UNAUTHORIZED) {
                     auditStatus = R.string.verify_audit_not_pass;
                  } else if (topHeadVideoAuth.status == Video.VideoStatus.AUTHORIZED) {
                     auditStatus = R.string.verify_audit_pass;
                  }
               }
               activity.auditStatusView.setText(auditStatus);

               // An empty expiry date shows the join-membership label and hides the VIP badge.
               // Otherwise the date itself is shown with the badge.
               if (activity.user.getVipExpireDate().isEmpty()) {
                  activity.vipSettingsView.setText("成为会员");
                  activity.vipView.setVisibility(View.GONE);
               } else {
                  activity.vipSettingsView.setText(activity.user.getVipExpireDate());
                  activity.vipView.setVisibility(View.VISIBLE);
               }

               activity.nameView.setText(activity.user.name);

               String headUrl = activity.user.headImgUrl;
               Glide.with(MyApplication.instance).load(headUrl).into(activity.headView);

               activity.coinCountView.setText(String.valueOf(activity.user.currentCoin));
               // Negative counts are displayed as 0; for example, a likedCount of -1 shows "0".
               // The same rule applies to likeCount below.
               if (activity.user.likedCount >= 0L) {
                  activity.likeMeCountView.setText(String.valueOf(activity.user.likedCount));
               } else {
                  activity.likeMeCountView.setText(String.valueOf(0));
               }
               if (activity.user.likeCount >= 0L) {
                  activity.myLikeCountView.setText(String.valueOf(activity.user.likeCount));
               } else {
                  activity.myLikeCountView.setText(String.valueOf(0));
               }
               activity.momentsCountView.setText(String.valueOf(activity.user.momentCount));
               break;
            case 2:
               // Starts a fresh load; its result returns here as message 1 or 0.
               activity.new LoadUserThread().start();
               break;
            case 0:
               // Stops any pull-to-refresh spinner, then shows the first error text from
               // LoadUserThread in a confirm dialog.
               if (activity.refreshLayout.isRefreshing()) {
                  activity.refreshLayout.setRefreshing(false);
               }

               String errContent = (String) msg.obj;
               final ConfirmDialog dialog = new ConfirmDialog(activity, "", errContent, activity.getString(R.string.warning_i_know), "");
               dialog.show();
         }
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // receiver is null when onCreate returned early for the login redirect, so it is
      // unregistered only if it was registered.
      if (receiver != null) {
         getApplicationContext().unregisterReceiver(receiver);
         receiver = null;
      }
   }

   /**
    * Inner class so it can update user and the views. Inside onReceive it asks the handler for a
    * background reload of the profile.
    */
   public class MyBroadcastReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent == null) {
            return;
         }

         // 获取Action
         final String action = intent.getAction();
         if (TextUtils.isEmpty(action)) {
            return;
         }

         // The broadcast carries no count. A full background reload picks up the new like numbers.
         if (action.equals("ACTION_LIKE_COUNT_CHANGE")) {
            handler.sendEmptyMessage(2);
         }
      }
   }

    /**
     * Static accessors that let code outside this class read these fields.
     */
    public static TextView getAuditStatusView(MyselfActivity m) { return m.auditStatusView; }
    public static TextView getCloseView(MyselfActivity m) { return m.closeView; }
    public static MessageHandler getHandler(MyselfActivity m) { return m.handler; }
    public static SwipeRefreshLayout getRefreshLayout(MyselfActivity m) { return m.refreshLayout; }
    public static UserProfile getUser(MyselfActivity m) { return m.user; }
}
