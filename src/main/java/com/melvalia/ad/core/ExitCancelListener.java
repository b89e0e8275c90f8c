/*
 * Handles the dialog being cancelled, as by the back key: clears the shared exit-screen ads view,
 * dismisses, and reports a cancel if a listener is set.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnCancelListener
{
	final OnExitScreenListener listener;

	ExitCancelListener(OnExitScreenListener listener)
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
