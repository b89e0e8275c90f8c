// Stand-in for the SSJJ ad SDK's ImageFilter: fits an ad image before SsjjAdsView shows it.
package com.melvalia.ad.core;

import android.graphics.Bitmap;

interface ImageFilter {
	Bitmap filter(SsjjAdsView adsView, Bitmap image);
}
