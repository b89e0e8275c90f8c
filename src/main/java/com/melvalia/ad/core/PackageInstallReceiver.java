/*
 * On a package-added broadcast, finds the download entry for the installed package. If one exists,
 * it marks the entry installed (status 5), saves, removes its notification, refreshes the
 * installed list, reports the install, logs an event, tells the service, and finally removes the
 * entry. Packages with no matching entry are ignored.
 */
package com.melvalia.ad.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvalia.ad.ssjj.offers.OfferManager;
import com.melvalia.ad.ftnn.util.AdLog;

class PackageInstallReceiver extends BroadcastReceiver
{
	final SsjjAdService service;

	PackageInstallReceiver(SsjjAdService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		AdLog.log(SsjjAdService.TAG, "on install, " + intent);

		if ("android.intent.action.PACKAGE_ADDED".equals(action))
		{
			// For this action the data URI has the form package:<name>, so its scheme-specific
			// part is the package name.
			String pkgName = intent.getData().getSchemeSpecificPart();

			DownloadEntry task = SsjjAdService.findByPackage(pkgName);
			if (task != null)
			{
				task.app.status = 5;
				// Status is saved while the entry still exists, before removeInstalled drops it.
				service.saveState();
				SsjjAdService.cancelNotification(service, task.app.id);
				service.refreshInstalled();

				OfferManager.reportInstall(task);

				AdLog.logEvent(service.getApplicationContext(), "send install");

				service.onAppInstalled(task.app.packageName);

				SsjjAdService.removeInstalled(service, task);
			}
		}
	}
}
