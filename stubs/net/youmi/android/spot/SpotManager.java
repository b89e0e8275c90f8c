// Stand-in for the Youmi ad SDK's SpotManager (interstitial ads): no ads are fetched; showSpotAds
// shows a placeholder interstitial ("暂无广告") that back or a tap outside closes.
package net.youmi.android.spot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class SpotManager {

	private static final SpotManager INSTANCE = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return INSTANCE;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Context context) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		TextView placeholder = new TextView(context);
		placeholder.setText("暂无广告");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setGravity(Gravity.CENTER);
		dialog.setContentView(placeholder);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
