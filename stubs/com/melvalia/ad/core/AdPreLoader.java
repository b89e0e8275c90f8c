// Stand-in for the SSJJ ad SDK's AdPreLoader: there is no ad server, so loading fails at once and
// no ad is ever handed to the view.
package com.melvalia.ad.core;

class AdPreLoader {
	private OnSsjjAdsPreLoadListener preLoadListener = null;

	AdPreLoader(SsjjAdsView adsView, int type, AdLoadCallback callback) {
	}

	void setPreLoadListener(OnSsjjAdsPreLoadListener listener) {
		preLoadListener = listener;
	}

	void setHorizontalAds(boolean horizontal) {
	}

	void start() {
		if (preLoadListener != null) {
			preLoadListener.onPreLoadFailed();
		}
	}

	void reportShown(int id) {
	}

	String getReportParams(AdInfo info) {
		return "aid=" + info.adId;
	}

	void release() {
	}
}
