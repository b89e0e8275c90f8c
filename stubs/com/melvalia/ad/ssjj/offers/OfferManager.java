// Stand-in for the SSJJ ad SDK's OfferManager: there is no offer server to report downloads and
// installs to, so the reports are only logged.
package com.melvalia.ad.ssjj.offers;

import android.content.Context;

import com.melvalia.ad.core.DownloadEntry;
import com.melvalia.ad.ftnn.util.AdLog;

public class OfferManager {
	private static final String TAG = "OfferManager";

	public static void init(Context context) {
	}

	public static void reportInstall(DownloadEntry entry) {
		AdLog.log(TAG, "install " + entry.app.packageName);
	}

	public static void reportDownload(DownloadEntry entry) {
		AdLog.log(TAG, "download " + entry.app.offerId);
	}
}
