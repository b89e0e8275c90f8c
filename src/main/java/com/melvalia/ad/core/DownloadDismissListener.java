/*
 * When the download dialog closes while the entry still has a worker thread, shows the in-progress
 * status for that entry through the service.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener
{
	final SsjjAdService service;
	final DownloadEntry task;

	DownloadDismissListener(SsjjAdService service, DownloadEntry entry)
	{
		this.service = service;
		this.task = entry;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface)
	{
		if (task.thread != null)
		{
			SsjjAdService.showStatus(service, task, "正在下载...");
		}
	}
}
