package com.melvalia;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger's tap on a view: a click where the view listens for clicks, else down then up at its
 * middle, as the app's touch listeners expect.
 */
public class Tap {

	public static void on(View view) {
		if (view.hasOnClickListeners()) {
			view.performClick();
			return;
		}
		float x = Math.max(view.getWidth() / 2f, 6f);
		float y = Math.max(view.getHeight() / 2f, 1f);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
