/*
 * Shows the details of one recommended app and lets the user download it, with progress shown in a
 * notification. onCreate reads a package name from the launching intent's extras and loads the
 * matching AppRecommend row from the local database. It then fills the views, and the banner
 * images come from the row's BriefPictures field. The download button queues the file with the
 * shared DownloadManager, attaching a DownloadRequestCallBack. That callback updates the
 * notification and any linked download-list row, and may open the installer when the download
 * succeeds.
 */
package com.melvalia.personal;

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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.download.DownloadListActivity;
import com.melvalia.download.DownloadManager;
import com.melvalia.download.DownloadService;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamelia.util.device.AndroidSize;
import com.quamelia.util.string.UrlRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import model.task.AppRecommend;

public class AppRecommendDetailActivity extends Activity {

	@ViewInject(R.id.ivAppLogo)
	private ImageView _ivAppLogo;

	@ViewInject(R.id.tvName)
	private TextView _tvName;

	@ViewInject(R.id.tvSize)
	private TextView _tvSize;

	@ViewInject(R.id.tvScore)
	private TextView _tvScore;

	@ViewInject(R.id.llBriefPictures)
	private LinearLayout _llBriefPictures;

	@ViewInject(R.id.tvBrief)
	private TextView _tvBrief;

	@ViewInject(R.id.btnDownload)
	private Button _btnDownload;

	/**
	 * Loaded once in onCreate; the download button's click handler reads its Status, DownloadUrl
	 * and Name, so it must be set before any click.
	 */
	private AppRecommend _appRecommend;

