// Stand-in for the SSJJ ad SDK's OfferHelper: the state check that may block ads; the stand-in
// sets no limits.
package com.melvalia.ad.ssjj.offers;

import android.content.Context;

public class OfferHelper {
	/** 1 = 可以显示广告 */
	public static int checkState(Context context, int interval) {
		return 1;
	}

	public static String getStateText(int state) {
		return "state " + state;
	}
}
