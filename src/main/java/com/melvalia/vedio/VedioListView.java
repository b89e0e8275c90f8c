/*
 * Keeps a pull-to-refresh list of video items in step with a remote API and a local store. The
 * constructor seeds the shared item list from local storage and wires up the pulls. A header pull
 * runs RefreshVedioTask, which asks for items newer than the newest stored one. A footer pull runs
 * LoadMoreVedioTask, which pages older items from the server while a gap mark exists, and
 * otherwise from local storage. Both tasks work in the background and then, on the UI thread,
 * replace or extend the adapter's list, where a null entry is drawn as an ad slot.
 */
package com.melvalia.vedio;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.VedioDAL;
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
import model.info.vedio.Vedio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VedioListView {	
	private Context _Context;
	private PullToRefreshListView _ListView;
	/**
	 * The list first handed to the adapter; once a task assigns a new list to
	 * _ListAdapter._VedioList, this field no longer refers to the shown list.
	 */
	public List<Vedio> _ItemList;
	public VedioListViewAdapter _ListAdapter;
	/**
	 * Page size; a server page shorter than this is taken to mean the requested range is
	 * exhausted.
	 */
	private int _LoadSize = 10;
	
	/**
	 * Set true when a refresh returns nothing, so the chained load-more replaces the list instead
	 * of appending to it; a footer pull resets it to false.
	 */
	private boolean _IsRefreshLoadHistory = false;
	
	public VedioListView(Context context, PullToRefreshListView listview){
		_Context = context;
		_ListView = listview;
		_ItemList = new ArrayList<Vedio>();
		// Seeds the list with a local page (start id 0, count 5) and ends it with one null, which
		// the adapter draws as an ad row.
		_ItemList.addAll(VedioDAL.getInstance().GetVedios(0, 5));
		_ItemList.add(null);
		_ListAdapter = new VedioListViewAdapter(_Context,_ItemList);
		_ListView.setAdapter(_ListAdapter);
		_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				  // Stamps the pull header with the current date and time as its last-updated
				  // label before any loading starts.
				  String label = DateUtils.formatDateTime(_Context, System.currentTimeMillis(),
	                                DateUtils.FORMAT_SHOW_TIME
	                                        | DateUtils.FORMAT_SHOW_DATE
	                                        | DateUtils.FORMAT_ABBREV_ALL);
				  refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
	                                label);
				if (refreshView.isHeaderShown()) // 这个是restVie弹出框在上面时候
                 {
					 new RefreshVedioTask().execute();
                 } 
				else if (refreshView.isHeaderShown()
                      || refreshView.isFooterShown()) // 这个是restVie弹出框在底部时候
              {
				// Reached only for a footer pull, since a shown header already took the first
				// branch; append mode is set before the task reads the flag.
				_IsRefreshLoadHistory = false;
				new LoadMoreVedioTask().execute();
              }
				else
				{
					// Neither end reported as shown: handled like a header pull.
					new RefreshVedioTask().execute();
				}
			}
		});
	}	
	
	/**
	 * Loads the next, older page. Online with no gap mark it reads local items after the last real
	 * one; online with a mark it fetches the mark's range from the server and then moves or
	 * deletes the mark; offline it reads locally. Results wait in vedioList until onPostExecute
	 * merges them on the UI thread.
	 */
	private class LoadMoreVedioTask extends AsyncTask<Void, Void, String[]>
	{
		private List<Vedio> vedioList;
		/**
		 * Cleared when the page came from local storage, so onPostExecute does not write those
		 * items back into it.
		 */
		private Boolean IsAdd = true;
		private boolean IsFailed = false;
		@Override
		protected String[] doInBackground(Void... params) {
			if (NetHelper.getInstance().isNetwork(_Context)) {
				// 获取本地最后的同步信息
				FetchDataMark fdm = FunnyDAL.getInstance().GetLastFetchDataMark(
						FetchDataType.Vedio.ordinal());
				if (fdm == null) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// A size above the null count means at least one real item exists; with only
					// ad rows there is no id to page from, so the page is empty.
					if (_ListAdapter._VedioList.size() > Collections.frequency(_ListAdapter._VedioList, null)) {
						// 列表末尾可能是广告位(null)
						int id = 0;
						// Skips one trailing ad row: for [A, B, null] the id is B's, read at index
						// size-2.
						if(_ListAdapter._VedioList.get(_ListAdapter._VedioList.size()-1) == null)
						{
							id = _ListAdapter._VedioList.get(_ListAdapter._VedioList.size()-2).ID;
						}
						else
						{
							id = _ListAdapter._VedioList.get(_ListAdapter._VedioList.size()-1).ID;
						}
						vedioList = VedioDAL.getInstance().GetVedios(id, _LoadSize);	
						IsAdd = false;
					} else {
						vedioList = new ArrayList<Vedio>();
					}
				} else {
					// Requests the gap between the mark's bounds, for example lid=100&hid=150.
					String getResult = NetHelper.getInstance().httpGet(
							FunnyConfig.getInstance().GetVediosAPI + "?" + "lid="
									+ fdm.LID + "&hid=" + fdm.HID);
					try {
						getResult = JScript.getInstance().unescape(getResult);
						// 转换为JSON对象
						JSONObject rJSON = new org.json.JSONObject(getResult);
						// 获取Data部分
						JSONObject data = new org.json.JSONObject(rJSON
								.getString("Data"));
						// 获取正文内容
						JSONArray vediosJSON = data.getJSONArray("VedioList");
						vedioList = new ArrayList<Vedio>();
						for (int i = 0; i < vediosJSON.length(); i++) {
							JSONObject json = vediosJSON.getJSONObject(i);
							Vedio item = new Vedio();
							item.ID = json.getInt("ID");
							item.CommentCount = json.getInt("CommentCount");
							item.Title = json.getString("Title");
							item.CreateTime = json.getString("CreateTime");
							item.Good = json.getInt("Good");
							item.Bad = json.getInt("Bad");
							item.HeadImg = json.getString("HeadImg");
							item.NickName = json.getString("NickName");
							item.VedioUrl = json.getString("VedioUrl");
							item.ThumUrl = json.getString("ThumUrl");
							vedioList.add(item);
						}
						if (vedioList.size() < _LoadSize) // 拉取的数量小于_LoadSize 说明拉取到历史记录结尾
						{	
							//清除本地同步信息
							FunnyDAL.getInstance().DeleteFetchDataMark(fdm.ID);
						}
						else
						{
							//判断郁远程和本地库中的同步信息，是否需要修改还是删除
							if(vedioList.get(vedioList.size()-1).ID-fdm.LID>1)
							{
								//需要更新同步信息
								fdm.HID = vedioList.get(vedioList.size()-1).ID;
								// Narrows the gap: with LID 100 and a full page ending at ID 140,
								// 140-100=40 > 1, so HID becomes 140 and the next pull continues
								// from there; a page ending at 101 closes the gap and the mark is
								// deleted.
								FunnyDAL.getInstance().UpdateFetchDataMark(fdm);
							}
							else
							{
								//清除本地同步信息
								FunnyDAL.getInstance().DeleteFetchDataMark(fdm.ID);
							}
						}
					} catch (JSONException e) {
						IsFailed = true;
						// A malformed response yields an empty page, which onPostExecute reports
						// as a failed fetch; the mark stays for the next pull.
						vedioList = new ArrayList<Vedio>();
						e.printStackTrace();
					}
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Mirrors the no-mark path but leaves IsAdd true; the offline branch of
				// onPostExecute never writes to storage, so this changes nothing.
				if (_ListAdapter._VedioList.size() > Collections.frequency(_ListAdapter._VedioList, null)) {
					int id = 0;
					if(_ListAdapter._VedioList.get(_ListAdapter._VedioList.size()-1) == null)
					{
						id = _ListAdapter._VedioList.get(_ListAdapter._VedioList.size()-2).ID;
					}
					else
					{
						id = _ListAdapter._VedioList.get(_ListAdapter._VedioList.size()-1).ID;
					}
					vedioList = VedioDAL.getInstance().GetVedios(id, _LoadSize);
				} else {
					vedioList = new ArrayList<Vedio>();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// The network is checked again here, so the branch taken follows the connection at
			// completion, not at fetch time.
			if(NetHelper.getInstance().isNetwork(_Context))
			{
				if(vedioList.size()>0)
				{
					if(IsAdd)
					{
						//添加到本地库
						VedioDAL.getInstance().AddVedios(vedioList);
					}	
					if(_IsRefreshLoadHistory)
					{
						// History mode replaces the list with this page plus one ad row; the count
						// in the toast subtracts that row.
						vedioList.add(null);
						_ListAdapter._VedioList = vedioList;
						Toast toast = Toast.makeText(_Context,"获取到 "+String.valueOf(vedioList.size()-1)+" 条快乐",1500);
						toast.show();
					}
					else
					{
						// Appends the page and then another ad row, so each loaded page ends with
						// its own ad slot.
						_ListAdapter._VedioList.addAll(vedioList);
						_ListAdapter._VedioList.add(null);
					}
				}
				else
				{
					Toast toast = Toast.makeText(_Context,IsFailed ? "获取数据失败，555..." : "已经没货啦 5555...",1500);
					toast.show();
				}
			}
			else
			{
				if(vedioList.size()>0)
				{	
					if(_IsRefreshLoadHistory)
					{
						vedioList.add(null);
						_ListAdapter._VedioList = vedioList;
					}
					else
					{
						_ListAdapter._VedioList.addAll(vedioList);
						_ListAdapter._VedioList.add(null);
					}
				}
				else
				{
					Toast toast = Toast.makeText(_Context,"已经没货啦 ,赶快联网拉货吧",1500);
					toast.show();
				}
			}
			// Every branch ends by redrawing the list and closing the pull indicator, even when
			// nothing was loaded.
			_ListAdapter.notifyDataSetChanged();		
			_ListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Fetches items newer than the newest stored one, using its ID as lid, or 0 when storage is
	 * empty. Offline it only pauses, leaving vedioList null, and onPostExecute shows a network
	 * toast.
	 */
	private class RefreshVedioTask extends AsyncTask<Void, Void, String[]>
	{
		private List<Vedio> vedioList;
		@Override
		protected String[] doInBackground(Void... params) {
			if (NetHelper.getInstance().isNetwork(_Context)) {
				// 获取本地最后的快乐，没有快乐就默认对给一个id未0的vedio
				Vedio lastVedio = VedioDAL.getInstance().GetLastVedio();
				if (lastVedio == null) {
					lastVedio = new Vedio();
					lastVedio.ID = 0;
				}
				
				String getResult = NetHelper.getInstance().httpGet(
						FunnyConfig.getInstance().GetVediosAPI + "?" + "lid="
								+ lastVedio.ID + "&hid=0");

				try {
					getResult = JScript.getInstance().unescape(getResult);
					// 转换为JSON对象
					JSONObject rJSON = new org.json.JSONObject(getResult);
					// 获取Data部分
					JSONObject data = new org.json.JSONObject(rJSON.getString("Data"));
					// 获取正文内容
					JSONArray vediosJSON = data.getJSONArray("VedioList");
					vedioList = new ArrayList<Vedio>();
					for (int i = 0; i < vediosJSON.length(); i++) {
						JSONObject json = vediosJSON.getJSONObject(i);
						Vedio item = new Vedio();
						item.ID = json.getInt("ID");
						item.CommentCount = json.getInt("CommentCount");
						item.Title = json.getString("Title");
						item.CreateTime = json.getString("CreateTime");
						item.Good = json.getInt("Good");
						item.Bad = json.getInt("Bad");
						item.HeadImg = json.getString("HeadImg");
						item.NickName = json.getString("NickName");
						item.VedioUrl = json.getString("VedioUrl");
						item.ThumUrl = json.getString("ThumUrl");
						vedioList.add(item);
					}
				} catch (JSONException e) {
					// A malformed response becomes an empty page, which onPostExecute treats like
					// no new items by loading history.
					vedioList = new ArrayList<Vedio>();
					e.printStackTrace();
				}
			} else {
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
			// 判断网络，如果没有网络直接提示
			if (NetHelper.getInstance().isNetwork(_Context)) {	
				// vedioList is null when the fetch ran offline but the network came back before
				// completion.
				if (vedioList != null && vedioList.size() > 0) { // 判断是否获取到新的信息
					int addCount = vedioList.size();
					// 添加到本地库
					VedioDAL.getInstance().AddVedios(vedioList);
					// 添加判断结果
					// //////////////////////////////////////////////////////////////////////////////////////////////
					// 拉取的数量小于_LoadSize 说明拉取到历史记录结尾
					// //////////////////////////////////////////////////////////////////////////////////////////////
					if (vedioList.size() < _LoadSize) {
						// A short page leaves no gap, so the new items go ahead of the existing
						// list. Only pages of three to nine items get an ad row between the new
						// and old items; one or two new items are joined directly.
						if (vedioList.size() > 2) { // 给最后添加个结束标志
							List<Vedio> temp = new ArrayList<Vedio>();
							temp.addAll(vedioList);
							temp.add(null);
							vedioList = temp;
						}
						// 添加到列表中
						vedioList.addAll(_ListAdapter._VedioList);
					}
					// //////////////////////////////////////////////////////////////////////////////////////////////
					// 反之拉取的数量不小于_LoadSize 说明中间还有夹层没有拉取到，需要插入数据拉取
					// //////////////////////////////////////////////////////////////////////////////////////////////
					else {
						FetchDataMark fdm = new FetchDataMark();
						fdm.Type = FetchDataType.Vedio.ordinal();
						int fSize = vedioList.size();
						// HID is the ID of the last fetched item, the end of the page nearest the
						// items already shown.
						fdm.HID = vedioList.get(fSize - 1).ID;
	
						// A full page may leave a gap. lID is the first real shown item, at index
						// 1 if index 0 is an ad row. For example, newest shown ID 100 and a page
						// ending at 150 give 150-100=50 > 1, so a mark with LID 100 and HID 150 is
						// stored; a page ending at 101 stores none.
						if (_ListAdapter._VedioList.size() > Collections.frequency(_ListAdapter._VedioList, null)) {
							int lID;
							if (_ListAdapter._VedioList.get(0) == null) {
								lID = _ListAdapter._VedioList.get(1).ID;
							} else {
								lID = _ListAdapter._VedioList.get(0).ID;
							}
							// 判断中间是否有断层,有断层就记录同步信息
							if (vedioList.get(fSize - 1).ID - lID > 1) {
								fdm.LID = lID;
								// 添加到FetchDataMark表
								FunnyDAL.getInstance().AddFetchDataMark(fdm);
							}
						} else {
							// With no real items shown, the gap reaches down to 0.
							fdm.LID = 0;
							// 添加到FetchDataMark表
							FunnyDAL.getInstance().AddFetchDataMark(fdm);
						}
						// The full page replaces the shown list instead of merging with it; older
						// items return through load-more using the mark.
						List<Vedio> temp = new ArrayList<Vedio>();
						temp.addAll(vedioList);
						temp.add(null);
						vedioList = temp;
					}
					
					// 刷新列表
					_ListAdapter._VedioList = vedioList;
					_ListAdapter.notifyDataSetChanged();
					Toast toast = Toast.makeText(_Context,"生产出 "+String.valueOf(addCount)+" 条小快乐",1500);
					toast.show();
				} else {
					// Nothing new: switch to history mode and let load-more replace the list with
					// a page of older items.
					_IsRefreshLoadHistory = true;
					new LoadMoreVedioTask().execute();
				}
			}
			else
			{
				Toast toast = Toast.makeText(_Context,"网络不给力啊",1500);
				toast.show();
			}
			
			// Closes the header here, even while a chained load-more is still running; that task
			// closes it again when it finishes.
			_ListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
