/*
 * Reads and writes integers in the shared preferences file "ssjjadsconfig". putInt uses commit,
 * which writes synchronously, so the value is stored when the call returns.
 */
package com.melvalia.ad.core;

import android.content.Context;

public final class Prefs
{
	public static void putInt(Context context, String key, int value) {
		context
			.getSharedPreferences("ssjjadsconfig", Context.MODE_APPEND)
			.edit()
			.putInt(key, value)
			.commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return context
			.getSharedPreferences("ssjjadsconfig", Context.MODE_APPEND)
			.getInt(key, defaultValue);
	}
}
