/*
 * Confirm button handler that resets the exit screen's shared ads view, closes the dialog, and
 * tells the optional listener the user chose to exit.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener
{
	final OnExitScreenListener listener;

	ExitConfirmClickListener(OnExitScreenListener listener)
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
