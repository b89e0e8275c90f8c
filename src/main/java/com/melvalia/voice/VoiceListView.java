/*
 * Drives a pull-to-refresh list of voice items: the constructor seeds it with five locally stored
 * voices plus a null ad slot, and each pull starts one of two background tasks. RefreshVoiceTask
 * queries the server with the ID of the last stored voice, saves what it gets and merges it into
 * the adapter's list. LoadMoreVoiceTask pages further, either from the server over an ID range
 * kept in a fetch mark or from local storage after the list's last ID. Both tasks replace or
 * extend the adapter's public _VoiceList on the UI thread, then notify the adapter and end the
 * refresh animation.
 */
package com.melvalia.voice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.VoiceDAL;
import com.melvalia.main.FunnyConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.info.mark.FetchDataMark;
import model.info.mark.FetchDataType;
import model.info.voice.Voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceListView {

	private Context _Context;
	public VoiceListViewAdapter _ListAdapter;
	private PullToRefreshListView _ListView;

	/**
	 * Shared with the adapter at construction; null entries are ad slots. The tasks later replace
	 * the adapter's reference, so after a refresh this field may not be the list on screen.
	 */
	public List<Voice> _ItemList;

	/**
	 * Page size: a server batch smaller than this counts as the end of a range, and local history
	 * reads this many at a time.
	 */
	private int _LoadSize = 10;
	/**
	 * Set true only when a refresh finds nothing, so the LoadMoreVoiceTask it starts replaces the
	 * list instead of appending; a footer pull sets it back to false.
	 */
	private boolean _IsRefreshLoadHistory = false;

	public VoiceListView(final Context context, PullToRefreshListView lv) {
		_Context = context;
		_ListView = lv;
		_ItemList = new ArrayList<Voice>();

		// 设置本地数据5条
		_ItemList.addAll(VoiceDAL.getInstance().GetVoices(0, 5));

		// 加入广告占位项
		_ItemList.add(null);

		_ListAdapter = new VoiceListViewAdapter(_Context, _ItemList);

		_ListView.setAdapter(_ListAdapter);

		// Set a listener to be invoked when the list should be refreshed.
		_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(_Context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (refreshView.isHeaderShown() ||!refreshView.isHeaderShown() && !refreshView.isFooterShown()) {
					new RefreshVoiceTask().execute();
				} else {
					// 列表拉到最后一条后，加载更多
					_IsRefreshLoadHistory = false;
					new LoadMoreVoiceTask().execute();
				}
			}
		});
	}

	/**
	 * 刷新列表
	 * 
	 */
	private class RefreshVoiceTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Stays null when offline and is empty after a parse failure; if the network is up in
		 * onPostExecute, both cases fall back to loading history.
		 */
		private List<Voice> voiceList;

		@Override
		protected String[] doInBackground(Void... params) {
			if (NetHelper.getInstance().isNetwork(_Context)) {
				// With no stored voice, ID 0 is sent as lid.
				Voice lastVoice = VoiceDAL.getInstance().GetLastVoice();
				if (lastVoice == null) {
					lastVoice = new Voice();
					lastVoice.ID = 0;
				}

				String getResult = NetHelper.getInstance().httpGet(
						FunnyConfig.getInstance().GetVoicesAPI + "?lid="
								+ lastVoice.ID + "&hid=0");

				try {

					// The response is unescaped first, and its Data field is itself a JSON string
					// that holds the VoiceList array.
					getResult = JScript.getInstance().unescape(getResult);

					JSONObject rJSON = new JSONObject(getResult);

					JSONArray voicesJSON = new JSONObject(
							rJSON.getString("Data")).getJSONArray("VoiceList");

					voiceList = new ArrayList<Voice>();
					for (int i = 0; i < voicesJSON.length(); i++) {
						JSONObject json = voicesJSON.getJSONObject(i);

						Voice item = new Voice();

						item.ID = json.getInt("ID");
						item.CommentCount = json.getInt("CommentCount");
						item.Title = json.getString("Title");
						item.CreateTime = json.getString("CreateTime");
						item.Good = json.getInt("Good");
						item.Bad = json.getInt("Bad");
						item.HeadImg = json.getString("HeadImg");
						item.NickName = json.getString("NickName");
						item.VoiceUrl = json.getString("VoiceUrl");

						voiceList.add(item);
					}
				} catch (JSONException e) {
					// A single missing field or malformed value discards the whole batch, not just
					// the bad item.
					voiceList = new ArrayList<Voice>();
					e.printStackTrace();

				}
			} else {
				try {
					// Offline, the pause delays onPostExecute, and with it onRefreshComplete, by
					// 500 ms.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Network state is checked again here rather than taken from doInBackground.
			if (NetHelper.getInstance().isNetwork(_Context)) {
				if (voiceList != null && voiceList.size() > 0) {
					int addCount = voiceList.size();

					VoiceDAL.getInstance().AddVoices(voiceList);

					// Short batch: new items go in front of the current list. Example: 4 new items
					// over [a, b, null] give [n1, n2, n3, n4, null, a, b, null]; with 1 or 2 new
					// items no ad slot is inserted.
					if (voiceList.size() < _LoadSize) {
						if (voiceList.size() > 2) {

							List<Voice> temp = new ArrayList<Voice>();
							temp.addAll(voiceList);

							temp.add(null);
							voiceList = temp;
						}

						voiceList.addAll(_ListAdapter._VoiceList);
					} else {
						// Full batch: the current items are dropped and the list becomes the batch
						// plus one ad slot, while a fetch mark keeps the skipped ID range so
						// LoadMoreVoiceTask can request it later as lid and hid.
						FetchDataMark fdm = new FetchDataMark();
						fdm.Type = FetchDataType.Voice.ordinal();
						int fSize = voiceList.size();
						fdm.HID = voiceList.get(fSize - 1).ID;

						// True when the list holds at least one real item; lID is then the first
						// real ID, at index 0 or, if that is the ad slot, at index 1.
						if (_ListAdapter._VoiceList.size() > Collections.frequency(_ListAdapter._VoiceList, null)) {
							int lID;
							if (_ListAdapter._VoiceList.get(0) == null) {
								lID = _ListAdapter._VoiceList.get(1).ID;
							} else {
								lID = _ListAdapter._VoiceList.get(0).ID;
							}

							// 当最小的是最大ID-1，不记录标记
							if (voiceList.get(fSize - 1).ID - lID > 1) {
								fdm.LID = lID;
								FunnyDAL.getInstance().AddFetchDataMark(fdm);
							}
						} else {
							// 第一次运行程序时如果 数据超过页数
							fdm.LID = 0;
							FunnyDAL.getInstance().AddFetchDataMark(fdm);
						}

						List<Voice> temp = new ArrayList<Voice>();
						temp.addAll(voiceList);

						temp.add(null);
						voiceList = temp;
					}

					_ListAdapter._VoiceList = voiceList;
					_ListAdapter.notifyDataSetChanged();
					// addCount was taken before any ad slot or old items were added, so the toast
					// counts only fetched voices.
					Toast.makeText(_Context,
									"生产出 " + String.valueOf(addCount)+ " 条小快乐", 1500).show();
				} else {
					// Nothing new, so history is loaded and replaces the list.
					_IsRefreshLoadHistory = true;
					new LoadMoreVoiceTask().execute();
				}
			} else {
				Toast.makeText(_Context, "网络不给力啊", 1500)
						.show();
			}
			// Reached on every path, so the pull indicator is closed even when offline or when
			// history loading was started.
			_ListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载更多数据
	 * 
	 * 
	 */
	private class LoadMoreVoiceTask extends AsyncTask<Void, Void, String[]> {
		private List<Voice> voiceList;
		/**
		 * IsAdd is cleared when voices come from local storage so they are not saved again;
		 * IsFailed chooses the failure toast over the no-more toast.
		 */
		private Boolean IsAdd = true;
		private boolean IsFailed = false;

		@Override
		protected String[] doInBackground(Void... params) {
			if (!NetHelper.getInstance().isNetwork(_Context)) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Offline: reads the next page from local storage after the last real item's ID;
				// an exception leaves voiceList null, which onPostExecute reports with the offline
				// toast.
				if (_ListAdapter._VoiceList.size() > Collections.frequency(_ListAdapter._VoiceList, null)) {
					try {
						// The last entry is usually the ad slot, so the ID then comes from the
						// entry before it. Example: a list ending [..., 41, null] passes 41 and 10
						// to GetVoices.
						int i = _ListAdapter._VoiceList.get(_ListAdapter._VoiceList
								.size() - 1) == null ? _ListAdapter._VoiceList
								.get(_ListAdapter._VoiceList.size() - 2).ID
								: _ListAdapter._VoiceList
										.get(_ListAdapter._VoiceList.size() - 1).ID;

						voiceList = VoiceDAL.getInstance().GetVoices(i,
								_LoadSize);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					voiceList = new ArrayList<Voice>();
				}
			} else {
				// A saved mark means a gap to fetch from the server; without one, history comes
				// from local storage.
				FetchDataMark fdm = FunnyDAL.getInstance()
						.GetLastFetchDataMark(FetchDataType.Voice.ordinal());

				if (fdm == null) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (_ListAdapter._VoiceList.size() > Collections.frequency(_ListAdapter._VoiceList, null)) {

						// 最后一项可能是广告占位项
						int i = _ListAdapter._VoiceList.get(_ListAdapter._VoiceList
								.size() - 1) == null ? _ListAdapter._VoiceList
								.get(_ListAdapter._VoiceList.size() - 2).ID
								: _ListAdapter._VoiceList
										.get(_ListAdapter._VoiceList.size() - 1).ID;

						voiceList = VoiceDAL.getInstance().GetVoices(i,
								_LoadSize);

						IsAdd = false;
					} else {
						voiceList = new ArrayList<Voice>();
					}
				} else {
					String getResult = NetHelper.getInstance().httpGet(
							FunnyConfig.getInstance().GetVoicesAPI + "?lid="
									+ String.valueOf(fdm.LID) + "&hid="
									+ String.valueOf(fdm.HID));

					try {
						getResult = JScript.getInstance().unescape(getResult);

						JSONObject rJSON = new JSONObject(getResult);

						JSONArray voicesJSON = new JSONObject(
								rJSON.getString("Data"))
								.getJSONArray("VoiceList");

						voiceList = new ArrayList<Voice>();
						for (int i = 0; i < voicesJSON.length(); i++) {
							JSONObject json = voicesJSON.getJSONObject(i);

							Voice item = new Voice();

							item.ID = json.getInt("ID");
							item.CommentCount = json.getInt("CommentCount");
							item.Title = json.getString("Title");
							item.CreateTime = json.getString("CreateTime");
							item.Good = json.getInt("Good");
							item.Bad = json.getInt("Bad");
							item.HeadImg = json.getString("HeadImg");
							item.NickName = json.getString("NickName");
							item.VoiceUrl = json.getString("VoiceUrl");
							voiceList.add(item);
						}

						// Fewer than a full page closes the gap and deletes the mark. Otherwise
						// HID is set to the last fetched ID while its distance to LID stays above
						// 1, e.g. LID 100 and last ID 110 store HID 110; a distance of 1 or less
						// deletes the mark.
						if (voiceList.size() < _LoadSize) {
							FunnyDAL.getInstance().DeleteFetchDataMark(fdm.ID);
						} else {
							if ((voiceList.get(voiceList.size() - 1).ID)
									- fdm.LID > 1) {
								fdm.HID = voiceList.get(voiceList.size() - 1).ID;
								FunnyDAL.getInstance().UpdateFetchDataMark(fdm);
							} else {
								FunnyDAL.getInstance().DeleteFetchDataMark(
										fdm.ID);
							}
						}
					} catch (JSONException e) {
						// The mark is left unchanged, so the next load requests the same range
						// again.
						IsFailed = true;
						voiceList = new ArrayList<Voice>();
						e.printStackTrace();

					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (NetHelper.getInstance().isNetwork(_Context)) {
				if (voiceList != null && voiceList.size() > 0) {

					if (IsAdd)
						// 数据导库
						VoiceDAL.getInstance().AddVoices(voiceList);

					// After an empty refresh the page replaces the list; the toast subtracts the
					// ad slot just added from the count.
					if (_IsRefreshLoadHistory) {
						voiceList.add(null);

						_ListAdapter._VoiceList = voiceList;

						Toast.makeText(
								_Context,
								"获取到 " + String.valueOf(voiceList.size() - 1)
										+ " 条快乐", 1500).show();
					} else {
						// Otherwise the page goes after the existing trailing ad slot and a new
						// slot closes it: [a, b, null] plus [c, d] gives [a, b, null, c, d, null].
						_ListAdapter._VoiceList.addAll(voiceList);
						_ListAdapter._VoiceList.add(null);
					}
				} else {
					Toast.makeText(
							_Context,
							IsFailed ? "获取数据失败，555..." : "已经没货啦 5555...",
							1500).show();
				}
			} else {
				// Offline, null means the local read threw; the merge below matches the online
				// branch but saves nothing and shows no count toast.
				if (voiceList == null)
					Toast.makeText(
							_Context,
							"已经没货啦 ,赶快联网拉货吧",
							1500).show();
				else {
					if (voiceList.size() > 0) {

						if (_IsRefreshLoadHistory) {
							voiceList.add(null);
							_ListAdapter._VoiceList = voiceList;
						} else {
							_ListAdapter._VoiceList.addAll(voiceList);
							_ListAdapter._VoiceList.add(null);
						}
					} else {
						Toast.makeText(
								_Context,
								"已经没货啦 ,赶快联网拉货吧",
								1500).show();
					}
				}
			}

			// Notified on every path, including those that changed nothing.
			_ListAdapter.notifyDataSetChanged();
			_ListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
