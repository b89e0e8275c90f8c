/*
 * Shared state for one download: the app record, its notification and the worker thread. Handlers
 * and listeners treat a null thread as no download running.
 */
package com.melvalia.ad.core;

import android.app.Notification;
import android.os.AsyncTask;

import com.melvalia.ad.ssjj.offers.AppInfo;

public class DownloadEntry
{
	public AppInfo app = null;
	Notification notification = null;
	DownloadThread thread = null;
	public AsyncTask[] tasks = new AsyncTask[5];

	@Override
	public String toString()
	{
		return "thread = " + thread + ", app = " + app;
	}
}
