// Stand-in for the DianLe native ad SDK's DataInit: initNativeAds succeeds at once without a
// server, and getShowViews hands out one placeholder AdView (no ads are fetched) when any are
// asked for.
package com.funnyunny;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataInit {

	public static void initNativeAds(Context context, String appId, InitStatusListener listener) {
		listener.initStatusSuccessed();
	}

	public static void setCustomService(String serviceClassName) {
	}

	public static List<AdView> getShowViews(Context context, int count) {
		List<AdView> views = new ArrayList<AdView>();
		if (count > 0)
			views.add(new AdView(context));
		return views;
	}
}
