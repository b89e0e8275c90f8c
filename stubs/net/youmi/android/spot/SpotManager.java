// Stand-in for the Youmi ad SDK's SpotManager (interstitial ads): no ads are fetched or shown.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

	private static final SpotManager INSTANCE = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return INSTANCE;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Context context) {
	}
}
