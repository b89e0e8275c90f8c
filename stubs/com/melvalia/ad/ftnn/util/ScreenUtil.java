// Stand-in for the ftnn ad SDK's ScreenUtil: the screen size of a context.
package com.melvalia.ad.ftnn.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
	public static AdConfig getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		AdConfig config = new AdConfig();
		config.width = metrics.widthPixels;
		config.height = metrics.heightPixels;
		return config;
	}
}
