// Stand-in for the Tencent QQ connect SDK's QQToken: the signed-in session's openid.
package com.tencent.connect.auth;

public class QQToken {

	private final String mOpenId;

	public QQToken(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}
}
