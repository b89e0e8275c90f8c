// Stand-in for the SSJJ ad SDK's SsjjInitManager: stores the "id" and "app" settings; init reads
// the app name the ad service reports.
package com.melvalia.ad.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SsjjInitManager {
	public static void init(Context context) {
		SsjjAdService.appName = prefs(context).getString("app", SsjjAdService.appName);
	}

	public static void saveSetting(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ssjj_init", Context.MODE_PRIVATE);
	}
}
