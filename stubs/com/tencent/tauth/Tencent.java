// Stand-in for the Tencent QQ connect SDK's Tencent: there is no QQ client or server, so login
// signs in at once with a local identity whose openid is an MD5 of the app id, the package name
// and the device's ANDROID_ID (stable on one device), and reports {"openid": ...}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tencent {

	private final String mAppId;
	private QQToken mToken;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return mToken != null;
	}

	public void logout(Context context) {
		mToken = null;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String openId = md5(mAppId + "|" + activity.getPackageName() + "|" + deviceId);
		mToken = new QQToken(openId);
		JSONObject response = new JSONObject();
		try {
			response.put("openid", openId);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(response);
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02X", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
