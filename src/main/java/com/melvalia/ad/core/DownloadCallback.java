/*
 * Receives error, progress and completion events from a download on a worker thread and turns each
 * into a Message for the service handler, so status changes are applied on the handler's thread.
 * It uses code 9 for an error, 3 for progress and 4 for completion; arg2 carries the app id so the
 * handler can look the entry up again, and obj carries the entry.
 */
package com.melvalia.ad.core;

import android.os.Message;

import com.melvalia.ad.ftnn.util.AdLog;
import com.melvalia.ad.ftnn.util.DownloadListener2;

class DownloadCallback implements DownloadListener2
{
	final SsjjAdService service;

	/**
	 * Set by cancel and polled by the downloader through isCancelled.
	 */
	boolean cancelled;
	int progress;
	DownloadEntry task;

	DownloadCallback(SsjjAdService service, DownloadEntry entry)
	{
		this.service = service;
		this.cancelled = false;
		this.progress = 0;
		this.task = entry;
	}

	@Override
	public void onError(int error)
	{
		Message message = new Message();
		message.what = 9;
		message.obj = task;
		message.arg2 = task.app.id;
		service.handler.sendMessage(message);
	}

	@Override
	public void onProgress(int progress, int total)
	{
		this.progress = progress;
		Message message = new Message();
		message.what = 3;
		message.obj = task;
		message.arg1 = progress;
		message.arg2 = task.app.id;
		service.handler.sendMessage(message);
	}

	@Override
	public void onComplete(String path)
	{
		progress = 100;
		Message message = new Message();
		message.what = 4;
		message.obj = task;
		message.arg2 = task.app.id;
		// Clearing the thread here means a later progress message for this id removes the
		// notification rather than redrawing progress.
		task.thread = null;
		service.handler.sendMessage(message);
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}

	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void onGetRealUrl(String url)
	{
		AdLog.log(SsjjAdService.TAG, "onGetRealUrl, " + url);

		// without a usable name, take the file part of the real URL
		if (task != null && (task.app.name == null || task.app.name.trim().length() == 0 || task.app.name.equalsIgnoreCase(SsjjAdService.defaultName)))
		{
			// For a URL ending .../dir/game.apk?v=2, start lands on the last slash and end on '?',
			// so the name becomes game.apk.
			int start = url.lastIndexOf("/");
			if (start < 0)
			{
				task.app.name = "正在下载";
			}
			int end = url.indexOf("?");
			// With no query, indexOf gives -1, which is not greater than start, so end falls back
			// to the full length; a '?' before the last slash does the same.
			if (end <= start)
			{
				end = url.length();
			}
			// With no slash, start goes from -1 to 0, so the name becomes the URL up to any query.
			start += 1;
			task.app.name = url.substring(start, end);
		}
	}

	@Override
	public void onCancel()
	{
		AdLog.log(SsjjAdService.TAG, "onCancel");
	}
}
