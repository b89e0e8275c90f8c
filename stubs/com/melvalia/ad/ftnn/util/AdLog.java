// Stand-in for the ftnn ad SDK's AdLog: writes to the Android log.
package com.melvalia.ad.ftnn.util;

import android.content.Context;
import android.util.Log;

public class AdLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logEvent(Context context, String event) {
		Log.i("AdLog", event);
	}
}
