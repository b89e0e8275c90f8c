// Stand-in for the Umeng social SDK's platform handlers (the sso and WeiXin handlers extend it):
// no platform is contacted, so adding and setting do nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void setTargetUrl(String url) {
	}

	public void setTitle(String title) {
	}
}
