/*
 * View click handler that closes the ads dialog and then reports a cancel to the optional
 * exit-screen listener; with a null listener it only closes.
 */
package com.melvalia.ad.core;

import android.view.View;

final class DismissCancelClickListener implements View.OnClickListener
{
	final AdsDialog dialog;
	final OnExitScreenListener listener;

	DismissCancelClickListener(AdsDialog dialog, OnExitScreenListener listener)
	{
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
		if (listener != null)
		{
			listener.onCancel();
		}
	}
}
