/*
 * Shows a full-screen ad through one static ScreenAdController set to screen type 4. ensureLoader
 * creates the controller when none exists and reapplies the type each time. show() first hides and
 * drops any current controller, then builds a new one with show mode 1, the close text and the
 * click listener.
 */
package com.melvalia.ad.core;

import android.content.Context;

/**
 * 全屏广告管理
 *
 */
public final class SsjjFullScreenManager {
	static ScreenAdController adLoader = null;
	private static OnSsjjAdsClickListener clickListener = null;
	
	protected static void ensureLoader(Context context) {
		if (adLoader == null) {
			adLoader = new ScreenAdController();
		}
		adLoader.setScreenType(4);
	}
	
/**
	 * 开始预加载广告资源
	 */
	public static void preLoad(Context context) {
		preLoad(context, null);
	}
	
	protected static void setClickListener(OnSsjjAdsClickListener clickListener) {
		SsjjFullScreenManager.clickListener = clickListener;
	}

	public static void preLoad(Context context, OnSsjjAdsPreLoadListener preLoadCallback) {
		ensureLoader(context);
		adLoader.preLoad(context, preLoadCallback);
	}
	
    /**
     * 显示全屏
     * @param context
     * @param callback
     */
    public static void show(Context context, OnSsjjAdsListener callback) {
    	// -1 is passed through as the default close text.
    	show(context, callback, -1);
    }
    
    /**
     * 显示全屏
     * @param context
     * @param callback
     * @param closeText
     */
    public static void show(Context context, OnSsjjAdsListener callback, int closeText) {
    	hide();
    	ensureLoader(context);
    	adLoader.setShowMode(1);
    	adLoader.setCloseText(closeText);
    	adLoader.setClickListener(clickListener);
    	adLoader.show(context, callback, false, new FullScreenDismissListener());
    }

	public static void hide() {
    	if (adLoader != null) {
    		adLoader.dismiss();
    		// Clearing the field makes the next preLoad or show create a new controller.
    		adLoader = null;
    	}
	}
	
}
