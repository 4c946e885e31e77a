/*
 * Keeps static references to the Application object and its context. In onCreate it initializes
 * JLibrary, starts Logger, registers CrashHandler and sets MobclickAgent page collection to
 * automatic mode.
 */
package com.obvetro.truer.ui;

import android.app.Application;

import app.util.CrashHandler;
import app.util.Logger;

import com.bun.miitmdid.core.JLibrary;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {
	
	public static MyApplication instance;
	public static android.content.Context appContext;
	
	public MyApplication() {
		// Set in the constructor, so getInstance returns this object even before onCreate.
		// appContext stays null until onCreate runs.
		instance = this;
	}
	
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		JLibrary.InitEntry(this);
		Logger.getInstance(this).start();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// 设置页面收集数据模式（自动模式）
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logger.getInstance(this).stop();
	}
}
