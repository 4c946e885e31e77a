/*
 * Runs the main screen, where a PagerSlider with three titles drives a SwitcherView of three
 * FrameLayout containers, one per page. switchPage adds the find, voice and moment fragments to
 * those containers. It calls the entering page's load method and applies leave actions to the page
 * being left. onCreate resets stored filter conditions, requests location permissions, starts
 * IMService and registers a receiver for the force-downline broadcast. That receiver posts message
 * 0 to ForceLogoutHandler, which opens LoginActivity with a notice and clears the stored login
 * through logout. onResume and onPause repeat switchPage's enter and leave calls, but only for the
 * fragment on the current page.
 */
package com.obvetro.truer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import androidx.fragment.app.FragmentTransaction;

import app.db.ScannerDatabase;
import app.ui.callbacks.EmptyMainRunnable;
import app.ui.callbacks.FindFragment;
import app.ui.callbacks.LoginRedirectTask;
import app.ui.callbacks.MainPagerListener;
import app.ui.callbacks.MainSwitcherListener;
import app.ui.callbacks.MomentListFragment;
import app.ui.callbacks.ServiceBinder;
import app.ui.callbacks.SwipeVoiceFragment;
import app.util.AppPreferences;
import app.util.PermissionRequester;
import app.util.UiHelper;
import app.util.UpdateChecker;
import app.constant.ImClient;

