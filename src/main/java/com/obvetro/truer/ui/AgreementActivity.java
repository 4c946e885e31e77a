/*
 * Shows an agreement or privacy page, or a page named by the caller, in a WebView under a themed
 * title bar. onCreate reads the "type", "url" and "title" extras from the starting intent, and
 * type picks both the title text and the page to load. Only types 0, 1 and 4 are handled; any
 * other value leaves the title unset and loads nothing. The title-bar back button and the system
 * back key both go through onBackPressed, which steps back through WebView history before closing.
 */
package com.obvetro.truer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.AgreementWebViewClient;
import app.util.UiHelper;
import app.util.ApiClient;
import app.util.ServerConfig;
import app.dialog.LoadingDialog;

import com.obvetro.truer.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener
{
	public LinearLayout backLayout; //返回上一层界面
	public WebView webView; //网页
	public RelativeLayout titleLayout;
	public TextView titleText;
	public ZoomButtonsController zoomControls;
	public LoadingDialog helper;

	@Override
	public void onBackPressed()
	{
		// Pages opened inside the WebView are left one at a time, and the activity closes only
		// when there is no earlier page.
		if (this.webView.canGoBack()) this.webView.goBack(); //退回上个网页
		else
		{
			this.finish();

			// Zero for both resources turns off the exit transition, and it has to come right
			// after finish to apply to it.
			this.overridePendingTransition(0x00, 0x00);
		}
	}

	//点击事件
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_back: //返回
				this.onBackPressed();
				break;
		}
	}

	//初始化
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the base class and its style helper run with
		// the views already inflated.
		this.setContentView(R.layout.activity_agreement);

		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		// Defaults to 0, so an intent without this extra takes the type 0 title and page.
		int type = intent.getIntExtra("type", 0);
		// url and title are read for every type but used only when type is 4, and they may be null
		// otherwise.
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		AppCompatDelegateImpl.Helpers.color(R.color.theme);

		titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title);
		titleText = (TextView) this.findViewById(R.id.tv_title);
		
		
		if(type==0){
			titleText.setText(getString(R.string.agree_title_agree));
		}else if(type==1){
			titleText.setText(getString(R.string.agree_title_privacy));
		}else if(type==4){
			titleText.setText(title);
		}
		

		backLayout = (LinearLayout) this.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);

		ImageView imageBack = (ImageView) this.findViewById(R.id.iv_back);

		titleLayout.setBackgroundColor(AppCompatDelegateImpl.Helpers.color(R.color.theme));

		if (imageBack != null)
		{
			ViewGroup.LayoutParams lp = imageBack.getLayoutParams();
			lp.width = AppCompatDelegateImpl.Helpers.dp2px(26.0f);
			lp.height = AppCompatDelegateImpl.Helpers.dp2px(26.0f);

			int ps = AppCompatDelegateImpl.Helpers.dp2px(5.0f);
			imageBack.setPadding(ps, ps, ps, ps);

			imageBack.setImageDrawable(UiHelper.createStateDrawable(0xffffffff, 0x00ffffff,R.mipmap.back,R.mipmap.back,android.R.attr.state_pressed));
			
		}

		if (titleText != null)
		{
			// The size is in physical millimetres, so the title keeps the same real size at any
			// screen density.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.0f);
			titleText.getPaint().setFakeBoldText(true);
			titleText.setTextColor(0xffffffff);
		}

		webView = (WebView) this.findViewById(R.id.wv_help);
		this.helper = new LoadingDialog(this, true, true);
		
	
		webView.setWebViewClient(new AgreementWebViewClient(this)); //自定义的WebViewClient

		WebSettings settings = webView.getSettings();

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true); // 设置显示缩放按钮

		settings.setAppCachePath(this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		settings.setAppCacheEnabled(true);

		settings.setJavaScriptEnabled(true);

		ApiClient.getNetworkType();
		// Any network type other than the enum's first constant fetches pages fresh, and the first
		// constant reads cached pages before going to the network.
		if (ApiClient.getNetworkType().ordinal() != 0)
		{
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存,只从网络获取数据
		}
		else
		{
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先读取本地缓存数据
		}

		settings.setDisplayZoomControls(false);
		
		//根据当前显示语言进行加载对应的链接
		boolean isZhCn=AppCompatDelegateImpl.Helpers.isSimplifiedChinese();
		boolean isZhHant=AppCompatDelegateImpl.Helpers.isTraditionalChinese();
		// Traditional Chinese is tested before Simplified, so if both helpers report true the
		// Traditional page loads; any other language gets the default page.
		if(type==0){
			if(isZhHant){
				webView.loadUrl(ServerConfig.url("http://docs.example/" + "truer_EULA_zhhant.html"));
			}else if(isZhCn){
				webView.loadUrl(ServerConfig.url("http://docs.example/" + "truer_EULA_zhcn.html"));
			}else{
				webView.loadUrl(ServerConfig.url("http://docs.example/" + "truer_EULA.html"));
			}
		}else if(type==1){
			if(isZhHant){
				webView.loadUrl(ServerConfig.url("http://docs.example/" + "truer_privacy_zhhant.html"));
			}else if(isZhCn){
				webView.loadUrl(ServerConfig.url("http://docs.example/" + "truer_privacy_zhcn.html"));
			}else{
				webView.loadUrl(ServerConfig.url("http://docs.example/" + "truer_privacy.html"));
			}
		}else if(type==4){
			// The caller's url is loaded as given, without passing through ServerConfig.url.
			webView.loadUrl(url);
		}

		DisplayMetrics dm = MyApplication.appContext.getResources().getDisplayMetrics(); //得到分辨率

		float standardSize = 2.5f;
		float pixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, standardSize, dm);
		float scaledDensity = dm.scaledDensity;
		// 2.5 mm is converted to pixels, divided by scaledDensity and rounded by adding 0.5 before
		// truncating. With xdpi 320, 2.5 mm is about 31.5 px, and with scaledDensity 2.0 that
		// gives 15.75 + 0.5, truncated to 16.
		int currentSize = (int) (pixelSize / scaledDensity + 0.5f);
		settings.setDefaultFontSize(currentSize);
	}

	//触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);

		// zoomControls is hidden if set, and returning true marks every touch as consumed.
		if (this.zoomControls != null) this.zoomControls.setVisible(false);

		return true;
	}

	/**
	 * Returns the dialog created in onCreate, which is null if called before onCreate has run.
	 */
	public static LoadingDialog getHelper(AgreementActivity aa)
	{
		return aa.helper;
	}
}
