/*
 * Clears the exit screen's shared ads view whenever the dialog goes away, however it was closed.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class ExitDismissListener implements DialogInterface.OnDismissListener
{
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		SsjjExitScreenManager.adsView = null;
	}
}
