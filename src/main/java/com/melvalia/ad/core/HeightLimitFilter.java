/*
 * Scales an image shorter than the configured height minus 120 dp up to that limit, keeping its
 * aspect ratio; other images come back unchanged.
 */
package com.melvalia.ad.core;

import android.graphics.Bitmap;

import com.melvalia.ad.ftnn.util.AdConfig;
import com.melvalia.ad.ftnn.util.DisplayUtil;

final class HeightLimitFilter implements ImageFilter
{
	final AdConfig config;

	HeightLimitFilter(AdConfig config)
	{
		this.config = config;
	}

	@Override
	public Bitmap filter(SsjjAdsView adsView, Bitmap image)
	{
		int imageWidth = image.getWidth();
		int height = image.getHeight();
		// Example: with config.height 1000 px and 120 dp equal to 240 px, the limit is 760, so a
		// 300x380 image becomes 600x760.
		int limit = config.height - DisplayUtil.dpToPx(120);
		if (height < limit)
		{
			int width = (int)(1.0 * imageWidth * limit / height);
			return DisplayUtil.scaleBitmap(image, width, limit, false);
		}
		return image;
	}
}
