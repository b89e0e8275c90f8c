// Stand-in for the SSJJ ad SDK's CloseButtonWrapperListener: the close button hides the ads, then
// the app's listener hears the click.
package com.melvalia.ad.core;

import android.view.View;

class CloseButtonWrapperListener implements View.OnClickListener {
	final SsjjAdsView adsView;
	final View.OnClickListener listener;

	CloseButtonWrapperListener(SsjjAdsView adsView, View.OnClickListener listener) {
		this.adsView = adsView;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		adsView.hide();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
