/*
 * Sends an incoming WeChat request to MainActivity or LoginActivity, depending on the cached login
 * status of the current user. It passes a WeChat response on to the parent handler. Both handlers
 * call finish() after handing off.
 */
package com.zenlavex.homemate.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.user.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 接收微信的回调，判断当前应返回的页面，然后启动相应的页面
 */

public class WXEntryActivity extends WXCallbackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		String userName = UserCache.getCurrentUserName(this);
		int loginStatus = UserCache.getLoginStatus(this, userName);
		Intent intent;
		if (loginStatus == 0 || loginStatus == -1) { //登录状态为0或-1时启动MainActivity
			intent = new Intent(WXEntryActivity.this, MainActivity.class);
		} else { //其他状态启动LoginActivity
			intent = new Intent(WXEntryActivity.this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing removes this entry activity from the back stack once the target page is
		// started.
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		//捕获处理微信回调时抛出的异常
		try {
			super.onResp(baseResp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

}
