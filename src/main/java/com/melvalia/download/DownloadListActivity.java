/*
 * Lists the downloads held by the shared DownloadManager and lets the user stop, resume or remove
 * each one. The adapter reads its count and items directly from the manager, so its rows follow
 * the manager's list. Each row's holder is rebound to the item at its position and stored on that
 * download's callback through a weak reference. Stop/resume refreshes just that row, and remove
 * redraws the whole list.
 */
package com.melvalia.download;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.melvalia.download.DownloadManager.DownloadInfo;

/**
 * 下载列表
 */
public class DownloadListActivity extends Activity {

	private DownloadManager _DownloadManager;
	private DownloadListAdapter _DownloadListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_download_list);
		// Gets the single shared manager, so this list sees downloads that were added elsewhere.
		_DownloadManager = DownloadService.getDownloadManager(this);
		_DownloadListAdapter = new DownloadListAdapter();
		((ListView) findViewById(R.id.download_list)).setAdapter(_DownloadListAdapter);
	}

	private class DownloadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is live, but the ListView only redraws after notifyDataSetChanged.
			return _DownloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return _DownloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids shift when an earlier item is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadItemViewHolder holder;
			// Row views are recycled. A new view gets a holder stored as its tag, and a reused
			// view returns its holder, which is then rebound to the item at this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadListActivity.this).inflate(R.layout.funny_download_item, null);
				holder = new DownloadItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (DownloadItemViewHolder) convertView.getTag();
			}
			DownloadInfo info = _DownloadManager.getDownloadInfo(position);
			holder._DownloadInfo = info;
			holder.refresh();
			// 下载回调通过 userTag 更新这一行
			info.callback.userTag = new WeakReference<DownloadItemViewHolder>(holder);
			return convertView;
		}
	}

	/**
	 * 列表中的一行
	 */
	public class DownloadItemViewHolder {
		private DownloadInfo _DownloadInfo;
		private TextView _Label;
		private TextView _State;
		private ProgressBar _ProgressBar;
		private Button _StopBtn;

		public DownloadItemViewHolder(View view) {
			_Label = (TextView) view.findViewById(R.id.download_label);
			_State = (TextView) view.findViewById(R.id.download_state);
			_ProgressBar = (ProgressBar) view.findViewById(R.id.download_pb);
			_StopBtn = (Button) view.findViewById(R.id.download_stop_btn);
			_StopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Waiting or loading counts as active, so the button stops the download. Any
					// other state resumes it. refresh() hides the button on success, so in
					// practice only failed and stopped downloads resume here.
					if (_DownloadInfo.state == DownloadManager.STATE_WAITING
							|| _DownloadInfo.state == DownloadManager.STATE_LOADING) {
						_DownloadManager.stopDownload(_DownloadInfo);
					} else {
						_DownloadManager.resumeDownload(_DownloadInfo);
					}
					// Redraws at once, because both stopDownload (CANCELLED) and resumeDownload
					// (WAITING) set the state synchronously.
					refresh();
				}
			});
			view.findViewById(R.id.download_remove_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_DownloadManager.removeDownload(_DownloadInfo);
					// Redraws the whole list because positions after the removed item shift.
					_DownloadListAdapter.notifyDataSetChanged();
				}
			});
		}

		/**
		 * Resets the button to visible with the stop label, then lets each state adjust it, so a
		 * recycled row never keeps another row's button look.
		 */
		public void refresh() {
			_Label.setText(_DownloadInfo.fileName);
			// Computes the percent in long before the cast; for example, 512 of 2048 bytes gives
			// 25. An unknown length (fileLength -1) or 0 shows 0.
			_ProgressBar.setProgress(_DownloadInfo.fileLength > 0 ? (int) (_DownloadInfo.progress * 100 / _DownloadInfo.fileLength) : 0);
			_StopBtn.setVisibility(View.VISIBLE);
			_StopBtn.setText("停止");
			switch (_DownloadInfo.state) {
			case DownloadManager.STATE_WAITING:
				_State.setText("等待中");
				break;
			case DownloadManager.STATE_LOADING:
				_State.setText("下载中");
				break;
			case DownloadManager.STATE_SUCCESS:
				_State.setText("已完成");
				_StopBtn.setVisibility(View.INVISIBLE);
				break;
			case DownloadManager.STATE_FAILURE:
				_State.setText("下载失败");
				_StopBtn.setText("继续");
				break;
			case DownloadManager.STATE_CANCELLED:
				_State.setText("已停止");
				_StopBtn.setText("继续");
				break;
			}
		}
	}
}
