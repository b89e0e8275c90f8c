/*
 * Turns the shared video list into rows: each null entry becomes an ad row and every other entry a
 * video card. Cards reuse recycled views through a holder kept in the view's tag. They bind the
 * text and counts, attach one touch listener per item to six action views, set the favorite icon
 * from local storage and load the avatar and thumbnail by URL. VedioListView reassigns the public
 * list field and then calls notifyDataSetChanged.
 */
package com.melvalia.vedio;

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
import com.melvalia.main.MainActivity;
import com.funnyunny.AdView;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.info.mark.FetchDataType;
import model.info.vedio.Vedio;

public class VedioListViewAdapter extends BaseAdapter {

	/**
	 * Null entries mark ad slots and are counted by getCount like any other row.
	 */
	public List<Vedio> _VedioList;
	private LayoutInflater _Inflater;
	public static TextView TVCommentCount;
	/**
	 * A single ad view shared by every ad row; only one row can hold it at a time.
	 */
	AdView	adView = null;

	public VedioListViewAdapter(Context context, List<Vedio> vedioList) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		_Inflater = LayoutInflater.from(context);
		_VedioList = vedioList;
	}

	@Override
	public int getCount() {
		return _VedioList.size();
	}

	@Override
	public Object getItem(int position) {
		return _VedioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift whenever the list is replaced or items are added at
		// the front.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 空项为广告位
		if(_VedioList.get(position)==null)
		{
			
			try {
				// First ad row: if the provider returns no view, a placeholder layout is shown and
				// adView stays null, so the next ad row asks again.
				if(adView==null)
				{
					adView = ADDianLe.getInstance().GetADView(); // 广告条窗口
					if(adView==null)
					{
						convertView =_Inflater.inflate(R.layout.funny_null, null);
					}
					else
					{
						convertView = _Inflater.inflate(R.layout.funny_contentflow_item,null);
						LinearLayout layout= (LinearLayout) convertView.findViewById(R.id.llContentFlow);
						layout.addView(adView);
					}	
				}
				else
				{
					((LinearLayout)adView.getParent()).removeView(adView);
					// Later ad rows first detach the previous ad view from its container, because
					// a view can have only one parent, and then request a new one. Ad rows always
					// inflate a new view and never reuse convertView.
					adView = ADDianLe.getInstance().GetADView(); // 广告条窗口
					convertView = _Inflater.inflate(R.layout.funny_contentflow_item,null);
					LinearLayout layout= (LinearLayout) convertView.findViewById(R.id.llContentFlow);
					layout.addView(adView);	
				}
			} catch (Exception e) {
				// 广告加载失败时显示空白占位
				convertView = _Inflater.inflate(R.layout.funny_null, null);
			}

			
		}
		else
		{
			_ItemView itemView = null;
			// 检查convertView是否存在
			if (convertView != null) {
				// Ad and placeholder rows carry no holder tag, so a recycled one yields null here
				// and is dropped for a fresh inflate.
				itemView = (_ItemView) convertView.getTag();
				if (itemView == null) {
					convertView = null;
				}
			}
			if (convertView == null) {
				convertView = _Inflater.inflate(R.layout.funny_vedio_listview_item_02,
						null);
				// 初始化itemView
				itemView = new _ItemView();
				itemView.ivHeadImg = (ImageView) convertView
						.findViewById(R.id.ivHeadImg);
				itemView.tvCommentCount = (TextView) convertView
						.findViewById(R.id.tvCommentCount);
				itemView.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				itemView.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				itemView.tvGood = (TextView) convertView.findViewById(R.id.tvGood);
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

				itemView.ivThumImg = (ImageView) convertView
						.findViewById(R.id.ivThum);

				// 替换新的tag
				convertView.setTag(itemView);
			}

			Vedio item = _VedioList.get(position);
			itemView.tvCommentCount.setText("评论(" + String.valueOf(item.CommentCount)
					+ ")");
			itemView.tvNickName.setText(item.NickName);
			itemView.tvGood.setText(String.valueOf(item.Good));
			itemView.tvBad.setText(String.valueOf(item.Bad));

			itemView.tvTitle.setText("    " + item.Title);
			itemView.tvCreateTime.setText(item.CreateTime);

			// 添加监听器
			VedioListViewItemListener itemListener = new VedioListViewItemListener(
					item);
			// A new listener bound to this item replaces any listener a recycled view still had,
			// so actions go to the item now shown.
			itemView.llGood.setOnTouchListener(itemListener);
			itemView.llBad.setOnTouchListener(itemListener);
			itemView.llComment.setOnTouchListener(itemListener);
			itemView.llShare.setOnTouchListener(itemListener);
			itemView.llFavorite.setOnTouchListener(itemListener);
			itemView.ivThumImg.setOnTouchListener(itemListener);

			// 判断是否收藏
			if (InfoDAL.getInstance().GetFavorite(item.ID,
					FetchDataType.Vedio.ordinal()) == null) {
				// A favorite record for this ID and the video type selects the filled icon; a null
				// result means not a favorite.
				itemView.imgFavorite
						.setImageResource(R.drawable.funny_love_nofavirete);
			} else {
				itemView.imgFavorite
						.setImageResource(R.drawable.funny_love_favirete);
			}

			// Image paths are relative and are joined to the file server base URL; the thumbnail
			// uses the display options from MainActivity.
			ImageLoader.getInstance().displayImage(
					FunnyConfig.getInstance().FileServerUrl + item.HeadImg,
					itemView.ivHeadImg);

			ImageLoader.getInstance().displayImage(
					FunnyConfig.getInstance().FileServerUrl + item.ThumUrl,
					itemView.ivThumImg, MainActivity.noTipOptions);
		}
		return convertView;
	}

	/**
	 * A holder cached in each card's tag, so findViewById runs once per inflated view rather than
	 * on every bind.
	 */
	private class _ItemView {
		ImageView ivHeadImg, imgFavorite; // 头像、收藏图标
		TextView tvCommentCount, tvTitle, tvCreateTime, tvNickName, tvGood,
				tvBad; // 评论数量、标题、时间、昵称、支持数量、反对数量
		LinearLayout llGood, llBad, llComment, llShare, llFavorite; // 顶、踩、评论、分享、收藏
		ImageView ivThumImg; // 视频缩略图
	}
}
