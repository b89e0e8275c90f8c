/*
 * Keeps the process-wide DownloadManager in a static field and creates it on first request. The
 * service itself refuses binding by returning null.
 */
package com.melvalia.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务: 持有全局唯一的下载管理
 */
public class DownloadService extends Service {

	private static DownloadManager _DownloadManager;

	public static DownloadManager getDownloadManager(Context context) {
		if (_DownloadManager == null) {
			_DownloadManager = new DownloadManager();
		}
		return _DownloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
