/*
 * Routes taps from the offers view's two navigation buttons: close tells the dismiss listener, if
 * one is set, with a null argument; back steps the web view back only when it has history.
 */
package com.melvalia.ad.ssjj.offers;

import android.view.View;

class NavClickListener implements View.OnClickListener {

	final SsjjOffersView offersView;

	NavClickListener(SsjjOffersView offersView) {
		this.offersView = offersView;
	}

	@Override
	public void onClick(View v) {
		if (v == offersView.closeButton) {
			if (null != offersView.dismissListener) {
				offersView.dismissListener.onDismiss(null);
			}
		} else if (v == offersView.backButton) {
			if (offersView.webView.canGoBack()) {
				offersView.webView.goBack();
			}
		}
	}
}
