/*
 * Dialog button handler that aborts a download: it stops the worker thread, removes the
 * notification, marks the app with status 3, drops the entry from the service's download list and
 * saves state.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

import com.melvalia.ad.ftnn.util.AdLog;

class CancelDownloadClickListener implements DialogInterface.OnClickListener
{
	final SsjjAdService service;
	final DownloadEntry task;

	CancelDownloadClickListener(SsjjAdService service, DownloadEntry entry)
	{
		this.service = service;
		this.task = entry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		AdLog.log(SsjjAdService.TAG, "on click cancel, " + task);

		if (task.thread != null)
		{
			task.thread.cancel();
			// A null thread makes later progress messages for this id remove the notification
			// instead of redrawing it.
			task.thread = null;
		}

		SsjjAdService.cancelNotification(service, task.app.id);

		task.app.status = 3;
		SsjjAdService.downloads.remove(task);
		service.saveState();
	}
}
