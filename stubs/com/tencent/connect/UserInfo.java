// Stand-in for the Tencent QQ connect SDK's UserInfo: getUserInfo reports the local identity's
// profile: nickname "QQ用户" plus the first 6 characters of its openid, and as figureurl_qq_2 a
// placeholder head image (one solid colour, a PNG in the app's cache folder, as a file:// address).
package com.tencent.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
			response.put("figureurl_qq_2", "file://" + headImage().getPath());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(response);
	}

	private File headImage() {
		File file = new File(mContext.getCacheDir(), "qq_head.png");
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(18, 150, 219));
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}
}
