/*
 * Turns the shared picture list into list rows. A Picture entry gets a reused row showing author,
 * counts, title, time, favourite state, avatar and picture; a null entry gets an ad row.
 * PictureListView replaces and appends to _PictureList directly, so the row count follows it.
 * ImageLoader loads images asynchronously, and its listeners hide the loading indicator once a
 * bitmap arrives. The adapter keeps one AdView at a time and moves it to the newest ad row.
 */
package com.melvalia.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.ad.ADDianLe;
import com.melvalia.dal.InfoDAL;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.funnyunny.AdView;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import model.info.mark.FetchDataType;
import model.info.picture.Picture;

public class PictureListViewAdapter extends BaseAdapter {
	private LayoutInflater _Inflater;
	/**
	 * The latest ad view. Each later ad row removes it from its old parent and replaces it with a
	 * new one.
	 */
	AdView adView = null;
	/**
	 * PictureListView assigns this field directly, and getCount and getView read whichever list it
	 * holds at the time.
	 */
	public List<Picture> _PictureList;

	public static TextView TVCommentCount;

	public PictureListViewAdapter(Context context, List<Picture> pictureList) {
		_Inflater = LayoutInflater.from(context);
		_PictureList = pictureList;
	}

	@Override
	public int getCount() {
		return _PictureList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return _PictureList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Positions are used as IDs, so IDs shift whenever the list is replaced or grows at the
		// front.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Null entries are ad slots. Their rows are inflated fresh every time and carry no tag,
		// which is how the reuse branch below spots and discards them.
		if (_PictureList.get(position) == null) {
			// 填充广点
			try {
				// For the first ad row the ad provider may return no view, and then an empty
				// placeholder layout is shown.
				if (adView == null) {
					adView = ADDianLe.getInstance().GetADView();
					if (adView == null) {
						convertView = _Inflater.inflate(R.layout.funny_null, null);
					} else {
						convertView = _Inflater.inflate(R.layout.funny_contentflow_item, null);
						((LinearLayout) convertView.findViewById(R.id.llContentFlow)).addView(adView);
					}
				} else {
					((LinearLayout) adView.getParent()).removeView(adView);
					// The previous ad view is removed from its parent first, because a view can
					// have only one parent. Then a new row is built around a fresh ad view.
					adView = ADDianLe.getInstance().GetADView();
					convertView = _Inflater.inflate(R.layout.funny_contentflow_item, null);
					((LinearLayout) convertView.findViewById(R.id.llContentFlow)).addView(adView);
				}
			} catch (Exception e) {
				// 广告加载失败时显示空白占位
				convertView = _Inflater.inflate(R.layout.funny_null, null);
			}
		} else {
			_ItemView itemView = null;
			// A reused view without an _ItemView tag came from an ad row, so it is dropped and a
			// picture row is inflated in its place.
			if (convertView != null) {
				itemView = (_ItemView) convertView.getTag();
				if (itemView == null)
					convertView = null;
			}

			if (convertView == null) {
				convertView = _Inflater.inflate(R.layout.funny_picture_listview_item_02, null);

				itemView = new _ItemView();
				itemView.ivHeadImg = (ImageView) convertView.findViewById(R.id.ivHeadImg);
				itemView.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
				itemView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				itemView.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
				itemView.tvGood = (TextView) convertView.findViewById(R.id.tvGood);
				itemView.tvBad = (TextView) convertView.findViewById(R.id.tvBad);
				itemView.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
				itemView.llGood = (LinearLayout) convertView.findViewById(R.id.llGood);
				itemView.llBad = (LinearLayout) convertView.findViewById(R.id.llBad);
				itemView.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
				itemView.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);
				itemView.ivPictureUrl = (ImageView) convertView.findViewById(R.id.ivPictureUrl);
				itemView.llFavorite = (LinearLayout) convertView.findViewById(R.id.llFavorite);
				itemView.imgFavorite = (ImageView) convertView.findViewById(R.id.imgFavorite);
				// The holder is saved as the tag so reused rows skip the findViewById lookups.
				convertView.setTag(itemView);

			}

			Picture item = _PictureList.get(position);
			itemView.tvCommentCount.setText("评论(" + String.valueOf(item.CommentCount) + ")");
			itemView.tvNickName.setText(item.NickName);
			itemView.tvGood.setText(String.valueOf(item.Good));
			itemView.tvBad.setText(String.valueOf(item.Bad));
			itemView.tvTitle.setText(item.Title);

			itemView.tvCreateTime.setText(item.CreateTime);

			// A new listener is made on every bind, tied to this row's Picture and shared by all
			// the row's touch areas. This way a reused row never acts on its old item.
			PictureListViewItemListener itemListener = new PictureListViewItemListener(item);
			itemView.llGood.setOnTouchListener(itemListener);
			itemView.llBad.setOnTouchListener(itemListener);
			itemView.llComment.setOnTouchListener(itemListener);
			itemView.llShare.setOnTouchListener(itemListener);
			itemView.llFavorite.setOnTouchListener(itemListener);

			// 是否已收藏
			if (InfoDAL.getInstance().GetFavorite(item.ID, FetchDataType.Picture.ordinal()) == null) {
				// 未收藏
				itemView.imgFavorite.setImageResource(R.drawable.funny_love_nofavirete);
			} else {
				// 已收藏
				itemView.imgFavorite.setImageResource(R.drawable.funny_love_favirete);
			}

			// 加载头像
			ImageLoader.getInstance().displayImage(FunnyConfig.getInstance().FileServerUrl + item.HeadImg, itemView.ivHeadImg);

			// 加载图片
			itemView.ivPictureUrl.setImageBitmap(null);
			((FrameLayout) itemView.ivPictureUrl.getParent()).findViewById(R.id.gifPicture).setVisibility(View.VISIBLE);
			// A GIF is detected by the last four characters of its URL, ignoring case. A GIF row
			// shows a PNG thumbnail at the URL plus "_THUM.png" and reveals the play marker once
			// it loads. Other rows hide the play marker first, so a row reused from a GIF item
			// does not keep it, and then load the picture itself.
			if (_PictureList
					.get(position).PictureUrl
					.substring(_PictureList.get(position).PictureUrl.length() - 4,
							_PictureList.get(position).PictureUrl.length()).equalsIgnoreCase(".gif")) {
				itemView.ivPictureUrl.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(FunnyConfig.getInstance().FileServerUrl + item.PictureUrl + "_THUM.png", itemView.ivPictureUrl, MainActivity.noTipOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}

					// The loaded view's parent is the FrameLayout that holds the loading indicator
					// and the play marker.
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						((FrameLayout) arg1.getParent()).findViewById(R.id.gifPicture).setVisibility(View.GONE);
						((FrameLayout) arg1.getParent()).findViewById(R.id.ivStartGig).setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			} else {
				((FrameLayout) itemView.ivPictureUrl.getParent()).findViewById(R.id.ivStartGig).setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(FunnyConfig.getInstance().FileServerUrl + item.PictureUrl, itemView.ivPictureUrl, MainActivity.noTipOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						((FrameLayout) arg1.getParent()).findViewById(R.id.gifPicture).setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}
			// Taps on the picture go to the same item listener as the action buttons.
			itemView.ivPictureUrl.setOnTouchListener(itemListener);
		}
		return convertView;
	}

	/**
	 * View holder for a picture row, stored as the row view's tag.
	 */
	private class _ItemView {
		ImageView ivHeadImg;
		TextView tvCommentCount;
		TextView tvTitle;
		TextView tvCreateTime;
		TextView tvGood;
		TextView tvBad;
		TextView tvNickName;
		LinearLayout llGood;
		LinearLayout llBad;
		LinearLayout llComment;
		LinearLayout llShare;
		LinearLayout llFavorite;
		ImageView ivPictureUrl;
		ImageView imgFavorite;
	}
}
