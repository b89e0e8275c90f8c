/*
 * Shows the user's locally stored favorites as one mixed list of jokes, pictures, voice clips and
 * videos, loaded a page at a time. Favorite records come from InfoDAL. Each record is resolved
 * through the DAL for its Type into a content object, and that object's Type field is then set so
 * the adapter can pick a row layout from it. onCreate wires the back button first, then loads the
 * first page. Pulling up runs LoadMoreFavoriteLocalTask, which uses the last record in
 * infoFavoriteList as the cursor for the next page. infoFavoriteList holds every favorite record
 * fetched so far, while the adapter's list holds only those that resolved to content, so the two
 * can differ in length.
 */
package com.melvalia.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.InfoDAL;
import com.melvalia.dal.PictureDAL;
import com.melvalia.dal.VedioDAL;
import com.melvalia.dal.VoiceDAL;
import com.melvalia.joke.JokeListViewItemListener;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.picture.PictureListViewItemListener;
import com.melvalia.vedio.VedioListViewItemListener;
import com.melvalia.voice.VoiceListViewItemListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import model.info.joke.Joke;
import model.info.mark.FetchDataType;
import model.info.mark.Info;
import model.info.mark.InfoFavorite;
import model.info.picture.Picture;
import model.info.vedio.Vedio;
import model.info.voice.Voice;

public class MyFavoriteActivity extends Activity {

