// Stand-in for the SSJJ ad SDK's SsjjAdService: downloads an ad's app when SsjjAdsView asks
// (key_action 2), shows the progress in a notification and opens the installer. Downloads are
// kept in memory only. No ad server.
package com.melvalia.ad.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.melvalia.ad.ssjj.offers.AppInfo;

import java.io.File;
import java.util.ArrayList;

public class SsjjAdService extends Service {
	static final String TAG = "SsjjAdService";
	static final String defaultName = "应用";
	static String appName = "";
	static final ArrayList<DownloadEntry> downloads = new ArrayList<>();
	private static int nextId = 1;

	Handler handler = new ServiceMessageHandler(this);
	private CommandReceiver commandReceiver;
	private PackageInstallReceiver installReceiver;

	static String getOpenAction(Context context) {
		return context.getPackageName() + ".ssjj.OPEN";
	}

	static String getCloseAction(Context context) {
		return context.getPackageName() + ".ssjj.CLOSE";
	}

	static String getStartAction(Context context) {
		return context.getPackageName() + ".ssjj.START";
	}

	static String getStopAction(Context context) {
		return context.getPackageName() + ".ssjj.STOP";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter commands = new IntentFilter(getOpenAction(this));
		commands.addAction(getCloseAction(this));
		commands.addAction(getStartAction(this));
		commands.addAction(getStopAction(this));
		registerReceiver(commandReceiver = new CommandReceiver(this), commands);
		IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		installs.addDataScheme("package");
		registerReceiver(installReceiver = new PackageInstallReceiver(this), installs);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(commandReceiver);
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("key_action", 0) == 2) {
			DownloadEntry entry = new DownloadEntry();
			entry.app = new AppInfo();
			entry.app.id = nextId++;
			entry.app.url = intent.getStringExtra("key_url");
			entry.app.name = defaultName;
			File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
			entry.app.filePath = new File(dir, "ssjj_" + entry.app.id + ".apk").getPath();
			entry.thread = new DownloadThread(this, entry);
			downloads.add(entry);
			updateNotification(entry, "正在下载...");
			entry.thread.start();
		}
		return START_NOT_STICKY;
	}

	void saveState() {
	}

	void refreshInstalled() {
	}

	void onAppInstalled(String packageName) {
	}

	void updateNotification(DownloadEntry entry, String text) {
		int flags = entry.notification != null ? entry.notification.flags : 0;
		entry.notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(entry.app.name)
				.setContentText(text)
				.setContentIntent(PendingIntent.getActivity(this, entry.app.id, installIntent(entry.app.filePath), 0))
				.build();
		entry.notification.flags |= flags;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(entry.app.id, entry.notification);
	}

	void install(String path) {
		PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
		for (DownloadEntry entry : downloads) {
			if (info != null && path.equals(entry.app.filePath)) {
				entry.app.packageName = info.packageName;
			}
		}
		startActivity(installIntent(path));
	}

	private static Intent installIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	static DownloadEntry findById(int id) {
		for (DownloadEntry entry : downloads) {
			if (entry.app.id == id) {
				return entry;
			}
		}
		return null;
	}

	static DownloadEntry findByPackage(String packageName) {
		for (DownloadEntry entry : downloads) {
			if (packageName.equals(entry.app.packageName)) {
				return entry;
			}
		}
		return null;
	}

	/** 取消通知 */
	static void cancelNotification(SsjjAdService service, int id) {
		((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).cancel(id);
	}

	/** 已安装：不再跟踪 */
	static void removeInstalled(SsjjAdService service, DownloadEntry entry) {
		downloads.remove(entry);
	}

	/** 进度，-1 表示失败 */
	static void showProgress(SsjjAdService service, DownloadEntry entry, int progress) {
		service.updateNotification(entry, progress < 0 ? "下载失败" : "正在下载 " + progress + "%");
	}

	static void showStatus(SsjjAdService service, DownloadEntry entry, String text) {
		service.updateNotification(entry, text);
	}
}
