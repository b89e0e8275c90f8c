/*
 * Worker thread that runs one blocking download of the entry's URL to its file path with its own
 * callback. cancel sets the callback's flag, which the downloader polls, and interrupts the
 * thread.
 */
package com.melvalia.ad.core;

import com.melvalia.ad.ftnn.util.AdCrypto;

class DownloadThread extends Thread
{
	final SsjjAdService service;
	DownloadCallback callback;

	DownloadThread(SsjjAdService service, DownloadEntry entry)
	{
		this.service = service;
		callback = new DownloadCallback(service, entry);
	}

	public void cancel()
	{
		if (callback != null)
		{
			callback.cancel();
		}
		interrupt();
	}

	@Override
	public void run()
	{
		AdCrypto.download(callback.task.app.url, callback.task.app.filePath, callback);
	}
}
