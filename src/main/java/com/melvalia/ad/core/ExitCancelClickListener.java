/*
 * Dialog button handler that clears the exit screen's shared ads view, closes the dialog, and then
 * reports a cancel to the optional listener.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class ExitCancelClickListener implements DialogInterface.OnClickListener
{
	final OnExitScreenListener listener;

	ExitCancelClickListener(OnExitScreenListener listener)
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
			listener.onCancel();
		}
	}
}
