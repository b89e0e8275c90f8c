/*
 * Handles share results from the Umeng social SDK. The three-argument constructor stores a content
 * type and target and points the share links at them through UMengShare. A successful share (code
 * 200) to one of four platforms asks the server to credit points to the logged-in user. On status
 * 1 it shows the server's Detail text and refreshes the balance. Other platforms, no login, or an
 * unfinished share each get a toast instead.
 */
package com.melvalia.umeng;

import android.content.Context;
import android.widget.Toast;

import com.melvalia.ad.DefinedOnPointsChangeListener;
import com.melvalia.ad.ssjj.offers.SsjjOffersManager;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quamelia.util.encoded.JScript;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListener implements SocializeListeners.SnsPostListener {
	
	private Context _Context;
	private int _Type; 
	private int _Target; 
	
	/**
	 * Leaves _Type and _Target at 0, and those zeros are what a later points request sends.
	 */
	public ShareListener(Context context){
		_Context = context;
	}
	
	public ShareListener(Context context,int type,int target){
		_Context = context;
		_Type = type;
		_Target = target;
		// Runs at construction, so the shared links carry this type and target before the share
		// starts.
		UMengShare.getInstance().SetShareUrlInfo(type,target);
	}
	
	@Override
	public void onStart() {
		Toast.makeText(_Context, "分享开始", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
		if (eCode == 200) {
			boolean isAddScore = false;
			// Only WEIXIN_CIRCLE, QZONE, TENCENT and SINA earn points; any other platform gets a
			// toast naming those four.
			if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				isAddScore = true;
			}else if (SHARE_MEDIA.QZONE == platform) {
				isAddScore = true;
			}else if (SHARE_MEDIA.TENCENT == platform) {
				isAddScore = true;
			}else if (SHARE_MEDIA.SINA == platform) {
				isAddScore = true;
			}else
			{
				Toast.makeText(_Context, "分享成功，分享到微信朋友圈、QQ空间、腾讯微博、新浪微博还可以加积分，赶快去分享吧",Toast.LENGTH_LONG).show();
			}
			
			if (isAddScore) {
				String  userAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
				// An empty account ID is treated the same as null, meaning not logged in.
				if (userAccountID != null && !userAccountID.equals("")) {
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(FunnyConfig.getInstance().AddInfoShare+
							   "?UserAccountID="+userAccountID+
							   "&Type="+String.valueOf(_Type)+
							   "&Target="+String.valueOf(_Target)+
							   "&Platform="+String.valueOf(platform.ordinal()), new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(String response) {
							
							String decoded = JScript.getInstance().unescape(response);
							try {
								JSONObject rJSON = new JSONObject(decoded);
								int status = Integer.parseInt(rJSON.getString("Status"));
								// Data is parsed before the switch, so a reply without a Data
								// object goes to the catch and shows no toast.
								JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
								switch (status) {
								case 10102:{
									Toast.makeText(MainActivity.context, dJSON.getString("Detail"), Toast.LENGTH_LONG).show();
									break;
								}
								case 1:{
									Toast.makeText(MainActivity.context, dJSON.getString("Detail"), 1500).show();
									//更新积分
									SsjjOffersManager.changePoints(0, new DefinedOnPointsChangeListener(false));
									break;
								}
								default:{
									Toast.makeText(MainActivity.context, dJSON.getString("Detail"), 1500).show();
									break;
								}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable error, String content) {
							// A failed credit request still reports the share itself as
							// successful.
							Toast.makeText(MainActivity.context, "分享成功", 1500).show();						
						}
						
					});
				}
				else
				{	
					Toast.makeText(_Context, "分享成功，登陆还有积分送，快去登陆吧！",2000).show();
				}
			}
		} else {
			Toast.makeText(_Context, "分享未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
