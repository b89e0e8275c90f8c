/*
 * Receives broadcasts; onReceive takes no action on the context or the intent it is given.
 */
package com.melvalia.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用广播接收器, 由 MainService 注册 "hlg.app.kejishenghuo" 广播
 */
public class FunnyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
