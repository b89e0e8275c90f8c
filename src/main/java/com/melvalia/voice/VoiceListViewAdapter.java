/*
 * Renders the voice list, turning null entries into ad rows and the rest into voice rows. Ad rows
 * always inflate a fresh layout and hold one AdView in a field, detaching it from its previous row
 * before getting a replacement; any exception falls back to an empty layout. Voice rows reuse
 * recycled views through an _ItemView holder stored in the view tag, show the item's text,
 * favourite state and avatar, and send touches on six areas to one listener made for that item.
 */
package com.melvalia.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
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

import model.info.mark.FetchDataType;
import model.info.voice.Voice;

public class VoiceListViewAdapter extends BaseAdapter {
	private LayoutInflater _Inflater;
	/**
	 * Public, and replaced or extended directly by VoiceListView; notifyDataSetChanged must follow
	 * each change for the list to redraw.
	 */
	public List<Voice> _VoiceList;
	public static TextView TVCommentCount;
	private Handler handler;
	private int _mpPlayID;
	public MediaPlayer _mpVoice;
	private View _llMPVoice;
	/**
	 * The single ad view kept across rows; it stays null while the ad source returns none, so
	 * every ad row retries.
	 */
	AdView adView = null;

	public VoiceListViewAdapter(Context context, List<Voice> voices) {
		_Inflater = LayoutInflater.from(context);
		_VoiceList = voices;
		handler = new Handler();
		_mpPlayID = 0;
	}

	@Override
	public int getCount() {
		return _VoiceList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return _VoiceList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the ID.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (_VoiceList.get(position) == null) {
			
			try{
				
				// An ad row ignores convertView and inflates a new layout every time.
				if(adView==null)
				{
					adView = ADDianLe.getInstance().GetADView();
					
						if (adView == null) {
							convertView = _Inflater.inflate(R.layout.funny_null,
									null);
						} else {
							convertView = _Inflater.inflate(R.layout.funny_contentflow_item,
									null);
							
							LinearLayout llContentFlow = (LinearLayout) convertView
									.findViewById(R.id.llContentFlow);
							llContentFlow.addView(adView);
						}
						
				}
				else
				{
					((LinearLayout) adView.getParent()).removeView(adView);
							
					// The old ad has just been removed from its row; if it had no parent, or this
					// replacement is null, the exception is caught below and the empty layout is
					// shown.
					adView = ADDianLe.getInstance().GetADView();
					
					convertView = _Inflater.inflate(R.layout.funny_contentflow_item,
							null);
					
					LinearLayout llContentFlow = (LinearLayout) convertView
							.findViewById(R.id.llContentFlow);
					llContentFlow.addView(adView);

				}
			
	
			}catch(Exception ex){
				convertView = _Inflater.inflate(R.layout.funny_null, null);
			}
		} else {
			_ItemView itemView = null;

			// A recycled view with no holder, such as an ad row's layout, cannot be reused and is
			// discarded.
			if (convertView != null) {
				itemView = (_ItemView) convertView.getTag();

				if (itemView == null) {
					convertView = null;
				}
			}

			if (convertView == null) {
				convertView = _Inflater.inflate(
						R.layout.funny_voice_listview_item_02, null);
				itemView = new _ItemView();
				itemView.ivHeadImg = (ImageView) convertView
						.findViewById(R.id.ivHeadImg);
				itemView.tvCommentCount = (TextView) convertView
						.findViewById(R.id.tvCommentCount);
				itemView.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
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

				itemView.llFavorite = (LinearLayout) convertView
						.findViewById(R.id.llFavorite);

				itemView.imgFavorite = (ImageView) convertView
						.findViewById(R.id.imgFavorite);

				itemView.llComment = (LinearLayout) convertView
						.findViewById(R.id.llComment);
				itemView.llShare = (LinearLayout) convertView
						.findViewById(R.id.llShare);
				itemView.llPlay = (LinearLayout) convertView
						.findViewById(R.id.flPlay);
				convertView.setTag(itemView);
			}

			Voice item = _VoiceList.get(position);
			itemView.tvCommentCount
					.setText("评论(" + String.valueOf(item.CommentCount) + ")");
			itemView.tvNickName.setText(item.NickName);
			itemView.tvGood.setText(String.valueOf(item.Good));
			itemView.tvBad.setText(String.valueOf(item.Bad));
			itemView.tvTitle.setText(item.Title);

			itemView.tvCreateTime.setText(item.CreateTime);

			// A new listener bound to this row's item is made on each bind, so a recycled row acts
			// on its current item.
			VoiceListViewItemListener listener = new VoiceListViewItemListener(item);
			itemView.llGood.setOnTouchListener(listener);
			itemView.llBad.setOnTouchListener(listener);
			itemView.llComment.setOnTouchListener(listener);
			itemView.llShare.setOnTouchListener(listener);
			itemView.llPlay.setOnTouchListener(listener);

			itemView.llFavorite.setOnTouchListener(listener);

			// A favourite lookup on each bind chooses which favourite icon is shown.
			if (InfoDAL.getInstance().GetFavorite(item.ID,
					FetchDataType.Voice.ordinal()) == null) {
				itemView.imgFavorite
						.setImageResource(R.drawable.funny_love_nofavirete);
			} else {
				itemView.imgFavorite
						.setImageResource(R.drawable.funny_love_favirete);
			}

			// The avatar URL is the file server base followed by the item's HeadImg path.
			ImageLoader.getInstance().displayImage(
					FunnyConfig.getInstance().FileServerUrl + item.HeadImg,
					itemView.ivHeadImg);
		}

		return convertView;
	}

	/**
	 * Holder kept in each voice row's tag, so the child views are looked up only when the row is
	 * inflated.
	 */
	private class _ItemView {
		ImageView ivHeadImg; // 个人头像

		LinearLayout llPlay;

		TextView tvCommentCount; // 评论数量
		TextView tvTitle; // 标题
		TextView tvCreateTime; // 创建日期
		TextView tvGood; // 顶数量
		TextView tvBad; // 踩数量
		TextView tvNickName; // 用户名

		LinearLayout llGood;
		LinearLayout llBad;
		LinearLayout llFavorite;

		LinearLayout llComment;
		LinearLayout llShare;

		ImageView imgFavorite;
	}

}
