package com.melvalia.ad.core;

import android.content.DialogInterface;

/**
 * Clears the pause-screen manager's shared loader when its dialog is dismissed.
 */
final class PauseDismissListener implements DialogInterface.OnDismissListener
{
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		SsjjPauseScreenManager.adLoader = null;
	}
}
