// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server, so
// forceUpdate reports status 1 (no update) with no UpdateResponse to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void forceUpdate(Context context) {
		if (sListener != null)
			sListener.onUpdateReturned(1, null);
	}
}
