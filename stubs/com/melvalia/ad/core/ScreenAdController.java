// Stand-in for the SSJJ ad SDK's ScreenAdController (full and pause screens): there is no ad
// server, so preloading fails and show() opens an AdsDialog with a plain placeholder.
package com.melvalia.ad.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ScreenAdController {
	private AdsDialog dialog = null;

	public void setScreenType(int screenType) {
	}

	public void setShowMode(int showMode) {
	}

	public void setCloseText(int closeText) {
	}

	public void setClickListener(OnSsjjAdsClickListener clickListener) {
	}

	public void preLoad(Context context, OnSsjjAdsPreLoadListener listener) {
		if (listener != null) {
			listener.onPreLoadFailed();
		}
	}

	public void show(Context context, final OnSsjjAdsListener callback, boolean flag,
			final DialogInterface.OnDismissListener dismissListener) {
		dialog = new AdsDialog(context);
		TextView placeholder = new TextView(context);
		placeholder.setText("暂无广告");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setGravity(Gravity.CENTER);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (dismissListener != null) {
					dismissListener.onDismiss(d);
				}
				if (callback != null) {
					callback.onDismiss();
				}
			}
		});
		dialog.show();
		if (callback != null) {
			callback.onShow();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