	/**
	 * The list refreshes only by pulling up. It gets an adapter and a refresh listener only when
	 * the first page of favorites is non-empty.
	 */
	private PullToRefreshListView lvFavoriteLocal;
	private LVFavoriteLocalAdapter lvFavoriteLocalAdapter;
	/**
	 * Every favorite record fetched so far, in fetch order. Its last element supplies the ID
	 * cursor for the next page.
	 */
	private List<InfoFavorite> infoFavoriteList;
	private TextView tvTip;
	/**
	 * Page size passed to every GetFavorites call, so each fetch returns at most 5 records.
	 */
	private int _LoadSize = 5;
	private ImageView _ivBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_personal_favorite);
		
		InitEvents();
		InitLVFavorite();
	}

	private void InitLVFavorite() {
		lvFavoriteLocal = (PullToRefreshListView) findViewById(R.id.lvFavoriteLocal);
		// Only pulling up triggers a refresh, and here a refresh means loading the next page
		// rather than reloading the current one.
		lvFavoriteLocal.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// The first page passes Integer.MAX_VALUE as the cursor. Later pages pass the ID of the
		// last record already held.
		infoFavoriteList = InfoDAL.getInstance().GetFavorites(Integer.MAX_VALUE, _LoadSize);
		if(infoFavoriteList.size() > 0){
			List<Info> infoList = new ArrayList<Info>();
			// Records whose content lookup returns null, or whose Type matches none of the four
			// kinds, are skipped, so infoList can be shorter than infoFavoriteList. For example, 5
			// records with one missing joke give 4 rows.
			for(InfoFavorite item : infoFavoriteList){
				if(item.Type == FetchDataType.Joke.ordinal()){
					Joke joke = FunnyDAL.getInstance().GetJoke(item.InfoID);
					if(joke != null){
						// Type is copied onto the content object because the adapter branches on
						// Info.Type, not on the favorite record.
						joke.Type = FetchDataType.Joke.ordinal();
						infoList.add(joke);
					}
				} else if(item.Type == FetchDataType.Picture.ordinal()){
					Picture picture = PictureDAL.getInstance().GetPicture(item.InfoID);
					if(picture != null){
						picture.Type = FetchDataType.Picture.ordinal();
						infoList.add(picture);
					}
				} else if(item.Type == FetchDataType.Voice.ordinal()){
					Voice voice = VoiceDAL.getInstance().GetVoice(item.InfoID);
					if(voice != null){
						voice.Type = FetchDataType.Voice.ordinal();
						infoList.add(voice);
					}
				} else if(item.Type == FetchDataType.Vedio.ordinal()){
					Vedio vedio = VedioDAL.getInstance().GetVedio(item.InfoID);
					if(vedio != null){
						vedio.Type = FetchDataType.Vedio.ordinal();
						infoList.add(vedio);
					}
				}
			}
			// infoList becomes the adapter's backing list. The load task later appends to this
			// same list through getItemList.
			lvFavoriteLocalAdapter = new LVFavoriteLocalAdapter(getLayoutInflater(), infoList);
			lvFavoriteLocal.setAdapter(lvFavoriteLocalAdapter);
			lvFavoriteLocal.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 刷新时显示系统时间
					String label = DateUtils.formatDateTime(
							MyFavoriteActivity.this, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// 刷新时更新显示标签
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Each pull starts a new task, and the refresh indicator stays until
					// onPostExecute calls onRefreshComplete.
					new LoadMoreFavoriteLocalTask().execute();
				}
			});
		} else {
			// With no favorite records, the list is hidden and the tip is shown instead. A first
			// page whose records all fail to resolve still takes the branch above and shows zero
			// rows.
			lvFavoriteLocal.setVisibility(View.GONE);
			tvTip = (TextView) findViewById(R.id.tvTip);
			tvTip.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void InitEvents() {
		_ivBack = (ImageView) findViewById(R.id.ivBack);
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			// Stays true while the finger is inside the button. A release counts as a tap only if
			// the last move was inside.
			private boolean IsUp = true;
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					// 手指移出按钮范围时取消按下状态
					if(event.getX() > v.getWidth() || event.getX() < 0 || event.getY() > v.getHeight() || event.getY() < 0){
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp = false;
					} else {
						// Moving back inside re-arms the tap but leaves the background
						// transparent, because the orange is set only on ACTION_DOWN.
						IsUp = true;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					// 设置背景色为橙色
					v.setBackgroundColor(Color.rgb(219, 103, 14));
					IsUp = true;
					break;
				case MotionEvent.ACTION_UP:
					// Releasing after dragging outside does nothing, so sliding off the button
					// cancels the tap.
					if(IsUp){
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						finish();
					}
					break;
				default:
					break;
				}
				// Consuming every event keeps this view receiving the MOVE and UP events that
				// follow the DOWN.
				return true;
			}
		});
	}
	
	/**
	 * Fetches and resolves the next page off the UI thread and appends it on the UI thread. It is
	 * started only from the refresh listener, which exists only when the first page held
	 * favorites.
	 */
	private class LoadMoreFavoriteLocalTask extends AsyncTask<Void, Void, String[]> {
		
		private List<Info> _ItemList;
		private List<Info> _AddItemList;
		private List<InfoFavorite> _AddInfoFavoriteList;
		@Override
		protected String[] doInBackground(Void... params) {
			// Keeps a reference to the adapter's live list. The list is only modified later, in
			// onPostExecute on the UI thread.
			_ItemList = lvFavoriteLocalAdapter.getItemList();
			_AddItemList = new ArrayList<Info>();
			// The cursor index is the last record's position. For example, 5 records held gives
			// index 4, and that record's ID is passed. The MAX_VALUE default applies only to an
			// empty list, which this task is not started with.
			int loadID = Integer.MAX_VALUE;
			if(infoFavoriteList.size() > 0){
				loadID = infoFavoriteList.size() -1;
			}
			_AddInfoFavoriteList = InfoDAL.getInstance().GetFavorites(infoFavoriteList.get(loadID).ID, _LoadSize);
			// Same per-Type resolution as the first page. Unresolved or unknown records are left
			// out of _AddItemList but stay in _AddInfoFavoriteList.
			for(InfoFavorite item : _AddInfoFavoriteList){
				if(item.Type == FetchDataType.Joke.ordinal()){
					Joke joke = FunnyDAL.getInstance().GetJoke(item.InfoID);
					if(joke != null){
						joke.Type = FetchDataType.Joke.ordinal();
						_AddItemList.add(joke);
					}
				} else if(item.Type == FetchDataType.Picture.ordinal()){
					Picture picture = PictureDAL.getInstance().GetPicture(item.InfoID);
					if(picture != null){
						picture.Type = FetchDataType.Picture.ordinal();
						_AddItemList.add(picture);
					}
				} else if(item.Type == FetchDataType.Voice.ordinal()){
					Voice voice = VoiceDAL.getInstance().GetVoice(item.InfoID);
					if(voice != null){
						voice.Type = FetchDataType.Voice.ordinal();
						_AddItemList.add(voice);
					}
				} else if(item.Type == FetchDataType.Vedio.ordinal()){
					Vedio vedio = VedioDAL.getInstance().GetVedio(item.InfoID);
					if(vedio != null){
						vedio.Type = FetchDataType.Vedio.ordinal();
						_AddItemList.add(vedio);
					}
				}
			}
			// The return value is unused. The fetched page reaches onPostExecute through the
			// fields.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// infoFavoriteList takes the whole page, so the next pull starts after it even when
			// none of its favorites resolved to content; the adapter grows only by those that did.
			infoFavoriteList.addAll(_AddInfoFavoriteList);
			if(_AddItemList.size() > 0){
				_ItemList.addAll(_AddItemList);
				lvFavoriteLocalAdapter.notifyDataSetChanged();
			} else if(_AddInfoFavoriteList.size() == 0) {
				// The end message shows only when the fetch returned no records at all. A page
				// whose records all failed to resolve adds no rows and shows no message.
				Toast.makeText(MyFavoriteActivity.this, "没有更多收藏了", 1500).show();
			}
			// Runs on every path, so the pull indicator always closes.
			lvFavoriteLocal.onRefreshComplete();
		}	

	}
	private class LVFavoriteLocalAdapter extends BaseAdapter {

		private List<Info> _ItemList;
		private LayoutInflater _Inflater;
		
		public LVFavoriteLocalAdapter(LayoutInflater inflater, List<Info> itemList){
			this._Inflater = inflater;
			this._ItemList = itemList;
		}
		/**
		 * Exposes the backing list itself, so the load task can append to it before calling
		 * notifyDataSetChanged.
		 */
		private List<Info> getItemList(){
			return _ItemList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused. A fresh row is inflated on every call, so a row of one
			// kind never receives another kind's layout.
			Info item = _ItemList.get(position);
			_ItemView itemView = null;
			// Each branch inflates its kind's layout and looks up the views only that layout has:
			// content text for jokes, title and image for pictures and videos, title and play area
			// for voice.
			if(item.Type == FetchDataType.Joke.ordinal()){
				convertView = _Inflater.inflate(R.layout.funny_joke_listview_item, null);
				itemView = new _ItemView();
				itemView.Type = FetchDataType.Joke.ordinal();
				itemView.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			} else if(item.Type == FetchDataType.Picture.ordinal()){
				convertView = _Inflater.inflate(R.layout.funny_picture_listview_item, null);
				itemView = new _ItemView();
				itemView.Type = FetchDataType.Picture.ordinal();
				itemView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				itemView.ivPictureUrl = (ImageView) convertView.findViewById(R.id.ivPictureUrl);
				convertView.setTag(itemView);
			} else if(item.Type == FetchDataType.Voice.ordinal()){
				convertView = _Inflater.inflate(R.layout.funny_voice_listview_item, null);
				itemView = new _ItemView();
				itemView.Type = FetchDataType.Voice.ordinal();
				itemView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				// The voice play area is looked up by id flPlay and held as a LinearLayout.
				itemView.llPlay = (LinearLayout) convertView.findViewById(R.id.flPlay);
			} else if(item.Type == FetchDataType.Vedio.ordinal()){
				convertView = _Inflater.inflate(R.layout.funny_vedio_listview_item, null);
				itemView = new _ItemView();
				itemView.Type = FetchDataType.Vedio.ordinal();
				itemView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				// Videos reuse the ivPictureUrl slot for their thumbnail view, id ivThum.
				itemView.ivPictureUrl = (ImageView) convertView.findViewById(R.id.ivThum);
			}
			// Views shared by all four layouts are bound after the branch. This relies on one of
			// the branches having set itemView.
			itemView.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
			itemView.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
			itemView.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
			itemView.tvGood = (TextView) convertView.findViewById(R.id.tvGood);
			itemView.tvBad = (TextView) convertView.findViewById(R.id.tvBad);
			itemView.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			itemView.llGood = (LinearLayout) convertView.findViewById(R.id.llGood);
			itemView.llBad = (LinearLayout) convertView.findViewById(R.id.llBad);
			itemView.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
			itemView.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
			itemView.llFavorite = (LinearLayout) convertView.findViewById(R.id.llFavorite);
			itemView.imgFavorite = (ImageView) convertView.findViewById(R.id.imgFavorite);
			convertView.setTag(itemView);
			if(item.Type == FetchDataType.Joke.ordinal()){
				final Joke joke = (Joke) item;
				itemView.tvCommentCount.setText("评论(" + String.valueOf(joke.CommentCount) +")");
				itemView.tvNickName.setText(joke.NickName);
				itemView.tvGood.setText(String.valueOf(joke.Good));
				itemView.tvBad.setText(String.valueOf(joke.Bad));
				itemView.tvContent.setText("    " + joke.Content);
				itemView.tvCreateTime.setText(joke.CreateTime);
				// One listener per row handles touches on all of the row's action areas. It holds
				// the item and this activity.
				JokeListViewItemListener itemListener = new JokeListViewItemListener(joke, MyFavoriteActivity.this);
				itemView.llGood.setOnTouchListener(itemListener);
				itemView.llBad.setOnTouchListener(itemListener);
				itemView.llComment.setOnTouchListener(itemListener);
				itemView.llShare.setOnTouchListener(itemListener);
				itemView.llFavorite.setOnTouchListener(itemListener);
				// The heart icon comes from a fresh InfoDAL lookup on every bind. A null result,
				// meaning no stored favorite for this ID and Type, gives the empty heart.
				if(InfoDAL.getInstance().GetFavorite(joke.ID, FetchDataType.Joke.ordinal()) == null){
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_block);
				} else {
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_red);
				}
				// Avatar and media paths are relative, so FileServerUrl is prefixed to each to
				// form the full address.
				ImageLoader.getInstance().displayImage(
						FunnyConfig.getInstance().FileServerUrl + joke.HeadImg,
						itemView.ivHeadImg);
			} else if(item.Type == FetchDataType.Picture.ordinal()){
				final Picture picture = (Picture)item;
				itemView.tvCommentCount.setText("评论(" + String.valueOf(picture.CommentCount) +")");
				itemView.tvNickName.setText(picture.NickName);
				itemView.tvGood.setText(String.valueOf(picture.Good));
				itemView.tvBad.setText(String.valueOf(picture.Bad));
				itemView.tvTitle.setText(picture.Title);
				itemView.tvCreateTime.setText(picture.CreateTime);
				PictureListViewItemListener itemListener = new PictureListViewItemListener(picture, MyFavoriteActivity.this);
				itemView.llGood.setOnTouchListener(itemListener);
				itemView.llBad.setOnTouchListener(itemListener);
				itemView.llComment.setOnTouchListener(itemListener);
				itemView.llShare.setOnTouchListener(itemListener);
				itemView.llFavorite.setOnTouchListener(itemListener);
				if(InfoDAL.getInstance().GetFavorite(picture.ID, FetchDataType.Picture.ordinal()) == null){
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_block);
				} else {
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_red);
				}
				ImageLoader.getInstance().displayImage(
	    				FunnyConfig.getInstance().FileServerUrl + picture.HeadImg,
	    				itemView.ivHeadImg);
				// The image and the gifPicture overlay are reset first. The overlay is hidden
				// again only when loading completes.
				itemView.ivPictureUrl.setImageBitmap(null);
				((FrameLayout)itemView.ivPictureUrl.getParent()).findViewById(R.id.gifPicture).setVisibility(View.VISIBLE);
				// GIF 先显示缩略图，加载完成后显示播放标记
				if(picture.PictureUrl.substring(picture.PictureUrl.length() - 4, picture.PictureUrl.length()).equalsIgnoreCase(".gif")){
					itemView.ivPictureUrl.setImageBitmap(null);
					// The kind is judged by the last four characters of PictureUrl, compared
					// case-insensitively, so a.GIF counts. A GIF row loads the URL with _THUM.png
					// appended instead of the GIF itself.
					ImageLoader.getInstance().displayImage(
		    				FunnyConfig.getInstance().FileServerUrl + picture.PictureUrl + "_THUM.png",
		    				itemView.ivPictureUrl, MainActivity.noTipOptions, new ImageLoadingListener() {

								@Override
								public void onLoadingCancelled(
										String imageUri, View view) {
								}

								// On success the loading overlay is swapped for the ivStartGig
								// marker, looked up through the image's FrameLayout parent.
								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
									((FrameLayout)view.getParent()).findViewById(R.id.gifPicture).setVisibility(View.GONE);
									((FrameLayout)view.getParent()).findViewById(R.id.ivStartGig).setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
								}

								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
								}
			    				
			    			});
		    		} else {
		    			((FrameLayout)itemView.ivPictureUrl.getParent()).findViewById(R.id.ivStartGig).setVisibility(View.GONE);
			    		// Non-GIF pictures load the full image and keep ivStartGig hidden.
			    		ImageLoader.getInstance().displayImage(
			    				FunnyConfig.getInstance().FileServerUrl + picture.PictureUrl,
			    				itemView.ivPictureUrl, MainActivity.noTipOptions, new ImageLoadingListener() {

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										((FrameLayout)view.getParent()).findViewById(R.id.gifPicture).setVisibility(View.GONE);
										
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
									}

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}
				    				
				    			});
		    		}
				// The picture itself also takes the listener, so touching it goes to the same
				// handler as the action areas.
				itemView.ivPictureUrl.setOnTouchListener(itemListener);
			} else if(item.Type == FetchDataType.Voice.ordinal()){
				final Voice voice = (Voice)item;
				itemView.tvCommentCount.setText("评论(" + String.valueOf(voice.CommentCount) +")");
				itemView.tvNickName.setText(voice.NickName);
				itemView.tvGood.setText(String.valueOf(voice.Good));
				itemView.tvBad.setText(String.valueOf(voice.Bad));
				itemView.tvTitle.setText(voice.Title);
				itemView.tvCreateTime.setText(voice.CreateTime);
				VoiceListViewItemListener itemListener = new VoiceListViewItemListener(voice, MyFavoriteActivity.this);
				itemView.llGood.setOnTouchListener(itemListener);
				itemView.llBad.setOnTouchListener(itemListener);
				itemView.llComment.setOnTouchListener(itemListener);
				itemView.llShare.setOnTouchListener(itemListener);
				// Only voice rows bind llPlay; in the other layouts it stays null.
				itemView.llPlay.setOnTouchListener(itemListener);
				itemView.llFavorite.setOnTouchListener(itemListener);
				if(InfoDAL.getInstance().GetFavorite(voice.ID, FetchDataType.Voice.ordinal()) == null){
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_block);
				} else {
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_red);
				}
				ImageLoader.getInstance().displayImage(
						FunnyConfig.getInstance().FileServerUrl + voice.HeadImg,
	    				itemView.ivHeadImg);
			} else if(item.Type == FetchDataType.Vedio.ordinal()){
				final Vedio vedio = (Vedio)item;
				itemView.tvCommentCount.setText("评论(" + String.valueOf(vedio.CommentCount) +")");
				itemView.tvNickName.setText(vedio.NickName);
				itemView.tvGood.setText(String.valueOf(vedio.Good));
				itemView.tvBad.setText(String.valueOf(vedio.Bad));
				itemView.tvTitle.setText(vedio.Title);
				itemView.tvCreateTime.setText(vedio.CreateTime);
				VedioListViewItemListener itemListener = new VedioListViewItemListener(vedio, MyFavoriteActivity.this);
				itemView.llGood.setOnTouchListener(itemListener);
				itemView.llBad.setOnTouchListener(itemListener);
				itemView.llComment.setOnTouchListener(itemListener);
				itemView.llShare.setOnTouchListener(itemListener);
				// For videos, the thumbnail view takes the listener.
				itemView.ivPictureUrl.setOnTouchListener(itemListener);
				itemView.llFavorite.setOnTouchListener(itemListener);
				if(InfoDAL.getInstance().GetFavorite(vedio.ID, FetchDataType.Vedio.ordinal()) == null){
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_block);
				} else {
					itemView.imgFavorite.setImageResource(R.drawable.funny_love_red);
				}
				ImageLoader.getInstance().displayImage(
						FunnyConfig.getInstance().FileServerUrl + vedio.HeadImg,
	    				itemView.ivHeadImg);
				// The thumbnail loads with noTipOptions and no loading listener, so no overlay is
				// changed.
				ImageLoader.getInstance().displayImage(
						FunnyConfig.getInstance().FileServerUrl + vedio.ThumUrl,
						itemView.ivPictureUrl, MainActivity.noTipOptions);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return _ItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return _ItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as IDs. Appending at the end, which is all the load task does,
			// leaves existing IDs unchanged.
			return position;
		}
		/**
		 * Holder for one row's views. Fields that a given layout lacks stay null.
		 */
		private class _ItemView{
			int Type;
			ImageView ivHeadImg;
			TextView tvNickName;
			TextView tvCreateTime;
			TextView tvTitle;
			TextView tvGood;
			TextView tvBad;
			TextView tvCommentCount;
			TextView tvContent;
			ImageView ivPictureUrl;
			LinearLayout llGood;
			LinearLayout llBad;
			LinearLayout llComment;
			LinearLayout llShare;
			LinearLayout llFavorite;
			LinearLayout llPlay;
			ImageView imgFavorite;
		}
	}
	
}
