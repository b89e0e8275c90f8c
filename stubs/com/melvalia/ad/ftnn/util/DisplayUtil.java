// Stand-in for the ftnn ad SDK's DisplayUtil: dp sizes to pixels and bitmap scaling.
package com.melvalia.ad.ftnn.util;

import android.content.Context;
import android.graphics.Bitmap;

public class DisplayUtil {
	private static float density = 1.0F;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/** scale 与 dpToPx 相同：按屏幕密度换算 */
	public static int scale(int value) {
		return dpToPx(value);
	}

	public static int dpToPx(int dp) {
		return (int) (dp * density + 0.5F);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}
}
