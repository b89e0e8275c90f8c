/*
 * Clears the full-screen manager's shared loader when its dialog is dismissed.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class FullScreenDismissListener implements DialogInterface.OnDismissListener
{
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		SsjjFullScreenManager.adLoader = null;
	}
}
