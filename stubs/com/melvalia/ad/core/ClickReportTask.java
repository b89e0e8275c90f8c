// Stand-in for the SSJJ ad SDK's ClickReportTask: there is no ad server to report a click to, so
// the report is only logged.
package com.melvalia.ad.core;

import android.os.AsyncTask;

import com.melvalia.ad.ftnn.util.AdLog;

class ClickReportTask extends AsyncTask<String, Void, Void> {
	ClickReportTask(SsjjAdsView adsView) {
	}

	@Override
	protected Void doInBackground(String... params) {
		AdLog.log(SsjjAdsView.TAG, "click " + params[0] + "?" + params[1]);
		return null;
	}
}
