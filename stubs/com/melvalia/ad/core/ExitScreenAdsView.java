// Stand-in for the SSJJ ad SDK's ExitScreenAdsView: the ad view of the exit screen.
package com.melvalia.ad.core;

import android.content.Context;

class ExitScreenAdsView extends SsjjAdsView {
	ExitScreenAdsView(Context context) {
		super(context);
	}
}
