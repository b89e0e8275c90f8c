/*
 * Shows the publish web page in a WebView and hands any file the page offers for download to the
 * shared download manager. The page URL carries the user and app account IDs, and image buttons
 * drive reload, back, forward and close. Two counters track how deep the user has navigated, since
 * only link clicks inside the page are counted. Each download gets a callback that reports start,
 * progress, success, failure and cancel through toasts, a progress notification and the matching
 * download-list row. When the download URL asks for it, the finished file is opened with the
 * package installer.
 */
package com.melvalia.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.download.DownloadListActivity;
import com.melvalia.download.DownloadManager;
import com.melvalia.download.DownloadService;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quamelia.util.string.UrlRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Map;

/**
 * 发布
 */
public class FunnyPublishActivity extends Activity {

	private WebView wvFunnyPublish;

	// 页面
	private String PUBLISHURL = FunnyConfig.getInstance().PublishUrl;
	private ImageView ivGoBack, ivGoForward, ivReload;
	/**
	 * How many in-page links deep the user is now; it rises on each link click and falls on each
	 * back step.
	 */
	private int countFlag = 0;
	/**
	 * Furthest depth that forward may return to; a new link click resets it to the current depth.
	 */
	private int countURL = 0;

	// 取消按钮
	private ImageView _ivBack;

	// 页面加载进度
	private TextView tvBorwsePro = null;
	private ProgressBar pbBorwsePro = null;

	// 下載列表
	private DownloadManager downloadManager;

