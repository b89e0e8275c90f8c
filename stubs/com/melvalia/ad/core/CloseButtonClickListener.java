// Stand-in for the SSJJ ad SDK's CloseButtonClickListener: the close button hides the ads.
package com.melvalia.ad.core;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
	final SsjjAdsView adsView;

	CloseButtonClickListener(SsjjAdsView adsView) {
		this.adsView = adsView;
	}

	@Override
	public void onClick(View v) {
		adsView.hide();
	}
}
