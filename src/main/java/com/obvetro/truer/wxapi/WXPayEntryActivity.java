/*
 * Receives WeChat Open SDK callbacks and turns a payment response into an app-wide broadcast.
 * onCreate and onNewIntent both hand their intent to the SDK with this activity as the handler,
 * and the SDK then calls onReq or onResp. For a pay response, onResp broadcasts payResultAction
 * with the SDK error code under "payresult" and finishes; any other response leaves the activity
 * open.
 */
package com.obvetro.truer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.util.CommonUtils;
import app.util.Logger;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	public IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent pointing at the latest callback when the activity
		// is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(payResultAction);
			intent.putExtra("payresult", resp.errCode);
			Logger.log("truer", resp.errCode + "," + resp.errStr);
			sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * Receivers that want the pay result must register for this action string.
	 */
	public static final String payResultAction = CommonUtils.buildAction(WXPayEntryActivity.class, new StringBuilder(), ".ACTION_PAY_RESULT_WECHAT");
}
