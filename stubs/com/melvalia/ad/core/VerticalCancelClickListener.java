// Stand-in for the SSJJ ad SDK's VerticalCancelClickListener: the cancel button of the portrait
// exit dialog (as ExitCancelClickListener).
package com.melvalia.ad.core;

import android.content.DialogInterface;

final class VerticalCancelClickListener implements DialogInterface.OnClickListener {
	final OnExitScreenListener listener;

	VerticalCancelClickListener(OnExitScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SsjjExitScreenManager.adsView = null;
		dialog.dismiss();
		if (listener != null) {
			listener.onCancel();
		}
	}
}
