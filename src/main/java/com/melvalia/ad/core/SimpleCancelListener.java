/*
 * Reports a dialog cancel to the optional listener; unlike the exit-screen handlers, it neither
 * dismisses the dialog nor clears shared state.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class SimpleCancelListener implements DialogInterface.OnCancelListener
{
	final OnExitScreenListener listener;

	SimpleCancelListener(OnExitScreenListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (listener != null)
		{
			listener.onCancel();
		}
	}
}
