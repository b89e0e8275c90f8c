/*
 * Converts density-independent pixels to screen pixels for the given context's display.
 */
package com.quamelia.util.device;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class AndroidSize {

	private volatile static AndroidSize _Instance = null;

	private AndroidSize() {

	}

	public static AndroidSize getInstance() {
		if (_Instance == null) {
			synchronized (AndroidSize.class) {
				if (_Instance == null) {
					_Instance = new AndroidSize();
				}
			}
		}
		return _Instance;
	}

	public int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}
}
