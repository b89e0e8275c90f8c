/*
 * Reload button handler that reloads the offers web view's current page, doing nothing while the
 * web view is null.
 */
package com.melvalia.ad.ssjj.offers;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final SsjjOffersView offersView;

	ReloadClickListener(SsjjOffersView offersView) {
		this.offersView = offersView;
	}

	@Override
	public void onClick(View v) {
		if (null != offersView.webView) {
			offersView.webView.reload();
		}
	}
}
