/*
 * Runs as an unbound background service that registers a broadcast receiver and schedules two
 * Runnables on its Handler. runnable sends a device registration request on each pass while no
 * default app account ID is stored, saves the returned AppAccountID, and reschedules itself with a
 * growing delay. rPushOpenApp reports an app open once the network is up, retrying with a growing
 * delay until then. onDestroy unregisters the receiver and removes both callbacks, matching what
 * onCreate started.
 */
package com.melvalia.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.melvalia.broadcastreceiver.FunnyBroadcastReceiver;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quamelia.util.device.AndroidDevice;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.encoded.MD5Coder;
import com.quamelia.util.net.NetHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service {

	/**
	 * Created on the thread that builds the service, so posted Runnables run there; the worker
	 * threads only use it to post back.
	 */
	Handler handler = new Handler();	
	/**
	 * Delay before the next registration pass; it starts at 0 so the first pass runs immediately.
	 */
	long delayedTime = 0 ;
	int pushOpenAppDelayedTime = 6000;
	FunnyBroadcastReceiver receiver = new FunnyBroadcastReceiver();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hlg.app.kejishenghuo");
		registerReceiver(receiver, intentFilter);
			
		// 自动注册设备
		handler.postDelayed(runnable, delayedTime);
		// 自动记录打开软件信息
		handler.postDelayed(rPushOpenApp, pushOpenAppDelayedTime);
	}

	@Override
	public void onStart(Intent intent, int startid) {
	
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(rPushOpenApp);
	}
	
	//自动注册设备信息到服务器
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new Thread(){
				public void run(){
					if(NetHelper.getInstance().isNetwork(MainService.this)){
						// While online the delay grows by 10000 ms per pass: 0, 10000, 20000 and
						// so on, up to 600000 ms (ten minutes), where it stays.
						if(delayedTime<600000){
							delayedTime = delayedTime+10000;//网络联通时每隔十分钟执行一次
						}					
						// 设备尚未注册时调用接口注册当前设备
						if(FunnyConfig.getInstance().getAppAccountIDDefault(MainService.this)==null){
							RequestParams rps = new RequestParams();
							rps.add("DeviceID", MD5Coder.getInstance().MakeMD5(AndroidDevice.getInstance().getAndroidDeviceID(MainService.this))); //deviceID
							rps.add("DeviceInfo", AndroidDevice.getInstance().getAndroidDeviceInfo(MainService.this)); //DeviceInfo
							String vc = FunnyConfig.getInstance().VersionCode; 
							rps.add("VersionCode",vc);	
							AsyncHttpClient client = new AsyncHttpClient();
							client.post(FunnyConfig.getInstance().RegisterDeviceAPI,rps, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(String response) {
									
									String decoded = JScript.getInstance().unescape(response);
									try {
										JSONObject rJSON = new JSONObject(decoded);
										// Status 1 and status 10101 both store the AppAccountID
										// from the Data object. Any other status stores nothing,
										// so the next pass sends the request again.
										int status = Integer.parseInt(rJSON.getString("Status"));	
										switch (status) {
											case 10101:
											case 1:
											{
												JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
												FunnyConfig.getInstance().setAppAccountID(MainActivity.context, dJSON.getString("AppAccountID")); //设置当前登陆设备的默认AppAccountID
												break;
											}
											default:
												break;
										}
									} catch (JSONException e) {
										
										e.printStackTrace();
									}
								}		
							});
						}
					}
					// Reschedules whether or not the network was up; an offline pass keeps the
					// previous delay unchanged.
					handler.postDelayed(runnable, delayedTime);
				}
			}.start();			
		}		
	};
	
	Runnable runTest = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(MainService.this, "Test。。。",1500).show();
			handler.postDelayed(runTest, 5000);
		}
	};
	
	Runnable rPushOpenApp = new Runnable() {
		@Override
		public void run() {
			new Thread(){
				public void run(){
					if(NetHelper.getInstance().isNetwork(MainService.this)){	
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(FunnyConfig.getInstance().PushOpenAppInfo+"?AppAccountID="+FunnyConfig.getInstance().getAppAccountID(MainService.this), new AsyncHttpResponseHandler(){
						});
					}
					else
					{
						// Offline retries wait 6000, then 11000, then 16000 ms and so on, with no
						// upper limit. Once online, the request is sent and nothing is reposted,
						// so the open is reported once per service creation.
						pushOpenAppDelayedTime = pushOpenAppDelayedTime + 5000;
						handler.postDelayed(rPushOpenApp, pushOpenAppDelayedTime);
					}
				}
			}.start();			
		}		
	};

}
