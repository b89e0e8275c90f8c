/*
 * Dialog button handler that clears the shared exit-screen ads view before dismissing, then
 * reports an exit to the listener when one was given.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
	final OnExitScreenListener listener;

	ExitClickListener(OnExitScreenListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SsjjExitScreenManager.adsView = null;
		dialog.dismiss();
		if (listener != null)
		{
			listener.onExit();
		}
	}
}
