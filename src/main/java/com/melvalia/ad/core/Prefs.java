package com.melvalia.ad.core;

import android.content.Context;

public final class Prefs
{
	public static void putInt(Context context, String key, int value) {
		context
			.getSharedPreferences("ssjjadsconfig", 32768)
			.edit()
			.putInt(key, value)
			.commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return context
			.getSharedPreferences("ssjjadsconfig", 32768)
			.getInt(key, defaultValue);
	}
}
