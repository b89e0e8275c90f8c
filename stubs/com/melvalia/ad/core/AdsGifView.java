// Stand-in for the SSJJ ad SDK's AdsGifView: one ad image of a SsjjAdsView.
package com.melvalia.ad.core;

import android.content.Context;

import com.melvalia.ad.ftnn.gif.GifView;

class AdsGifView extends GifView {
	AdsGifView(SsjjAdsView adsView, Context context) {
		super(context);
	}
}
