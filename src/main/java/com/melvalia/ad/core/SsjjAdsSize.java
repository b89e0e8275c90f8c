/*
 * Describes an ad area's width, height and unit: one of the px or dp constants, where dp is turned
 * into pixels when the view applies the size. The shared constants hold common banner sizes.
 */
package com.melvalia.ad.core;

import android.view.ViewGroup.LayoutParams;

public class SsjjAdsSize{
	public static final SsjjAdsSize SIZE_320x50_DP = new SsjjAdsSize(320, 50);
	public static final SsjjAdsSize SIZE_320x54_DP = new SsjjAdsSize(320, 54);
	public static final SsjjAdsSize SIZE_320x60_DP = new SsjjAdsSize(320, 60);
	public static final SsjjAdsSize SIZE_360x60_DP = new SsjjAdsSize(360, 60);
	public static final SsjjAdsSize SIZE_480x50_DP = new SsjjAdsSize(480, 50);
	/**
	 * MATCH_PARENT and WRAP_CONTENT are negative, and applySize passes negative values through
	 * without dp conversion.
	 */
	public static final SsjjAdsSize SIZE_MATCH_PARENT = new SsjjAdsSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	
	public static final int UNIT_PX = 0;
	public static final int UNIT_DP = 1;
	
	private int width;
	private int height;
	private int unit = UNIT_PX;
	
	/**
	 * Sizes built with two arguments are in dp; only the three-argument form can give px.
	 */
	public SsjjAdsSize(int width, int height) {
		this(width, height, UNIT_DP);
	}
	
	public SsjjAdsSize(int width, int height, int unit) {
		this.width = width;
		this.height = height;
		this.unit = unit;
	}

	public int getHeight() {
		return height;
	}

	public int getUnit() {
		return unit;
	}

	public int getWidth() {
		return width;
	}
}
