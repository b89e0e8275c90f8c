// Stand-in for the Umeng social SDK's UMWXHandler: the WeChat share handler, doing nothing.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Activity activity, String appId) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
