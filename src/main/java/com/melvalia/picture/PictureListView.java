/*
 * Shows a pull-to-refresh list of pictures. The list starts with pictures from the local database
 * and ends with a null slot. Each pull starts one of two background tasks. A header pull asks the
 * server for pictures newer than the newest stored one. A footer pull loads older pictures, either
 * from the server range saved in a FetchDataMark or from the database. Both tasks share the
 * adapter's _PictureList, the _IsRefreshLoadHistory flag and _LoadSize. A refresh that returns
 * nothing starts the load-more task in history mode.
 */
package com.melvalia.picture;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.PictureDAL;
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
import model.info.picture.Picture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureListView {
	/**
	 * Page size. A server batch smaller than this is taken to mean the requested range is used up.
	 */
	private int _LoadSize = 10;
	/**
	 * Set true only by a refresh that came back empty. It makes the next load-more result replace
	 * the whole list instead of being appended. A footer pull clears it.
	 */
	private boolean _IsRefreshLoadHistory = false;
	private Context _Context;
	private PictureListViewAdapter _ListAdapter;
	private PullToRefreshListView _ListView;
	/**
	 * Holds the list first given to the adapter. Later tasks assign a new list to the adapter's
	 * _PictureList, and after that this field no longer matches what is shown.
	 */
	public List<Picture> _ItemList;

	/**
	 * 建构者
	 * 
	 * @param c
	 * @param lv
	 */
	public PictureListView(Context c, PullToRefreshListView lv) {
		this._Context = c;
		this._ListView = lv;
		this._ItemList = new ArrayList<Picture>();
		// GetPictures is called here with 0 and 5; when paging it gets the last shown ID and
		// _LoadSize.
		this._ItemList.addAll(PictureDAL.getInstance().GetPictures(0, 5));
		// The adapter draws each null entry as an ad row. The load-more code expects a null at the
		// end and steps past it to find the last real ID.
		this._ItemList.add(null);
		this._ListAdapter = new PictureListViewAdapter(this._Context, this._ItemList);

		this._ListView.setAdapter(this._ListAdapter);
		this._ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(_Context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The else-if runs only when the header is not shown, so it handles footer pulls.
				// The last branch covers a pull that shows neither.
				if (refreshView.isHeaderShown()) {
					new RefreshPictureTask().execute();
				} else if (refreshView.isHeaderShown() || refreshView.isFooterShown()) {
					// A footer pull always appends, so it first clears any history mode left by an
					// empty refresh.
					_IsRefreshLoadHistory = false;
					new LoadMorePictureTask().execute();
				} else {
					new RefreshPictureTask().execute();
				}

			}
		});

	}

	/**
	 * 获取更多图片资讯
	 */
	private class LoadMorePictureTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Set in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute on the UI
		 * thread after doInBackground returns.
		 */
		private List<Picture> pictureList;
		/**
		 * Stays true for server results so that onPostExecute saves them to the database. It is
		 * set false when the rows came from the database, so they are not stored twice.
		 */
		private Boolean IsAdd = true;
		/**
		 * Lets the empty-result toast tell a parse failure apart from running out of data.
		 */
		private boolean IsFailed = false;

		@Override
		protected String[] doInBackground(Void... arg0) {
			if (NetHelper.getInstance().isNetwork(_Context)) {
				// A FetchDataMark holds the LID and HID bounds of a server range that a refresh
				// skipped. With no mark, older pictures are loaded only from the database.
				FetchDataMark fdm = FunnyDAL.getInstance().GetLastFetchDataMark(FetchDataType.Picture.ordinal());
				if (fdm == null) {
					// 无获取标记: 从数据库加载
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// 加载数据库资讯
					if (_ListAdapter._PictureList.size() > Collections.frequency(_ListAdapter._PictureList, null)) {
						// Runs only if at least one non-null item exists. The last entry is
						// normally the null slot, so the ID comes from the entry before it. For
						// example, [p12, p11, null] gives lastId 11.
						int lastId = _ListAdapter._PictureList.get(_ListAdapter._PictureList.size() - 1) == null ? _ListAdapter._PictureList.get(_ListAdapter._PictureList.size() - 2).ID : _ListAdapter._PictureList
								.get(_ListAdapter._PictureList.size() - 1).ID;
						// Reads up to _LoadSize pictures from the database, starting after lastId.
						pictureList = PictureDAL.getInstance().GetPictures(lastId, _LoadSize);
						IsAdd = false;
					} else
						pictureList = new ArrayList<Picture>();
				} else {
					// Asks the server for the skipped range, passing the mark's bounds as lid and
					// hid.
					String getResult = NetHelper.getInstance().httpGet(FunnyConfig.getInstance().GetPicturesAPI + "?lid=" + String.valueOf(fdm.LID) + "&hid=" + String.valueOf(fdm.HID));
					try {
						// The response is unescaped before parsing. Its Data field is itself a
						// JSON string, so it is parsed a second time.
						getResult = JScript.getInstance().unescape(getResult);
						JSONObject rJSON = new JSONObject(getResult);
						JSONObject data = new JSONObject(rJSON.getString("Data"));
						JSONArray picturesJSON = data.getJSONArray("PictureList");
						pictureList = new ArrayList<Picture>();
						for (int i = 0; i < picturesJSON.length(); i++) {
							JSONObject json = picturesJSON.getJSONObject(i);
							Picture pItem = new Picture();
							// getInt and getString throw JSONException when a key is missing, so
							// one bad item sends the whole batch to the catch below.
							pItem.ID = json.getInt("ID");
							pItem.CommentCount = json.getInt("CommentCount");
							pItem.Title = json.getString("Title");
							pItem.CreateTime = json.getString("CreateTime");
							pItem.Good = json.getInt("Good");
							pItem.Bad = json.getInt("Bad");
							pItem.HeadImg = json.getString("HeadImg");
							pItem.NickName = json.getString("NickName");
							pItem.PictureUrl = json.getString("PictureUrl");
							pictureList.add(pItem);
						}

						// A short batch means the range is filled, so the mark is deleted.
						// Otherwise HID moves to the last ID received, as long as that ID is more
						// than one above LID. For example, with LID 100, a last ID of 150 sets HID
						// to 150, while a last ID of 101 deletes the mark.
						if (pictureList.size() < _LoadSize) {
							FunnyDAL.getInstance().DeleteFetchDataMark(fdm.ID);
						} else {
							if ((pictureList.get(pictureList.size() - 1).ID - fdm.LID) > 1) {
								fdm.HID = pictureList.get(pictureList.size() - 1).ID;
								FunnyDAL.getInstance().UpdateFetchDataMark(fdm);
							} else
								FunnyDAL.getInstance().DeleteFetchDataMark(fdm.ID);
						}

					} catch (JSONException e) {
						// An empty list makes onPostExecute show the failure toast. The mark is
						// left unchanged.
						IsFailed = true;
						pictureList = new ArrayList<Picture>();
						e.printStackTrace();
					}
				}

			} else {
				// 从本地获取
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// 加载数据库资讯
				if (_ListAdapter._PictureList.size() > Collections.frequency(_ListAdapter._PictureList, null)) {
					int lastId = _ListAdapter._PictureList.get(_ListAdapter._PictureList.size() - 1) == null ? _ListAdapter._PictureList.get(_ListAdapter._PictureList.size() - 2).ID : _ListAdapter._PictureList
							.get(_ListAdapter._PictureList.size() - 1).ID;
					pictureList = PictureDAL.getInstance().GetPictures(lastId, _LoadSize);
				} else
					pictureList = new ArrayList<Picture>();
			}
			// Results are passed through the pictureList field, not through the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Connectivity is checked again here. If it changed since doInBackground, the other
			// branch runs: its toasts are shown and the save is skipped.
			if (NetHelper.getInstance().isNetwork(_Context)) {
				// 有网
				if (pictureList.size() > 0) {
					if (IsAdd)
						PictureDAL.getInstance().AddPictures(pictureList);

					// In history mode the batch replaces the list and a null slot is appended.
					// That is why the toast count subtracts one.
					if (_IsRefreshLoadHistory) {
						pictureList.add(null);
						_ListAdapter._PictureList = pictureList;
						Toast.makeText(_Context, "获取到 " + String.valueOf(pictureList.size() - 1) + " 条快乐", 1500).show();
					}
					else {
						// Appending leaves the old null slot in the middle of the list and adds a
						// new one at the end, so one ad row appears per page.
						_ListAdapter._PictureList.addAll(pictureList);
						_ListAdapter._PictureList.add(null);
					}
				} else
					Toast.makeText(_Context, IsFailed ? "获取数据失败，555..." : "已经没货啦 5555...", 1500).show();
			} else {
				// 无网
				if (pictureList.size() > 0) {
					if (_IsRefreshLoadHistory) {
						pictureList.add(null);
						_ListAdapter._PictureList = pictureList;
					}
					else {
						_ListAdapter._PictureList.addAll(pictureList);
						_ListAdapter._PictureList.add(null);
					}

				} else
					Toast.makeText(_Context, "已经没货啦 ,赶快联网拉货吧", 1500).show();
			}

			// The adapter is refreshed and the pull animation is ended in every branch.
			_ListAdapter.notifyDataSetChanged();
			_ListView.onRefreshComplete();

			super.onPostExecute(result);

		}
	}

	/**
	 * 更新图片资讯
	 */
	private class RefreshPictureTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Stays null when offline. onPostExecute checks for null before using it.
		 */
		private List<Picture> pictureList;

		@Override
		protected String[] doInBackground(Void... params) {
			if (NetHelper.getInstance().isNetwork(_Context)) {

				// 查找最新的那条
				Picture lastPicture = PictureDAL.getInstance().GetLastPicture();
				// With an empty database, 0 is sent as lid.
				if (lastPicture == null) {
					lastPicture = new Picture();
					lastPicture.ID = 0;
				}

				// Requests pictures above the newest stored ID. Refreshes always send hid=0, while
				// load-more sends the mark's HID.
				String getResult = NetHelper.getInstance().httpGet(FunnyConfig.getInstance().GetPicturesAPI + "?lid=" + String.valueOf(lastPicture.ID) + "&hid=0");
				try {
					getResult = JScript.getInstance().unescape(getResult);
					JSONObject rJSON = new JSONObject(getResult);
					JSONObject data = new JSONObject(rJSON.getString("Data"));
					JSONArray picturesJSON = data.getJSONArray("PictureList");
					pictureList = new ArrayList<Picture>();
					for (int i = 0; i < picturesJSON.length(); i++) {
						JSONObject json = picturesJSON.getJSONObject(i);
						Picture pItem = new Picture();
						pItem.ID = json.getInt("ID");
						pItem.CommentCount = json.getInt("CommentCount");
						pItem.Title = json.getString("Title");
						pItem.CreateTime = json.getString("CreateTime");
						pItem.Good = json.getInt("Good");
						pItem.Bad = json.getInt("Bad");
						pItem.HeadImg = json.getString("HeadImg");
						pItem.NickName = json.getString("NickName");
						pItem.PictureUrl = json.getString("PictureUrl");
						pictureList.add(pItem);
					}

				} catch (JSONException e) {
					// A parse failure gives an empty list. onPostExecute treats it like having no
					// new pictures and goes on to load history.
					pictureList = new ArrayList<Picture>();
					e.printStackTrace();
				}
			} else {
				// 无网: 稍等后在界面提示网络不给力
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (NetHelper.getInstance().isNetwork(_Context)) {
				// 有网
				if (pictureList != null && pictureList.size() > 0) {

					// Counted before any null slot or old items are added, so the toast reports
					// only new pictures.
					int addCount = pictureList.size();

					PictureDAL.getInstance().AddPictures(pictureList);

					// A short batch is put in front of the current list. A null slot goes after it
					// only when there are more than two new items. For example, 3 new items give
					// [n1,n2,n3,null,old...], but 2 give [n1,n2,old...].
					if (pictureList.size() < _LoadSize) {
						if (pictureList.size() > 2) {
							List<Picture> temp = new ArrayList<Picture>();
							temp.addAll(pictureList);
							temp.add(null);
							pictureList = temp;
						}
						pictureList.addAll(_ListAdapter._PictureList);
					} else {
						// 更新获取数据标记
						FetchDataMark fdm = new FetchDataMark();
						fdm.Type = FetchDataType.Picture.ordinal();
						int fSize = pictureList.size();
						fdm.HID = pictureList.get(fSize - 1).ID;
						// lID is the first real item shown, skipping a leading null. A mark is
						// saved only if more than one ID separates the two. For example, with top
						// item 100, receiving down to 110 saves LID 100 and HID 110, but receiving
						// down to 101 saves nothing.
						if (_ListAdapter._PictureList.size() > Collections.frequency(_ListAdapter._PictureList, null)) {
							int lID;
							if (_ListAdapter._PictureList.get(0) == null)
								lID = _ListAdapter._PictureList.get(1).ID;
							else
								lID = _ListAdapter._PictureList.get(0).ID;

							if ((pictureList.get(fSize - 1).ID - lID) > 1) {
								fdm.LID = lID;
								FunnyDAL.getInstance().AddFetchDataMark(fdm);
							}
						} else {
							fdm.LID = 0;// 唯独第一次加载处理此逻辑
							FunnyDAL.getInstance().AddFetchDataMark(fdm);
						}
						// A full batch replaces the whole list, dropping the old items, and gets a
						// null slot at the end. Older items come back later through load-more.
						List<Picture> temp = new ArrayList<Picture>();
						temp.addAll(pictureList);
						temp.add(null);
						pictureList = temp;
					}
					_ListAdapter._PictureList = pictureList;
					_ListAdapter.notifyDataSetChanged();
					Toast.makeText(_Context, "生产出 " + String.valueOf(addCount) + " 条小快乐", 1500).show();

				} else {
					// 获取前面的剩余资讯
					_IsRefreshLoadHistory = true;
					// Nothing new arrived, so history mode is set and load-more replaces the list
					// with the next page of older pictures.
					new LoadMorePictureTask().execute();
				}
			} else {
				Toast.makeText(_Context, "网络不给力啊", 1500).show();
			}
			// Runs in every branch, including right after the history task is started. That task
			// calls it again when it finishes.
			_ListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
