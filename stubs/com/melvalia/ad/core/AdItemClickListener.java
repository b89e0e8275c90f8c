// Stand-in for the SSJJ ad SDK's AdItemClickListener: a tap on an ad is passed to the app's click
// listener.
package com.melvalia.ad.core;

import android.view.View;

class AdItemClickListener implements View.OnClickListener {
	final SsjjAdsView adsView;

	AdItemClickListener(SsjjAdsView adsView) {
		this.adsView = adsView;
	}

	@Override
	public void onClick(View v) {
		if (adsView.clickListener != null) {
			adsView.clickListener.onClick();
		}
	}
}