	/**
	 * Wires up the WebView, its clients and all button handlers, then loads the publish page once.
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_publish_layout);
		downloadManager = DownloadService.getDownloadManager(this);
		wvFunnyPublish = (WebView) findViewById(R.id.wvFunnyPublish);
		wvFunnyPublish.getSettings().setJavaScriptEnabled(true);
		// Every download the page starts goes through the download manager rather than the
		// WebView.
		wvFunnyPublish.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				UrlRequest urlReq = new UrlRequest();
				String fileName = urlReq.UrlPage(url);
				// The current time in milliseconds is put before the URL's page name so repeated
				// downloads of one URL get distinct target paths.
				String target = FunnyConfig.getInstance().DownloadDirectory
						+ Long.toString(System.currentTimeMillis()) + fileName;
				try {
					Map<String, String> mapRequest = urlReq.URLRequest(url);

					// A funnyname query parameter replaces only the name shown in toasts and
					// notifications; target keeps the name built above.
					if (mapRequest.get("funnyname") != null) {
						fileName = mapRequest.get("funnyname");
					}
				} catch (Exception e) {
					// If the query cannot be parsed, the target path is just the directory plus
					// the timestamp, with no file name.
					target = FunnyConfig.getInstance().DownloadDirectory
							+ Long.toString(System.currentTimeMillis());
				}

				try {
					downloadManager.addNewDownload(url, fileName, target, true,
							// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
							false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
							new DownloadRequestCallBack(url, fileName));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(FunnyPublishActivity.this, "下载失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		wvFunnyPublish.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// and counts each click.
				view.loadUrl(url);
				countFlag++;
				// For example, at depth 2, going back to 1 and then clicking a link leaves both
				// counters at 2, so forward has nothing to replay.
				countURL = countFlag; // 新的页面替换前进的记录
				return true;
			}

		});
		tvBorwsePro = (TextView) findViewById(R.id.tvBorwsePro);
		pbBorwsePro = (ProgressBar) findViewById(R.id.pbBorwsePro);
		wvFunnyPublish.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The percentage text and bar are hidden once loading reaches 100 and shown again
				// for the next load.
				if (newProgress == 100) {
					tvBorwsePro.setVisibility(View.GONE);
					pbBorwsePro.setVisibility(View.GONE);
				} else {
					tvBorwsePro.setVisibility(View.VISIBLE);
					pbBorwsePro.setVisibility(View.VISIBLE);
					tvBorwsePro.setText(String.valueOf(newProgress) + "%");
				}
			}
		});
		String AppAccountID = FunnyConfig.getInstance().getAppAccountID(
				MainActivity.context);
		// A null ID becomes empty, so the query reads "UserAccountID=" rather than
		// "UserAccountID=null".
		if (AppAccountID == null) {
			AppAccountID = "";
		}
		String UserAccountID = FunnyConfig.getInstance().getUserAccountID(
				MainActivity.context);
		if (UserAccountID == null) {
			UserAccountID = "";
		}
		wvFunnyPublish.loadUrl(PUBLISHURL + "?UserAccountID="
				+ UserAccountID + "&AppAccountID="
				+ AppAccountID);

		// 刷新按钮事件
		ivReload = (ImageView) findViewById(R.id.ivReload);
		ivReload.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing darkens the button, and releasing restores black; returning true keeps
				// the gesture for this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ivReload.setBackgroundColor(Color.rgb(60, 60, 60));

					break;
				case MotionEvent.ACTION_UP:
					ivReload.setBackgroundColor(Color.rgb(000, 000, 000));
					// A release outside the button's bounds cancels the reload, which lets the
					// user slide off to abort.
					if (event.getX() < 0 || event.getY() < 0
							|| event.getX() > ivReload.getWidth()
							|| event.getY() > ivReload.getHeight()) {
						break;
					}
					wvFunnyPublish.reload();
					break;
				}
				return true;
			}
		});

		// 前進和後退按鈕事件
		ivGoBack = (ImageView) findViewById(R.id.ivGoBack);
		ivGoForward = (ImageView) findViewById(R.id.ivGoForward);
		ivGoBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ivGoBack.setBackgroundColor(Color.rgb(60, 60, 60));
					break;
				case MotionEvent.ACTION_UP:
					ivGoBack.setBackgroundColor(Color.rgb(000, 000, 000));
					if (event.getX() < 0 || event.getY() < 0
							|| event.getX() > ivGoBack.getWidth()
							|| event.getY() > ivGoBack.getHeight()) {
						break;
					}
					// With no counted page to return to, back closes the screen instead of
					// stepping the WebView back.
					if (countFlag > 0) {
						wvFunnyPublish.goBack();
						countFlag--;
						ivGoForward
								.setImageResource(R.drawable.mc_ad_browser_ico2_n);
					} else {
						ivGoForward.setImageResource(R.drawable.borwse_arr_right);
						finish();
					}
					break;
				}
				return true;
			}
		});
		ivGoForward.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ivGoForward.setBackgroundColor(Color.rgb(60, 60, 60));
					break;
				case MotionEvent.ACTION_UP:
					if (!(event.getX() < 0 || event.getY() < 0
							|| event.getX() > ivGoForward.getWidth()
							|| event.getY() > ivGoForward.getHeight())) {
						wvFunnyPublish.goForward();
						// Depth is capped at the furthest page reached, so repeated forward taps
						// cannot push it past countURL.
						if (countFlag < countURL) {
							countFlag++;
						}
					}
					ivGoForward.setBackgroundColor(Color.rgb(000, 000, 000));
					break;
				}
				return true;
			}
		});
		// 取消按钮事件
		_ivBack = (ImageView) findViewById(R.id.ivBack);
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			// Stays true while the finger remains on the button; only then does release close the
			// screen.
			private boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					IsUp = true;
					break;
				case MotionEvent.ACTION_UP:
					if (IsUp) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						finish();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Leaving the bounds during a move clears the press highlight and disarms the
					// close; moving back in rearms it.
					if (event.getX() > v.getWidth() || event.getX() < 0
							|| event.getY() > v.getHeight() || event.getY() < 0) {
						IsUp = false;
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
					} else {
						IsUp = true;
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * One instance per download, holding that download's URL, display name and notification.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {
		private String _Url;
		private String _FileName;

		private NotificationManager _NotificationManager;
		private NotificationCompat.Builder _Builder;
		// 每个下载一个通知
		private int _NotifyID = 100 + downloadManager.getDownloadInfoListCount();

		private NumberFormat _PercentFormat = NumberFormat.getPercentInstance();

		public DownloadRequestCallBack(String uri, String filename) {
			_Url = uri;
			_FileName = filename;
			_PercentFormat.setMaximumFractionDigits(2); // 最多两位百分比
		}

		/**
		 * 更新列表中的进度条
		 */
		private void refreshListItem() {
			// xUtils' userTag may hold a weak reference to a list row; the row is redrawn only
			// while that holder is still alive.
			if (userTag == null) {
				return;
			}
			WeakReference<DownloadListActivity.DownloadItemViewHolder> tag = (WeakReference<DownloadListActivity.DownloadItemViewHolder>) userTag;
			DownloadListActivity.DownloadItemViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh();
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
			Toast.makeText(FunnyPublishActivity.this, "开始下载",
					1500).show();

			_NotificationManager = (NotificationManager) FunnyPublishActivity.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification starts at 0 of 100, and clicking it opens the download list.
			_Builder = new NotificationCompat.Builder(MainActivity.context)
					.setSmallIcon(R.drawable.funny_download_white)
					.setContentTitle(_FileName).setContentText("正在下载...  0%")
					.setTicker(_FileName + " 已开始下载...")
					.setProgress(100, 0, false);

			// 点击通知栏进入下载列表
			Intent intent = new Intent(MainActivity.context,
					DownloadListActivity.class);
			// The request code 0 and flags 0 are passed to getActivity as given.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					MainActivity.context, 0, intent, 0);
			_Builder.setContentIntent(pendingIntent);

			_NotificationManager.notify(_NotifyID, _Builder.build());
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// 没有长度时 total 为 -1
			_Builder.setProgress(total > 0 ? (int) total : 0, (int) current, total <= 0);
			_Builder.setContentText("正在下载... "
					+ (total > 0 ? _PercentFormat.format((float) current / total) : ""));
			_NotificationManager.notify(_NotifyID, _Builder.build());
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
			Toast.makeText(FunnyPublishActivity.this, "下载完成",
					1500).show();
			_Builder.setContentText("下载完成");
			_Builder.setAutoCancel(true);
			_NotificationManager.notify(_NotifyID, _Builder.build());

			UrlRequest urlReq = new UrlRequest();
			try {
				Map<String, String> mapRequest = urlReq.URLRequest(_Url);
				// A funnyrun value of "1" in the download URL's query asks for the finished file
				// to be opened right away.
				String isRun = mapRequest.get("funnyrun");
				if (isRun != null && isRun.equals("1")) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// The file is opened as an Android package, so the system installer handles
					// it; NEW_TASK is added to the intent's flags.
					intent.setDataAndType(
							Uri.fromFile(new File(responseInfo.result.getPath())),
							"application/vnd.android.package-archive");
					FunnyPublishActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(FunnyPublishActivity.this, "安装失败",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
			Toast.makeText(FunnyPublishActivity.this, "下载失败",
					1500).show();
		}

		/**
		 * Only a toast is shown here; the notification and the list row are left unchanged.
		 */
		public void onCancelled() {
			Toast.makeText(FunnyPublishActivity.this, "下载取消",
					1500).show();
		}
	}
}
