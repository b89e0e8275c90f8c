/*
 * Applies download events sent by DownloadCallback on the handler's thread, looking each entry up
 * again by the app id in arg2. Code 9 marks a failure (status 2), stops the worker and shows
 * progress -1. Code 3 redraws progress, or removes the notification once the worker is gone. Code
 * 4 marks the download finished (status 4), saves, reports, updates the notification and calls
 * install. Ids with no entry are logged, and other codes are ignored.
 */
package com.melvalia.ad.core;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvalia.ad.ssjj.offers.OfferManager;
import com.melvalia.ad.ftnn.util.AdLog;

class ServiceMessageHandler extends Handler
{
	final SsjjAdService service;

	ServiceMessageHandler(SsjjAdService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message message)
	{
		// Looking up by id rather than using obj means a message for an entry already removed, as
		// after a cancel, finds nothing.
		DownloadEntry task = SsjjAdService.findById(message.arg2);
		if (task != null && task.app != null)
		{
			switch (message.what)
			{
			case 9:
				AdLog.log(SsjjAdService.TAG, "dl fail " + task.app.id);
				task.app.status = 2;
				if (task.thread != null)
				{
					task.thread.cancel();
					task.thread = null;
				}
				service.saveState();
				SsjjAdService.showProgress(service, task, -1);
				break;

			case 3:
				if (task.thread == null)
				{
					SsjjAdService.cancelNotification(service, task.app.id);
				} else
				{
					SsjjAdService.showProgress(service, task, message.arg1);
				}
				break;

			case 4:
				AdLog.log(SsjjAdService.TAG, "dl finish " + task.app.id + ", " + message.arg1);

				task.app.status = 4;
				service.saveState();

				// With name game.apk, the text starts with the name in quotes; when the name
				// equals the default name, the quoted part is left out.
				String text = (SsjjAdService.defaultName.equalsIgnoreCase(task.app.name) ? "" : "“" + task.app.name + "” ") + "下载完成，请安装";

				AdLog.log(SsjjAdService.TAG, text);

				Toast.makeText(service.getApplicationContext(), text, Toast.LENGTH_SHORT).show();

				// A null, "0" or blank offer id skips the report; the null check must come first
				// to avoid a NullPointerException.
				if (task.app.offerId != null && !task.app.offerId.equalsIgnoreCase("0") && task.app.offerId.trim().length() > 0)
				{
					OfferManager.reportDownload(task);
				}

				AdLog.logEvent(service.getApplicationContext(), "send download");

				if (task.thread != null)
				{
					task.thread = null;
				}

				if (task.notification != null)
				{
					// Assignment replaces any earlier flags, so the updated notification goes away
					// when tapped.
					task.notification.flags = Notification.FLAG_AUTO_CANCEL;
				}

				service.updateNotification(task, "下载完成，点击安装");

				service.install(task.app.filePath);
				break;

			default:
				break;
			}
		} else
		{
			AdLog.log(SsjjAdService.TAG, "handleMessage " + task);
		}
	}
}
