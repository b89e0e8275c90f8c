/*
 * Scales any image shorter than the given height up to exactly that height, keeping its aspect
 * ratio; taller or equal images are returned unchanged.
 */
package com.melvalia.ad.core;

import android.graphics.Bitmap;

import com.melvalia.ad.ftnn.util.DisplayUtil;

final class FixedHeightFilter implements ImageFilter
{
	final int minHeight;

	FixedHeightFilter(int adHeight)
	{
		minHeight = adHeight;
	}

	@Override
	public Bitmap filter(SsjjAdsView adsView, Bitmap image)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		if (height < minHeight)
		{
			// Example: 200x50 with minHeight 100 gives width 400.
			int scaledWidth = (int)(1.0 * width * minHeight / height);
			return DisplayUtil.scaleBitmap(image, scaledWidth, minHeight, false);
		}
		return image;
	}
}