	private DownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_personal_apprecommend_detail);
		ViewUtils.inject(this);

		// Uses the same manager as the download service, so downloads started here join its shared
		// list, which also sizes the notification id.
		downloadManager = DownloadService.getDownloadManager(this);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The caller must supply a "PackageName" extra; it is the key for the database lookup
		// below.
		String packageName = b.getString("PackageName");

		DbUtils db = DbUtils.create(this);
		try {
			// findFirst returns only the first row whose PackageName matches; with no match the
			// field reads below fail and fall into the catch, which shows a toast and closes the
			// screen.
			_appRecommend=db.findFirst(Selector.from(AppRecommend.class).where("PackageName", "=", packageName));

			ImageLoader.getInstance().displayImage(
					FunnyConfig.getInstance().FileServerUrl
							+ _appRecommend.LogoUrl, _ivAppLogo,
					MainActivity.noTipOptions);
			_tvName.setText(_appRecommend.Name);
			_tvSize.setText("大小：" + _appRecommend.Size);
			// RunTime is divided by 1000 to give whole seconds, e.g. 30000 becomes "30秒"; when
			// RunTime is 0 or less the seconds part is left out and only the score is shown.
			_tvScore.setText("安装运行"
					+ ((_appRecommend.RunTime > 0) ? _appRecommend.RunTime
							/ 1000 + "秒" : "") + "送 "
					+ String.valueOf(_appRecommend.Score) + "积分");
			_tvBrief.setText("      " + _appRecommend.Brief);

			// Status 0 means not yet completed, so the button offers the download and reward; any
			// other value shows the completed label instead.
			if (_appRecommend.Status == 0) {
				_btnDownload.setText("下载安装运行"
						+ ((_appRecommend.RunTime > 0) ? _appRecommend.RunTime
								/ 1000 + "秒" : "") + "送 "
						+ String.valueOf(_appRecommend.Score) + "积分");

			} else {
				_btnDownload.setText("               已完成               ");
			}

			// 简介图片，以“|”分隔 BriefPictures
			if (_appRecommend.BriefPictures != null
					&& !_appRecommend.BriefPictures.equals("")) {
				// split takes a regex, and the bracket class matches a literal "|" rather than
				// alternation; e.g. "a.png|b.png" yields two image views.
				String[] appPictures = _appRecommend.BriefPictures
						.split("[|]");

				for (String url : appPictures) {
					ImageView iv = new ImageView(this);
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					para.setMargins(0, 0, 10, 0);
					// Overrides the WRAP_CONTENT width set above, so every picture gets a fixed
					// 170dp width and full height, with a 10px right gap.
					para.width=AndroidSize.getInstance().Dp2Px(this,170);
					
					iv.setLayoutParams(para);
					ImageLoader.getInstance().displayImage(
							FunnyConfig.getInstance().FileServerUrl + url, iv,
							MainActivity.noTipOptions);
					_llBriefPictures.addView(iv);
				}

			} else {
				// With no pictures the whole horizontal scroller that wraps the picture row is
				// hidden, so no empty strip is left.
				HorizontalScrollView hsv = (HorizontalScrollView) _llBriefPictures
						.getParent();
				hsv.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		// Handles the back icon by hand: pressing tints it, and releasing closes the screen only
		// if the finger never left the icon.
		findViewById(R.id.ivBack).setOnTouchListener(new View.OnTouchListener() {

			private boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.rgb(219, 103, 14));
					IsUp = true;
					break;
				case MotionEvent.ACTION_UP:
					if (IsUp) {
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						finish();
					}
					break;
				// Dragging outside the view's bounds clears the tint and disarms the release;
				// moving back inside re-arms it, so ACTION_UP closes only when the finger is
				// inside.
				case MotionEvent.ACTION_MOVE:
					if (((event.getX() > v.getWidth()) || (event.getX() < 0))
							|| (event.getY() > v.getHeight())
							|| (event.getY() < 0)) {
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp = false;
					} else {
						IsUp = true;
					}
					break;
				default:
					break;
				}
				return true;
			}

		});

	}

	/**
	 * Only a not-yet-completed app (Status 0) starts a download; otherwise a toast tells the user
	 * it was already installed.
	 */
	@OnClick(R.id.btnDownload)
	public void btnDownloadOnClickListener(View obj) {
		if (_appRecommend.Status == 0) {
			// The current time in milliseconds is prefixed to the name, so repeated downloads of
			// the same app get distinct target paths.
			String target = FunnyConfig.getInstance().DownloadDirectory
					+ System.currentTimeMillis() + _appRecommend.Name;
			try {
				// 开始下载
				downloadManager.addNewDownload(_appRecommend.DownloadUrl,
						_appRecommend.Name, target, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
						false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
						new DownloadRequestCallBack(_appRecommend.DownloadUrl,
								_appRecommend.Name));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AppRecommendDetailActivity.this, "下载失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(AppRecommendDetailActivity.this, "您已安装过该应用",
					1500).show();
		}
	}

	/**
	 * 下载回调
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		/**
		 * Formats the current/total ratio as a percentage with at most two decimals, e.g. 1/3
		 * becomes "33.33%".
		 */
		private NumberFormat _PercentFormat = NumberFormat.getPercentInstance();

		private String _Url;
		private String _FileName;

		public DownloadRequestCallBack(String uri, String filename) {
			_Url = uri;
			_FileName = filename;
			_PercentFormat.setMaximumFractionDigits(2);
		}

		/**
		 * The manager and builder are created in onStart and then reused by onLoading and
		 * onSuccess. The id below is fixed when the callback is built, from the manager's list
		 * size at that moment, e.g. three earlier downloads give 103.
		 */
		private NotificationManager _NotificationManager;
		private NotificationCompat.Builder _Builder;
		// 每个下载一个通知
		private int _NotifyID = 100 + downloadManager.getDownloadInfoListCount();

		/**
		 * userTag is the RequestCallBack tag, expected to hold a weak reference to a download-list
		 * row. The row is refreshed only while that reference still resolves, so a recycled or
		 * collected row is skipped.
		 */
		private void refreshListItem() {
			if (userTag != null) {
				// noinspection unchecked
				WeakReference<DownloadListActivity.DownloadItemViewHolder> tag = (WeakReference<DownloadListActivity.DownloadItemViewHolder>) userTag;
				DownloadListActivity.DownloadItemViewHolder holder = tag.get();
				if (holder != null) {
					holder.refresh();
				}
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
			Toast.makeText(AppRecommendDetailActivity.this, "开始下载",
					1500).show();
			// Posts the first notification at 0% on the fixed id; later notify calls on the same
			// id update this entry instead of adding new ones.
			_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			_Builder = new NotificationCompat.Builder(MainActivity.context)
					.setSmallIcon(R.drawable.funny_download_white)
					.setContentTitle(_FileName).setContentText("正在下载...  0%")
					.setTicker(_FileName + " 已开始下载...")
					.setProgress(100, 0, false);

			// Tapping the notification opens the download list screen.
			Intent intent = new Intent(MainActivity.context,
					DownloadListActivity.class);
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
			Toast.makeText(AppRecommendDetailActivity.this, "下载完成",
					1500).show();
			_Builder.setContentText("下载完成");
			// Auto-cancel lets the finished notification disappear when the user taps it.
			_Builder.setAutoCancel(true);
			_NotificationManager.notify(_NotifyID, _Builder.build());

			UrlRequest urlReq = new UrlRequest();
			try {
				// Looks up the "funnyrun" entry that UrlRequest returns for the download URL; only
				// the value "1" opens the package installer on the downloaded file.
				String isRun = urlReq.URLRequest(_Url).get("funnyrun");
				if (isRun != null && isRun.equals("1")) {
					Intent intent = new Intent();
					// NEW_TASK lets the installer start even if this activity is no longer in
					// front.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(responseInfo.result.getPath())),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AppRecommendDetailActivity.this, "安装失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Refreshes the list row but leaves the notification as it was at the last progress
			// update.
			refreshListItem();
			Toast.makeText(AppRecommendDetailActivity.this, "下载失败",
					1500).show();
		}

		@Override
		public void onCancelled() {
			// Cancellation only shows a toast; the notification and list row are not updated here.
			Toast.makeText(AppRecommendDetailActivity.this, "下载取消",
					1500).show();
		}
	}

}
