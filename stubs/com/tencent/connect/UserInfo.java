// Stand-in for the Tencent QQ connect SDK's UserInfo: getUserInfo reports the local identity's
// profile: nickname "QQ用户" plus the first 6 characters of its openid, and the app's own icon
// (a drawable:// address) as figureurl_qq_2.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final Context mContext;
	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mContext = context;
		mToken = token;
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("nickname", "QQ用户" + mToken.getOpenId().substring(0, 6));
			response.put("figureurl_qq_2", "drawable://" + mContext.getApplicationInfo().icon);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(response);
	}
}