import com.obvetro.truer.R;
import com.obvetro.truer.service.IMService;
import com.obvetro.util.LocUtil;
import com.obvetro.widget.PagerSlider;
import com.obvetro.widget.SwitcherView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	public SwitcherView switcherView;
	public PagerSlider pagerSlider;

    public ForceLogoutHandler handler;
	public MainBroadcastReceiver receiver;
	public ExecutorService executor;
	
	public UpdateChecker navigator;
	public LocUtil locUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		// Each create resets every KEY_CONDITION_* entry to false or empty, with each entry
		// committed synchronously on its own.
		AppPreferences.getInstance().preferences.edit().putBoolean("KEY_CONDITION_BOOLEAN", false).commit();
		AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_SEX", "").commit();
		AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_EXPECT", "").commit();
		AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_EMOTION", "").commit();
		AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_FIGURE", "").commit();
		AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_VIDEO", "").commit();
		// Used across the lifecycle: checkUpdate in onResume, reset in onStop, destroy in
		// onDestroy.
		navigator = new UpdateChecker(this);

		int REQUEST_CODE_GPS = 1;
		locUtil = new LocUtil();
		// Asks for fine and coarse location under code 1. The answers come back through
		// onRequestPermissionsResult and onActivityResult, which pass codes 0 and 1 to
		// PermissionRequester.
		PermissionRequester.requestPermissions(this, REQUEST_CODE_GPS, null,
											   new ServiceBinder(this), new EmptyMainRunnable(this),
											   new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION });
		
		startService(new Intent(this, IMService.class));
		
		executor = Executors.newSingleThreadExecutor();
		// The handler must exist before the receiver is registered, because onReceive posts to it.
		handler = new ForceLogoutHandler(this);
		receiver = new MainBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ImClient.forceDownlineAction);
		// Registered on the application context, so onDestroy must unregister on that same
		// context.
		getApplicationContext().registerReceiver(receiver, filter);
		
		
		ImageView left = (ImageView) findViewById(R.id.iv_left);
		// The left icon uses a pressed-state alpha selector over the main_myself image.
		StateListDrawable statebg = UiHelper.createAlphaSelector(20, R.mipmap.main_myself,android.R.attr.state_pressed);
		left.setImageDrawable(statebg);
		left.setOnClickListener(this);

		pagerSlider = (PagerSlider) findViewById(R.id.pagerSlider);

		ArrayList<String> titles = new ArrayList<String>();

		// Title order 0, 1, 2 must match getChildViewId and the page numbers in switchPage and the
		// lifecycle methods.
		titles.add(0, getString(R.string.main_slider_find));
		titles.add(1, getString(R.string.main_slider_voice));
		titles.add(2, getString(R.string.main_slider_moment));

		pagerSlider.setTextColor(Color.WHITE);
		pagerSlider.setSelectedTextColor(Color.WHITE);
		pagerSlider.setTextSize(AppCompatDelegateImpl.Helpers.mm2px(3.5f));
		pagerSlider.setSelectedTabTextSize(AppCompatDelegateImpl.Helpers.mm2px(4.5f));
		pagerSlider.setIndicatorColor(Color.WHITE);
		pagerSlider.setIndicatorHeight(AppCompatDelegateImpl.Helpers.dp2px(4f));
		pagerSlider.setIndicatorWidth(AppCompatDelegateImpl.Helpers.dp2px(10f));
		pagerSlider.setUnderlineHeight(0f);
		
		pagerSlider.setTitles(titles);
		pagerSlider.setSelectedPosition(0);
		pagerSlider.setListener(new MainPagerListener(this));

		switcherView = (SwitcherView) findViewById(R.id.switcherView);
		// One full-size container per title. Each gets its id from getChildViewId, so its fragment
		// can later be found by that id.
		for(int i = 0; i < titles.size(); i++){
			FrameLayout container = new FrameLayout(this);
			container.setId(getChildViewId(i));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			);
			switcherView.addView(container, params);
		}

		pagerSlider.setViewPager(switcherView);

		pagerSlider.setOnPageChangeListener(new MainSwitcherListener(this));

		// A cur of -1 matches no leave case, so this call only adds the fragments and shows page
		// 0.
		switchPage(-1, 0);
	}

	/**
	 * Maps pages 0 to 2 onto container ids. Any other value falls back to child1, so it resolves
	 * to the first page's container.
	 */
	public final int getChildViewId(int position){
		switch (position) {
		case 0:
			return R.id.child1;
		case 1:
			return R.id.child2;
		case 2:
			return R.id.child3;
		default:
			return R.id.child1;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		navigator.checkUpdate();
		
		// A new ScannerDatabase is opened on every resume to drop expired cache entries.
		ScannerDatabase db = new ScannerDatabase(this);
		db.clearExpiredCache();
		
		if(!AppPreferences.getInstance().getBoolean("KEY_BOL_ACC_LOADED")) {
			// Queued on the single-thread executor, so repeated resumes before the account flag is
			// set run one task after another.
			executor.execute(new LoginRedirectTask(this));
		}

        // Only the fragment on the current page gets its resume call, using the same method
        // switchPage calls when that page is entered.
        FindFragment ff = (FindFragment) getSupportFragmentManager().findFragmentById(getChildViewId(0));
        if (ff != null && ff.isAdded()) {
            if (switcherView.getCurrentId() == 0) {
                ff.updateLoginState();
            }
        }

		SwipeVoiceFragment vf = (SwipeVoiceFragment) getSupportFragmentManager().findFragmentById(getChildViewId(1));
		if (vf != null && vf.isAdded()) {
			if (switcherView.getCurrentId() == 1) {
				vf.loadMoment();
			}
		}

		MomentListFragment mf = (MomentListFragment) getSupportFragmentManager().findFragmentById(getChildViewId(2));
		if (mf != null && mf.isAdded()) {
			if (switcherView.getCurrentId() == 2) {
				mf.loadMoreMoments();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only codes 0 and 1 go to PermissionRequester. Other codes end with the superclass
		// handling.
		if (requestCode == 0 || requestCode == 1) {
			PermissionRequester.dispatchPendingResult(this, requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if (requestCode == 0 || requestCode == 1) {
			PermissionRequester.onPermissionsResult(this, requestCode, permissions);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

    @Override
	public void onStop() {
		super.onStop();
		navigator.reset();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors switchPage's leave actions, applied only to the page currently shown.
		FindFragment ff = (FindFragment) getSupportFragmentManager().findFragmentById(getChildViewId(0));
		if (ff != null && ff.isAdded()) {
			if (switcherView.getCurrentId() == 0) {
				ff.canClick = false;
				if(ff.topIcon != null) {
					ff.topIcon.setVisibility(View.GONE);
				}
				if(ff.topCheck != null){
					ff.topCheck.setVisibility(View.GONE);
				}
			}
		}

		SwipeVoiceFragment vf = (SwipeVoiceFragment) getSupportFragmentManager().findFragmentById(getChildViewId(1));
		if (vf != null && vf.isAdded()) {
			if (switcherView.getCurrentId() == 1) {
				vf.played = false;
				vf.startPlayback();
			}
		}

		MomentListFragment mf = (MomentListFragment) getSupportFragmentManager().findFragmentById(getChildViewId(2));
		if (mf != null && mf.isAdded()) {
			if (switcherView.getCurrentId() == 2) {
				mf.enabled = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		// The null check and the reset to null mean the receiver is unregistered at most once.
		super.onDestroy();
		
		if (receiver != null) {
			getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
		
		locUtil.stopLocation();
		navigator.destroy();
		// shutdownNow drops queued tasks and interrupts a running LoginRedirectTask.
		executor.shutdownNow();
	}

    public void switchPage(int cur, int target) {
	    // 初始化Fragment
	    FindFragment findFragment = (FindFragment) getSupportFragmentManager().findFragmentById(getChildViewId(0));
	    // Each fragment is added only when its container has none, so calling switchPage again
	    // never stacks a second copy.
	    if (findFragment == null || !findFragment.isAdded()) {
	        findFragment = new FindFragment();
            FragmentTransaction findTransaction = getSupportFragmentManager().beginTransaction();
            findTransaction.add(getChildViewId(0), findFragment);
            // commit schedules the transaction rather than running it at once.
            findTransaction.commit();
        }
        SwipeVoiceFragment voiceFragment = (SwipeVoiceFragment) getSupportFragmentManager().findFragmentById(getChildViewId(1));
        if (voiceFragment == null || !voiceFragment.isAdded()) {
            voiceFragment = new SwipeVoiceFragment();
            FragmentTransaction voiceTransaction = getSupportFragmentManager().beginTransaction();
            voiceTransaction.add(getChildViewId(1), voiceFragment);
            voiceTransaction.commit();
        }
        MomentListFragment momentFragment = (MomentListFragment) getSupportFragmentManager().findFragmentById(getChildViewId(2));
        if (momentFragment == null || !momentFragment.isAdded()) {
            momentFragment = new MomentListFragment();
            FragmentTransaction momentTransaction = getSupportFragmentManager().beginTransaction();
            momentTransaction.add(getChildViewId(2), momentFragment);
            momentTransaction.commit();
        }

        // The entering page is looked up again. On the very first call a fragment just committed
        // may not be findable yet, and the null check then skips its load call.
        switch (target) { // 显示出来
            case 0:
                findFragment = (FindFragment) getSupportFragmentManager().findFragmentById(getChildViewId(0));
                if (findFragment != null && findFragment.isAdded()) {
                    findFragment.updateLoginState();
                }
                break;
            case 1:
                voiceFragment = (SwipeVoiceFragment) getSupportFragmentManager().findFragmentById(getChildViewId(1));
                if (voiceFragment != null && voiceFragment.isAdded()) {
                    voiceFragment.loadMoment();
                }
                break;
            case 2:
                momentFragment = (MomentListFragment) getSupportFragmentManager().findFragmentById(getChildViewId(2));
                if (momentFragment != null && momentFragment.isAdded()) {
                    momentFragment.loadMoreMoments();
                }
                break;
        }

        // Leave actions for the page being left. Page 0 disables clicks and hides the top views,
        // page 1 resets played and calls startPlayback, and page 2 clears enabled.
        switch (cur) { // 隐藏走
            case 0:
                findFragment = (FindFragment) getSupportFragmentManager().findFragmentById(getChildViewId(0));
                if (findFragment != null && findFragment.isAdded()) {
                    findFragment.canClick = false;
                    if (findFragment.topIcon != null) {
                        findFragment.topIcon.setVisibility(View.GONE);
                    }
                    if (findFragment.topCheck != null) {
                        findFragment.topCheck.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                voiceFragment = (SwipeVoiceFragment) getSupportFragmentManager().findFragmentById(getChildViewId(1));
                if (voiceFragment != null && voiceFragment.isAdded()) {
                    voiceFragment.played = false;
                    voiceFragment.startPlayback();
                }
                break;
            case 2:
                momentFragment = (MomentListFragment) getSupportFragmentManager().findFragmentById(getChildViewId(2));
                if (momentFragment != null && momentFragment.isAdded()) {
                    momentFragment.enabled = false;
                }
                break;
        }

        // Unknown targets fall back to the first page
        int page = 0;
        // For example, target 5 gets no enter call above and lands on page 0 here.
        switch (target) {
            case 1:
                page = 1;
                break;
            case 2:
                page = 2;
                break;
        }

        // Moves the switcher only when it is not already on the chosen page.
        if (switcherView.getCurrentId() != page) {
            switcherView.setCurrentPage(page);
        }
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.iv_left:
			startActivity(new Intent(MainActivity.this, MyselfActivity.class));
			// Passing 0 and 0 opens MyselfActivity with no transition animation.
			overridePendingTransition(0, 0);
			break;
		}
	}

	/**
	 * Static and holding only a weak reference, so a queued message does not keep a destroyed
	 * activity alive. The isActivityGone check stops work in that case.
	 */
	private static class ForceLogoutHandler extends Handler {
		public WeakReference<MainActivity> activityRef;
		
		public ForceLogoutHandler(MainActivity activity) {
			activityRef = new WeakReference<MainActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Activity activity = activityRef.get();
			
			if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) {
				return;
			}
			
			// LoginActivity is started with the force-down notice before the stored login is
			// cleared.
			if (msg.what == 0) {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("EXTRA_STR_NOTICE", activity.getString(R.string.warning_force_down_hint));
				activity.startActivity(intent);
				MainActivity.logout(activity);
			}
		}
	}
	
	/**
	 * 注销登陆
	 */
	public static void logout(Activity context) {
		// Clears the user id to -1, empties the password and marks the user logged out, each with
		// its own synchronous commit.
		AppPreferences.getInstance().preferences.edit().putLong("KEY_UINFO_LON_USERID", -1L).commit();
		AppPreferences.getInstance().preferences.edit().putString("KEY_UINFO_STR_PSW", "").commit();
		AppPreferences.getInstance().preferences.edit().putBoolean("KEY_UINFO_BOL_LOGIND", false).commit();
		// IMService is started again after the stored login is cleared.
		context.startService(new Intent(context, IMService.class));
	}
	
	private class MainBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or empty action is ignored before the action is compared.
			if(intent == null) return;
			
			String action = intent.getAction();
			
			if (TextUtils.isEmpty(action)) return;
			
			if (action.equals(ImClient.forceDownlineAction)) {
				// 账号在其它设备登陆
				handler.sendEmptyMessage(0);
			}
		}
		
	}

	public static LocUtil getLocUtil(MainActivity m) { return m.locUtil; }
}
