// Stand-in for the SSJJ ad SDK's AdsViewLoadCallback: the AdLoadCallback of one SsjjAdsView.
package com.melvalia.ad.core;

class AdsViewLoadCallback implements AdLoadCallback {
	final SsjjAdsView adsView;

	AdsViewLoadCallback(SsjjAdsView adsView) {
		this.adsView = adsView;
	}
}
