/*
 * Runs HTTP file downloads, each on its own new thread, and reports progress and results to the
 * callback on the main thread. addNewDownload records a DownloadInfo and starts it. The worker
 * sends state changes through post(), which sets info.state on the main thread just before
 * invoking the callback, so the state and the callback stay in order. A download stops when its
 * thread reference is cleared or replaced; the read loop checks this after each read. With
 * autoResume set, an existing file is appended to only if the server answers with a partial
 * response.
 */
package com.melvalia.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 下载管理: 每个下载在后台线程中进行, 回调在主线程中执行
 */
public class DownloadManager {

	/**
	 * States in lifecycle order. start() sets WAITING directly, and stopDownload sets CANCELLED
	 * directly; the other states arrive on the main thread through post().
	 */
	public static final int STATE_WAITING = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILURE = 3;
	public static final int STATE_CANCELLED = 4;

	private List<DownloadInfo> _DownloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
	 * them.
	 */
	private Handler _Handler = new Handler(Looper.getMainLooper());

	/**
	 * 一条下载记录
	 */
	public static class DownloadInfo {
		public String url;
		public String fileName;
		public String target;
		private boolean autoResume;
		private boolean autoRename;
		public int state;
		public long progress;
		public long fileLength;
		public RequestCallBack<File> callback;
		/** 正在下载的线程, 停止时置空 */
		private volatile Thread _Thread;
	}

	/**
	 * 添加下载
	 * 
	 * @param autoResume
	 *            目标文件存在时接着下载, 服务器不支持RANGE时重新下载
	 * @param autoRename
	 *            从返回信息中获取到文件名时, 下载完成后重命名
	 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws Exception {
		new URL(url); // 地址无效时抛出 MalformedURLException
		DownloadInfo info = new DownloadInfo();
		info.url = url;
		info.fileName = fileName;
		info.target = target;
		info.autoResume = autoResume;
		info.autoRename = autoRename;
		info.callback = callback;
		// Added before the thread starts, so the entry appears in the list even if the download
		// fails at once.
		_DownloadInfoList.add(info);
		start(info);
	}

	public int getDownloadInfoListCount() {
		return _DownloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return _DownloadInfoList.get(index);
	}

	/**
	 * 继续已停止或失败的下载
	 */
	public void resumeDownload(DownloadInfo info) {
		// Starts a fresh thread. The worker reopens the connection and, with autoResume, continues
		// from the file's current length.
		start(info);
	}

	/**
	 * 停止下载, 回调 onCancelled
	 */
	public void stopDownload(DownloadInfo info) {
		// Only clears the reference: the worker notices after its next read, posts CANCELLED and
		// calls onCancelled. Setting the state here as well lets the UI show the download as
		// stopped before the worker reacts.
		info._Thread = null;
		info.state = STATE_CANCELLED;
	}

	public void removeDownload(DownloadInfo info) {
		// With the thread cleared, the running worker ends after its next read and still reports
		// cancellation to the callback.
		info._Thread = null;
		_DownloadInfoList.remove(info);
	}

	private void start(final DownloadInfo info) {
		info.state = STATE_WAITING;
		// A new thread for each start. Assigning it replaces any earlier one, so an older worker
		// for the same info sees the mismatch and stops.
		info._Thread = new Thread() {
			@Override
			public void run() {
				download(info);
			}
		};
		info._Thread.start();
	}

	private void download(final DownloadInfo info) {
		post(info, STATE_LOADING, new Runnable() {
			@Override
			public void run() {
				info.callback.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			File file = new File(info.target);
			file.getParentFile().mkdirs();
			// Resume offset: for example, 4096 bytes already on disk with autoResume gives the
			// header bytes=4096-.
			long start = (info.autoResume && file.exists()) ? file.length() : 0;
			conn = (HttpURLConnection) new URL(info.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// Any 3xx, 4xx or 5xx status fails the download before any body is read.
			if (code >= 300) {
				fail(info, new HttpException(code + " " + conn.getResponseMessage()));
				return;
			}
			// 服务器不支持RANGE时从头下载
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				// The full body is coming, so the file is written from the start and truncated
				// instead of appended to.
				start = 0;
			}
			long length = conn.getContentLength();
			// Total is the offset plus the remaining length, e.g. 4096 + 6000 = 10096. It is -1
			// when the server gives no length.
			final long total = length < 0 ? -1 : start + length;
			long current = start;
			long lastTime = 0;
			InputStream in = conn.getInputStream();
			// Appends only when resuming with a partial response; otherwise the file is truncated.
			FileOutputStream out = new FileOutputStream(file, start > 0);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Stop, remove or a newer start has replaced _Thread. The bytes written so far
					// stay in the file.
					if (info._Thread != Thread.currentThread()) {
						post(info, STATE_CANCELLED, new Runnable() {
							@Override
							public void run() {
								info.callback.onCancelled();
							}
						});
						return;
					}
					out.write(buffer, 0, len);
					current += len;
					// 每秒最多报告一次进度
					if (System.currentTimeMillis() - lastTime >= 1000) {
						lastTime = System.currentTimeMillis();
						loading(info, total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A final report, so the callback sees the full byte count even if the last throttled
			// report was skipped.
			loading(info, total, current);

			if (info.autoRename) {
				String name = getFileName(conn.getHeaderField("Content-Disposition"));
				if (name != null) {
					File renamed = new File(file.getParentFile(), name);
					// Keeps the original name if a file with the new name exists or the rename
					// fails.
					if (!renamed.exists() && file.renameTo(renamed)) {
						file = renamed;
					}
				}
			}
			final File result = file;
			post(info, STATE_SUCCESS, new Runnable() {
				@Override
				public void run() {
					// target is updated on the main thread so it names the file that was actually
					// kept.
					info.target = result.getPath();
					info.callback.onSuccess(new ResponseInfo<File>(result));
				}
			});
		} catch (Exception e) {
			// Any exception from connecting, reading or writing becomes a FAILURE report wrapped
			// in HttpException.
			fail(info, new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Progress fields are written on the main thread together with the callback; the state is left
	 * as it is.
	 */
	private void loading(final DownloadInfo info, final long total, final long current) {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				info.progress = current;
				info.fileLength = total;
				info.callback.onLoading(total, current, false);
			}
		});
	}

	private void fail(final DownloadInfo info, final HttpException error) {
		post(info, STATE_FAILURE, new Runnable() {
			@Override
			public void run() {
				info.callback.onFailure(error, error.getMessage());
			}
		});
	}

	/**
	 * 在主线程中更新状态后回调
	 */
	private void post(final DownloadInfo info, final int state, final Runnable callback) {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				info.state = state;
				callback.run();
			}
		});
	}

	/**
	 * @return Content-Disposition 中的文件名, 没有时为空
	 */
	private String getFileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		// Takes the text after filename=, up to the first semicolon, then trims it, strips quotes
		// and keeps the last path part. For example, attachment; filename="a/b.apk" gives b.apk,
		// and an empty name gives null.
		String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
		return name.length() > 0 ? new File(name).getName() : null;
	}
}
