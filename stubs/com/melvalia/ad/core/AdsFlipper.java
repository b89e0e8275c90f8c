// Stand-in for the SSJJ ad SDK's AdsFlipper: the ViewFlipper of a SsjjAdsView.
package com.melvalia.ad.core;

import android.content.Context;
import android.widget.ViewFlipper;

class AdsFlipper extends ViewFlipper {
	AdsFlipper(SsjjAdsView adsView, Context context) {
		super(context);
	}
}
