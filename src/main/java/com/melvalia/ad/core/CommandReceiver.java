/*
 * Broadcast receiver that logs each command and compares its action with the open, close, start
 * and stop actions the service derives from the given context.
 */
package com.melvalia.ad.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvalia.ad.ftnn.util.AdLog;

class CommandReceiver extends BroadcastReceiver
{
	final SsjjAdService service;

	CommandReceiver(SsjjAdService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		AdLog.log(SsjjAdService.TAG, "on cmd");

		// Each action string is built per context, so the comparisons are made in a fixed order:
		// open, close, start, stop.
		if (action.equals(SsjjAdService.getOpenAction(context)))
		{
			intent.getStringExtra("app");
		} else
		{
			if (action.equals(SsjjAdService.getCloseAction(context)))
				return;
			if (action.equals(SsjjAdService.getStartAction(context)))
			{
				intent.getStringExtra("app");
				return;
			}
			if (action.equals(SsjjAdService.getStopAction(context)))
				return;
		}
	}
}
