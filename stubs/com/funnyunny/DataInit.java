// Stand-in for the DianLe native ad SDK's DataInit: initNativeAds succeeds at once without a
// server, and getShowViews hands out placeholder AdViews (no ads are fetched): as many as asked
// for, up to a stock of STOCK, so that each list can hold its own (a View has one parent).
package com.funnyunny;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataInit {

	private static final int STOCK = 5;

	public static void initNativeAds(Context context, String appId, InitStatusListener listener) {
		listener.initStatusSuccessed();
	}

	public static void setCustomService(String serviceClassName) {
	}

	public static List<AdView> getShowViews(Context context, int count) {
		List<AdView> views = new ArrayList<AdView>();
		for (int i = 0; i < count && i < STOCK; i++)
			views.add(new AdView(context));
		return views;
	}
}
