/*
 * Shows a pause-screen ad through one static ScreenAdController set to screen type 6. ensureLoader
 * creates the controller when none exists and reapplies the type on every call. show() dismisses
 * and drops the current controller, then builds a new one with the close text and click listener.
 * Unlike the full-screen manager, it sets no show mode.
 */
package com.melvalia.ad.core;

import android.content.Context;

/**
 * 游戏暂停显示管理
 *
 */
public final class SsjjPauseScreenManager {
	static ScreenAdController adLoader = null;
	private static OnSsjjAdsClickListener clickListener = null;
	
	protected static void ensureLoader(Context context) {
		if (adLoader == null) {
			adLoader = new ScreenAdController();
		}
		adLoader.setScreenType(6);
	}
	
/**
	 * 开始预加载广告资源
	 */
	public static void preLoad(Context context) {
		preLoad(context, null);
	}
	
	protected static void setClickListener(OnSsjjAdsClickListener clickListener) {
		SsjjPauseScreenManager.clickListener = clickListener;
	}

	public static void preLoad(Context context, OnSsjjAdsPreLoadListener preLoadCallback) {
		ensureLoader(context);
		adLoader.preLoad(context, preLoadCallback);
	}
	
    /**
     * 显示游戏暂停屏
     * @param context
     * @param callback
     */
    public static void show(Context context, OnSsjjAdsListener callback) {
    	// -1 is passed through as the default close text.
    	show(context, callback, -1);
    }
    
    /**
     * 显示游戏暂停屏
     * @param context
     * @param callback
     * @param closeText
     */
    public static void show(Context context, OnSsjjAdsListener callback, int closeText) {
    	hide();
    	ensureLoader(context);
    	adLoader.setCloseText(closeText);
    	adLoader.setClickListener(clickListener);
    	adLoader.show(context, callback, false, new PauseDismissListener());
    }

	public static void hide() {
    	if (adLoader != null) {
    		adLoader.dismiss();
    		// With the field cleared, the next preLoad or show starts from a new controller.
    		adLoader = null;
    	}
	}
	
}
