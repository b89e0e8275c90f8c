/*
 * Dialog button handler that dismisses the dialog, posts message 0 to the caller's handler, and
 * then starts initialization with the stored context.
 */
package com.melvalia.ad.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

final class InitClickListener implements DialogInterface.OnClickListener
{
	final Handler handler;
	final Context context;

	InitClickListener(Handler handler, Context context)
	{
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		handler.sendEmptyMessage(0);
		SsjjInitManager.init(context);
	}

}
