package com.melvalia.ad.core;

import android.content.Context;

public final class Prefs
{
	public static void a(Context context, String key, int value) {
		context
			.getSharedPreferences("ssjjadsconfig", 32768)
			.edit()
			.putInt(key, value)
			.commit();
	}

	public static int b(Context context, String key, int value) {
		return context
			.getSharedPreferences("ssjjadsconfig", 32768)
			.getInt(key, value);
	}
}
