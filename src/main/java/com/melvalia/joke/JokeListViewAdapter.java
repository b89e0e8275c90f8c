/*
 * Binds the joke list to rows: each non-null entry becomes a joke row built with a view holder,
 * and each null entry becomes an ad row or an empty placeholder. The list is public, and
 * JokeListView swaps or extends it and then calls notifyDataSetChanged. Each joke row gets a new
 * JokeListViewItemListener for its buttons, and its favorite icon is read from InfoDAL on every
 * bind.
 */
package com.melvalia.joke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.ad.ADDianLe;
import com.melvalia.dal.InfoDAL;
import com.melvalia.main.FunnyConfig;
import com.funnyunny.AdView;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.info.joke.Joke;
import model.info.mark.FetchDataType;

public class JokeListViewAdapter extends BaseAdapter {

	private LayoutInflater _Inflater;
	/**
	 * Null entries are ad slots, not missing jokes.
	 */
	public List<Joke> _JokeList; // 数据
	/**
	 * When false, the favorite button is hidden instead of wired to the listener.
	 */
	private boolean _isFavorite;
	/**
	 * Static so code outside this adapter can reach the comment-count view of the row whose
	 * comments were last opened; JokeListViewItemListener sets it.
	 */
	public static TextView TVCommentCount;
	/**
	 * One ad view shared by every null slot, so it can sit in only one row at a time.
	 */
	AdView adView = null;

	public JokeListViewAdapter(Context context, List<Joke> jokeList,
			boolean isFavorite) {
		_Inflater = LayoutInflater.from(context);
		_JokeList = jokeList;
		_isFavorite = isFavorite;
	}

	public int getCount() {
		return _JokeList.size();
	}

	public Object getItem(int position) {
		return _JokeList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever jokes are prepended.
		return position;
	}

	private class _ItemView {
		ImageView ivHeadImg;
		TextView tvCommentCount;
		TextView tvContent;
		TextView tvCreateTime;
		TextView tvGood;
		TextView tvBad;
		TextView tvNickName;
		LinearLayout llGood;
		LinearLayout llBad;
		LinearLayout llComment;
		LinearLayout llShare;
		LinearLayout llFavorite;
		ImageView imgFavorite;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// 列表中的 null 项用于显示广告
		if (_JokeList.get(position) == null) {
			try {
				// Ad rows never reuse convertView; each is newly inflated, and a missing ad falls
				// back to the funny_null placeholder.
				if (adView == null) {
					adView = ADDianLe.getInstance().GetADView();
					if (adView == null)
						convertView = _Inflater.inflate(R.layout.funny_null,
								null);
					else {
						convertView = _Inflater.inflate(
								R.layout.funny_contentflow_item, null);
						LinearLayout llContentFlow = (LinearLayout) convertView
								.findViewById(R.id.llContentFlow);
						llContentFlow.addView(adView);
					}
				} else {
					// The ad view must leave its old row before a new one is attached. Any
					// exception here leaves the empty placeholder in the slot.
					LinearLayout adViewParent = (LinearLayout) adView
							.getParent();
					adViewParent.removeView(adView);
					// A new ad view is requested each time an ad slot is bound after the first.
					adView = ADDianLe.getInstance().GetADView();
					convertView = _Inflater.inflate(
							R.layout.funny_contentflow_item, null);
					LinearLayout llContentFlow = (LinearLayout) convertView
							.findViewById(R.id.llContentFlow);
					llContentFlow.addView(adView);
				}
			} catch (Exception e) {
				convertView = _Inflater.inflate(R.layout.funny_null, null);
			}
		} else {
			_ItemView itemView = null;
			// Ad rows and placeholders carry no tag, so a recycled one is dropped and a joke row
			// is inflated instead.
			if (convertView != null) {
				itemView = (_ItemView) convertView.getTag();
				if (itemView == null)
					convertView = null;
			}
			if (convertView == null) {
				convertView = _Inflater.inflate(
						R.layout.funny_joke_listview_item_02, null);

				itemView = new _ItemView();
				itemView.ivHeadImg = (ImageView) convertView
						.findViewById(R.id.ivHeadImg);
				itemView.tvCommentCount = (TextView) convertView
						.findViewById(R.id.tvCommentCount);
				itemView.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				itemView.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				itemView.tvGood = (TextView) convertView
						.findViewById(R.id.tvGood);
				itemView.tvBad = (TextView) convertView.findViewById(R.id.tvBad);
				itemView.tvNickName = (TextView) convertView
						.findViewById(R.id.tvNickName);
				itemView.llGood = (LinearLayout) convertView
						.findViewById(R.id.llGood);
				itemView.llBad = (LinearLayout) convertView
						.findViewById(R.id.llBad);
				itemView.llComment = (LinearLayout) convertView
						.findViewById(R.id.llComment);
				itemView.llShare = (LinearLayout) convertView
						.findViewById(R.id.llShare);
				itemView.llFavorite = (LinearLayout) convertView
						.findViewById(R.id.llFavorite);
				itemView.imgFavorite = (ImageView) convertView
						.findViewById(R.id.imgFavorite);

				// The holder is kept as the tag so later binds skip the findViewById lookups.
				convertView.setTag(itemView);
			}
			Joke item = _JokeList.get(position);
			itemView.tvCommentCount.setText("评论(" + String.valueOf(item.CommentCount)
					+ ")");
			itemView.tvNickName.setText(item.NickName);
			itemView.tvGood.setText(String.valueOf(item.Good));
			itemView.tvBad.setText(String.valueOf(item.Bad));
			itemView.tvContent.setText("    " + item.Content);
			itemView.tvCreateTime.setText(item.CreateTime);

			// A new listener per bind keeps a recycled row's buttons pointing at the joke now
			// shown.
			JokeListViewItemListener itemListener = new JokeListViewItemListener(
					item, _Inflater.getContext());
			itemView.llGood.setOnTouchListener(itemListener);
			itemView.llBad.setOnTouchListener(itemListener);
			itemView.llComment.setOnTouchListener(itemListener);
			itemView.llShare.setOnTouchListener(itemListener);

			if (_isFavorite)
				itemView.llFavorite.setOnTouchListener(itemListener);
			else
				itemView.llFavorite.setVisibility(View.GONE);

			// Storage is read on every bind, so the icon follows favorite changes once the row is
			// redrawn.
			if (InfoDAL.getInstance().GetFavorite(item.ID,
					FetchDataType.Joke.ordinal()) == null)
				itemView.imgFavorite
						.setImageResource(R.drawable.funny_love_nofavirete);
			else
				itemView.imgFavorite
						.setImageResource(R.drawable.funny_love_favirete);

			// HeadImg is appended to the file server base URL to form the image address.
			ImageLoader.getInstance().displayImage(
					FunnyConfig.getInstance().FileServerUrl + item.HeadImg,
					itemView.ivHeadImg);
		}
		return convertView;
	}

}
