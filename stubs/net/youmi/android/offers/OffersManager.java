// Stand-in for the Youmi ad SDK's OffersManager (offer wall): there is no wall to open.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {

	private static final OffersManager INSTANCE = new OffersManager();

	public static OffersManager getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
	}
}
