/*
 * Lists recommended apps fetched page by page from a server, lets the user download each one, and
 * opens a detail screen for a tapped row. Each pull-up refresh runs LoadMoreAppRecommendTask,
 * which fetches and parses a page off the UI thread; on the UI thread it then appends the items to
 * _AppRecommendList, refreshes the adapter and replaces stored rows in the local database. A modal
 * tip dialog covers only the first load, tracked by _isFirstLoadding. Each download gets a
 * DownloadRequestCallBack that drives a progress notification and can open the package installer
 * when the file arrives.
 */
package com.melvalia.personal;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.download.DownloadListActivity;
import com.melvalia.download.DownloadManager;
import com.melvalia.download.DownloadService;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrinia.funny.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamelia.ui.dialog.OnCancelListener;
import com.quamelia.ui.dialog.TipDialog;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;
import com.quamelia.util.string.UrlRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import model.task.AppRecommend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_personal_apprecommend);
		// The download manager and dialog must exist before InitListView, because the refresh
		// started there reads _tipDialog and downloadManager.
		downloadManager = DownloadService.getDownloadManager(this);
		_tipDialog = new TipDialog(this, false, false);
		_tipDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void cancel() {
				_tipDialog.hide();
			}
		});
		// Set before InitListView so the refresh triggered there shows the loading dialog.
		_isFirstLoadding = true;
		InitListView();
		InitEvents();
	}

	private void InitListView() {
		_AppRecommendList = new ArrayList<AppRecommend>();
		_LVAppRecommend = (PullToRefreshListView) findViewById(R.id.lvAppRecommend);
		// Only pull-up is enabled, so refreshing always appends the next page and never reloads
		// from the top.
		_LVAppRecommend.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		_LVAppRecommend
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								AppRecommendActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The dialog appears only for the first page; later pages rely on the
						// list's own refresh footer.
						if (_isFirstLoadding) {
							_tipDialog.setTip("正在玩命加载中...");
							_tipDialog.show();
						}
						new LoadMoreAppRecommendTask().execute();
					}
				});
		_LVAppRecommendAdapter = new ListViewAdapter(this);
		_LVAppRecommend.setAdapter(_LVAppRecommendAdapter);
		// Starting a refresh programmatically calls the listener above, which loads the first page
		// without any user gesture.
		_LVAppRecommend.setRefreshing(false);
	}

	private void InitEvents() {
		_IVBack = (ImageView) this.findViewById(R.id.ivBack);
		_IVBack.setOnTouchListener(new View.OnTouchListener() {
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
						AppRecommendActivity.this.finish();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getX() > v.getWidth() || event.getX() < 0f
							|| event.getY() > v.getHeight() || event.getY() < 0f) {
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp = false;
					} else
						IsUp = true;
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Results travel to onPostExecute through _AddList and _Failed; the String[] result is always
	 * null and unused.
	 */
	private class LoadMoreAppRecommendTask extends
			AsyncTask<Void, Void, String[]> {
		private List<AppRecommend> _AddList;
		private boolean _Failed;

		@Override
		protected String[] doInBackground(Void... arg0) {
			_AddList = new ArrayList<AppRecommend>();
			try {
				// PUpdateTime carries the escaped UpdateTime of the last item already held, or an
				// empty value before the first page, so each request follows on from what is
				// shown.
				String url = FunnyConfig.getInstance().GetAppRecommendsAPI
						+ "?AppAccountID="
						+ FunnyConfig.getInstance().getAppAccountID(
								MainActivity.context)
						+ "&VersionCode="
						+ FunnyConfig.getInstance().VersionCode
						+ "&PUpdateTime="
						+ (_AppRecommendList.size() > 0 ? JScript
								.getInstance().escape(
										_AppRecommendList.get(
												_AppRecommendList.size() - 1).UpdateTime)
								: "");
				String getResult = NetHelper.getInstance().httpGet(url);
				// The response body is escaped as a whole and must be unescaped before it can be
				// parsed as JSON.
				getResult = JScript.getInstance().unescape(getResult);
				JSONObject rJSON = new JSONObject(getResult);
				// "Data" holds a JSON document as a string, so it is parsed a second time to reach
				// the list.
				JSONArray appRecommendJSON = new JSONObject(rJSON
						.getString("Data"))
						.getJSONArray("AppRecommendList");
				for (int i = 0; i < appRecommendJSON.length(); i++) {
					JSONObject json = appRecommendJSON.getJSONObject(i);
					AppRecommend item = new AppRecommend();
					item.Brief = json.getString("Brief");
					item.BriefPictures = json.getString("BriefPictures");
					item.CreateTime = json.getString("CreateTime");
					item.UpdateTime = json.getString("UpdateTime");
					item.DownloadUrl = json.getString("DownloadUrl");
					item.setId(json.getInt("ID"));
					item.LogoUrl = json.getString("LogoUrl");
					item.Name = json.getString("Name");
					item.PackageName = json.getString("PackageName");
					item.Size = json.getString("Size");
					item.Score = json.getInt("Score");
					item.RunTime = json.getInt("RunTime");
					item.Status = json.getInt("Status");
					_AddList.add(item);
				}
			} catch (JSONException e) {
				// Any parse error discards items read so far, so a partly parsed page is never
				// shown.
				_AddList = new ArrayList<AppRecommend>();
				_Failed = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Three outcomes: new items are shown and stored; a failed request shows a failure
			// toast; an empty page shows "no more apps" only when something is already listed, so
			// an empty first load stays silent.
			if (_AddList.size() > 0) {
				try {
					DbUtils db = DbUtils.create(AppRecommendActivity.this);
					for (AppRecommend item : _AddList) {
						// Deleting rows with the same PackageName before saveAll keeps one stored
						// row per package when a page repeats one.
						db.delete(
								AppRecommend.class,
								WhereBuilder.b("PackageName", "=",
										item.PackageName));
					}
					// The list is updated before saveAll, so a DbException while saving still
					// leaves the new rows visible; one thrown while deleting skips both.
					_AppRecommendList.addAll(_AddList);
					_LVAppRecommendAdapter.notifyDataSetChanged();
					db.saveAll(_AddList);
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else if (_Failed) {
				Toast.makeText(AppRecommendActivity.this, "获取数据失败，555...",
						Toast.LENGTH_SHORT).show();
			} else {
				if (_AppRecommendList.size() > 0)
					Toast.makeText(AppRecommendActivity.this, "没有更多应用了",
							1500).show();
			}
			// Always called so the refresh footer resets whether the load succeeded, failed or
			// returned nothing.
			_LVAppRecommend.onRefreshComplete();
			if (_isFirstLoadding) {
				_isFirstLoadding = false;
				_tipDialog.hide();
			}
		}
	}

	/**
	 * Reads _AppRecommendList directly; it is only changed in onPostExecute on the UI thread,
	 * followed by notifyDataSetChanged.
	 */
	private class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return _AppRecommendList.size();
		}

		@Override
		public Object getItem(int position) {
			return _AppRecommendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			_ItemView itemView;
			// A recycled row keeps its child views in the tag, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				convertView = _Inflater.inflate(
						R.layout.funny_personal_apprecommend_item, null);
				itemView = new _ItemView();
				itemView.IVLogoImg = (ImageView) convertView
						.findViewById(R.id.ivAppLogo);
				itemView.TVName = (TextView) convertView
						.findViewById(R.id.tvName);
				itemView.TVSize = (TextView) convertView
						.findViewById(R.id.tvSize);
				itemView.TVScore = (TextView) convertView
						.findViewById(R.id.tvScore);
				itemView.TVBrief = (TextView) convertView
						.findViewById(R.id.tvBrief);
				itemView.LLDownload = (LinearLayout) convertView
						.findViewById(R.id.llDownload);
				convertView.setTag(itemView);
			} else {
				itemView = (_ItemView) convertView.getTag();
			}
			// Final so the touch listeners below can capture the item of this position.
			final AppRecommend item = _AppRecommendList.get(position);
			ImageLoader.getInstance().displayImage(
					FunnyConfig.getInstance().FileServerUrl + item.LogoUrl,
					itemView.IVLogoImg, MainActivity.noTipOptions);
			itemView.TVName.setText(item.Name);
			itemView.TVSize.setText(item.Size);
			// RunTime is divided by 1000 with integer division and shown only when positive;
			// RunTime 30000 gives 30 and 1500 gives 1.
			itemView.TVScore.setText("安装运行"
					+ (item.RunTime > 0 ? (String.valueOf((item.RunTime / 1000))+"秒") : "")
					+ "送 " + String.valueOf(item.Score) + "积分");
			itemView.TVBrief.setText(item.Brief);
			// Status 0 offers download; any other value shows a finished label and only a toast on
			// tap.
			if (item.Status == 0) {
				((TextView) itemView.LLDownload.getChildAt(1)).setText("安装");
				itemView.LLDownload
						.setOnTouchListener(new AppRecommendDownloadListener(
								item));
			} else {
				((TextView) itemView.LLDownload.getChildAt(1)).setText("已完成");
				// Listeners are set on every getView call because recycled rows may carry another
				// item's listener.
				itemView.LLDownload.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(Color.rgb(200, 200, 200));
							break;
						case MotionEvent.ACTION_UP:
							v.setBackgroundColor(Color.argb(0, 255, 255, 255));
							Toast.makeText(AppRecommendActivity.this,
									"您已安装过该应用", 1500).show();
							break;
						case MotionEvent.ACTION_CANCEL:
							v.setBackgroundColor(Color.argb(0, 255, 255, 255));
							break;
						}
						return true;
					}
				});
			}
			((LinearLayout) itemView.LLDownload.getParent().getParent())
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								v.setBackgroundColor(Color.rgb(220, 220, 220));
								break;
							case MotionEvent.ACTION_UP:
								v.setBackgroundColor(Color.argb(0, 255, 255, 255));
								Intent intent = new Intent();
								intent.setClass(
										AppRecommendActivity.this,
										AppRecommendDetailActivity.class);
								intent.putExtra("PackageName", item.PackageName);
								startActivity(intent);
								break;
							case MotionEvent.ACTION_CANCEL:
								v.setBackgroundColor(Color.argb(0, 255, 255, 255));
								break;
							}
							return true;
						}
					});
			return convertView;
		}

		public ListViewAdapter(Context context) {
			_Inflater = LayoutInflater.from(context);
		}

		private LayoutInflater _Inflater;

		private class _ItemView {
			ImageView IVLogoImg;
			TextView TVName;
			TextView TVSize;
			TextView TVScore;
			TextView TVBrief;
			LinearLayout LLDownload;
		}
	}

	private class AppRecommendDownloadListener implements
			android.view.View.OnTouchListener {
		public AppRecommendDownloadListener(AppRecommend appRecommend) {
			_AppRecommend = appRecommend;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(Color.rgb(220, 220, 220));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.argb(0, 255, 255, 255));
				try {
					// The target path joins the download directory, the current time in
					// milliseconds and the last path segment of the app name; Name "x/y.apk" at
					// time 1000 gives directory + "1000y.apk", so repeated downloads get distinct
					// files.
					String target = FunnyConfig.getInstance().DownloadDirectory
							+ System.currentTimeMillis()
							+ new File(_AppRecommend.Name).getName();
					AppRecommendActivity.this.downloadManager
							.addNewDownload(_AppRecommend.DownloadUrl,
									_AppRecommend.Name, target, true, false,
									new DownloadRequestCallBack(
											_AppRecommend.DownloadUrl,
											_AppRecommend.Name));
				} catch (Exception e) {
					Toast.makeText(AppRecommendActivity.this, "下载失败",
							1500).show();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(Color.argb(0, 255, 255, 255));
				break;
			}
			return true;
		}

		private AppRecommend _AppRecommend;
	}

	private class DownloadRequestCallBack extends RequestCallBack<File> {

		/**
		 * Percentages keep at most two fraction digits, so 1/3 is shown as 33.33%.
		 */
		private NumberFormat _PercentFormat = NumberFormat.getPercentInstance();

		public DownloadRequestCallBack(String url, String fileName) {
			_Url = url;
			_FileName = fileName;
			_PercentFormat.setMaximumFractionDigits(2);
		}

		/**
		 * When userTag holds a WeakReference to a row holder from the download list, that row is
		 * redrawn; once the row is collected the reference yields null and nothing happens.
		 */
		@SuppressWarnings("unchecked")
		private void refreshListItem() {
			if (userTag != null) {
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
			Toast.makeText(AppRecommendActivity.this, "开始下载",
					1500).show();
			_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Progress starts at 0 of 100; onLoading later replaces the maximum with the byte
			// total.
			_Builder = new NotificationCompat.Builder(MainActivity.context)
					.setSmallIcon(R.drawable.funny_download_white)
					.setContentTitle(_FileName)
					.setContentText("正在下载...  0%")
					.setTicker(_FileName + " 已开始下载...")
					.setProgress(100, 0, false);
			Intent intent = new Intent(MainActivity.context,
					DownloadListActivity.class);
			// Tapping the notification opens the download list.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					MainActivity.context, 0, intent, 0);
			// 设置PendingIntent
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
			Toast.makeText(AppRecommendActivity.this, "下载完成",
					1500).show();
			_Builder.setContentText("下载完成");
			// Auto-cancel lets the finished notification disappear once tapped.
			_Builder.setAutoCancel(true);
			_NotificationManager.notify(_NotifyID, _Builder.build());
			UrlRequest urlReq = new UrlRequest();
			try {
				// The installer is opened only when the download URL's own query has funnyrun set
				// to "1".
				String isRun = urlReq.URLRequest(_Url).get("funnyrun");
				if (isRun != null && isRun.equals("1")) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(responseInfo.result
									.getPath())),
							"application/vnd.android.package-archive");
					AppRecommendActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AppRecommendActivity.this, "安装失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
			Toast.makeText(AppRecommendActivity.this, "下载失败",
					1500).show();
		}

		/**
		 * Shows only a toast; the notification keeps its last progress.
		 */
		public void onCancelled() {
			Toast.makeText(AppRecommendActivity.this, "下载取消",
					1500).show();
		}

		private NotificationManager _NotificationManager;
		private NotificationCompat.Builder _Builder;
		// 每个下载一个通知
		private int _NotifyID = 100 + downloadManager.getDownloadInfoListCount();
		private String _Url;
		private String _FileName;
	}

	private DownloadManager downloadManager;
	private ImageView _IVBack;
	private PullToRefreshListView _LVAppRecommend;
	private ListViewAdapter _LVAppRecommendAdapter;
	/**
	 * Shared by the adapter and the load task; the task reads its last item to form the next
	 * request.
	 */
	private List<AppRecommend> _AppRecommendList;
	/**
	 * True from onCreate until the first load task finishes, and never set again.
	 */
	private boolean _isFirstLoadding;
	private TipDialog _tipDialog;
}
