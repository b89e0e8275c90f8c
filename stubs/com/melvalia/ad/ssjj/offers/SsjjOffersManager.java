// Stand-in for the SSJJ ad SDK's SsjjOffersManager: keeps the offer wall's points balance on the
// device (there is no offer server) and opens the wall, which has no offers.
package com.melvalia.ad.ssjj.offers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.melvalia.ad.core.OnSsjjAdsListener;

public class SsjjOffersManager {
	private static final String PREFS = "ssjj_offers";
	private static final String KEY_POINTS = "points";

	/** 取不到Context时的积分 */
	private static int points = 0;
	private static OnSsjjAdsListener offersListener = null;

	public static OnSsjjAdsListener getOffersListener() {
		return offersListener;
	}

	/**
	 * 打开积分墙（没有任务）；关闭时把当前积分报告给pointsListener。
	 * The last two arguments (the app passes true, 1) change nothing here.
	 */
	public static void show(Context context, final OnPointsChangeListener pointsListener,
			final OnSsjjAdsListener listener, boolean flag, int mode) {
		offersListener = listener;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		SsjjOffersView view = new SsjjOffersView(context);
		view.dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				dialog.dismiss();
			}
		};
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				changePoints(0, pointsListener);
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onShow();
		}
	}

	/**
	 * 积分加上delta，并在主线程把新的总数报告给listener
	 */
	public static void changePoints(final int delta, final OnPointsChangeListener listener) {
		final int total;
		synchronized (SsjjOffersManager.class) {
			SharedPreferences sp = prefs();
			if (sp != null) {
				points = sp.getInt(KEY_POINTS, 0);
			}
			points += delta;
			if (sp != null) {
				sp.edit().putInt(KEY_POINTS, points).commit();
			}
			total = points;
		}
		if (listener == null) {
			return;
		}
		Runnable report = new Runnable() {
			@Override
			public void run() {
				listener.onPointsChange(delta, total);
			}
		};
		// 监听者会操作界面和Toast，所以在主线程回调
		if (Looper.myLooper() == Looper.getMainLooper()) {
			report.run();
		} else {
			new Handler(Looper.getMainLooper()).post(report);
		}
	}

	/** The callers pass no Context, so the balance is kept in the running application's prefs. */
	private static SharedPreferences prefs() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		} catch (Exception e) {
			return null;
		}
	}
}
