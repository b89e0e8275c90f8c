/*
 * Cancel handler for the exit dialog that resets the shared ads view, dismisses the dialog, and
 * forwards a cancel to the listener if it is not null.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class ExitDialogCancelListener implements DialogInterface.OnCancelListener
{
	final OnExitScreenListener listener;

	ExitDialogCancelListener(OnExitScreenListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		SsjjExitScreenManager.adsView = null;
		dialog.dismiss();
		if (listener != null)
		{
			listener.onCancel();
		}
	}
}
