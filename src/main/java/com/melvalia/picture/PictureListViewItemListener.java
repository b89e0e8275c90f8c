/*
 * Handles touches on the parts of one picture list row: it shades the pressed view, and on release
 * acts on the Picture it was built with. That action opens a viewer, the comment screen or the
 * share panel, or posts a like, a dislike or a favorite change. Both constructors keep the item.
 * The one-argument form takes MainActivity.context as the context, which is used only for the
 * share panel, while the other actions start activities and toasts through MainActivity.context.
 */
package com.melvalia.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.account.LoginActivity;
import com.melvalia.dal.InfoDAL;
import com.melvalia.info.InfoCommentActivity;
import com.melvalia.info.InfoController;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.umeng.ShareListener;
import com.melvalia.umeng.UMengShare;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamelia.util.net.NetHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.info.mark.FetchDataType;
import model.info.mark.InfoFavorite;
import model.info.picture.Picture;

public class PictureListViewItemListener implements View.OnTouchListener
{
	/**
	 * The row's data; the actions read its ID, URL, title and author fields.
	 */
	private Picture _Item;
	private Context _Context;
	public PictureListViewItemListener(Picture item)
	{
		_Item = item;
		_Context = MainActivity.context;
	}
	public PictureListViewItemListener(Picture item , Context context)
	{
		_Item = item;
		_Context = context;
	}
	
	/**
	 * Returns true for every event so the view keeps the whole gesture and its ACTION_UP reaches
	 * this listener.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		boolean isUp = true ;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			// The picture itself is shaded by dimming the background of its grandparent
			// LinearLayout to alpha 130 of 255, while other buttons get a translucent grey fill
			// instead.
			if (v.getId() == R.id.ivPictureUrl)
			{
				((LinearLayout)v.getParent().getParent()).getBackground().setAlpha(130);
			}
			else
			{
				v.setBackgroundColor(Color.argb(150, 100,100,100));
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			// Undoes the ACTION_DOWN shading: full alpha for the picture's grandparent, a
			// transparent fill for buttons.
			if (v.getId() == R.id.ivPictureUrl)
			{
				((LinearLayout)v.getParent().getParent()).getBackground().setAlpha(255);
			}
			else
			{
				v.setBackgroundColor(Color.argb(0,255,255,255));
			}
			if (isUp == true) {
				switch (v.getId()) {
				case R.id.ivPictureUrl: {
					// The last four characters pick the viewer, e.g. "pic/a.GIF" gives ".GIF",
					// which matches ".gif" ignoring case.
					String FileExtension = _Item.PictureUrl.substring(_Item.PictureUrl.length() - 4, _Item.PictureUrl.length());
					Intent intent = new Intent();
					if (FileExtension.equalsIgnoreCase(".gif")) {
						// The GIF viewer gets the relative URL and prefixes FileServerUrl itself.
						intent.putExtra("PicturePath", _Item.PictureUrl);
						intent.setClass(MainActivity.context,PictureViewGifActivity.class);
					}
					else {
						intent.setClass(MainActivity.context, PictureViewActivity.class);
						// Still pictures are opened from ImageLoader's disc cache file for the
						// full URL, so the viewer receives a local path it can decode directly.
						intent.putExtra("PicturePath", ImageLoader.getInstance().getDiscCache().get(FunnyConfig.getInstance().FileServerUrl+_Item.PictureUrl).getPath());
					}
					MainActivity.context.startActivity(intent);
					break;
				}
				case R.id.llComment:// 评论点击事件
				{
					// With no network only a toast is shown and no screen opens.
					if (NetHelper.getInstance().isNetwork(MainActivity.context) == false) {
						Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500)
								.show();
						break;
					}
					Intent intentComment = new Intent();
					String userAccountID = FunnyConfig.getInstance().getUserAccountID(
							MainActivity.context);
					// Without a signed-in user the login screen opens instead of the comment
					// screen.
					if (userAccountID == null) {
						intentComment.setClass(MainActivity.context,
								LoginActivity.class);
					} else {
						// Puts this row's comment count view in a static field of
						// PictureListViewAdapter so code outside this listener can reach it; each
						// comment tap overwrites the previous row's view.
						PictureListViewAdapter.TVCommentCount = (TextView) v
								.findViewById(R.id.tvCommentCount);
						intentComment
								.putExtra("Target", String.valueOf(_Item.ID));
						intentComment.putExtra("Type", "2");
						intentComment.putExtra("HeadImg", _Item.HeadImg);
						intentComment.putExtra("NickName", _Item.NickName);
						intentComment.putExtra("CreateTime", _Item.CreateTime);
						intentComment.putExtra("Remark", _Item.PictureUrl);
						intentComment.putExtra("Title", _Item.Title);
						intentComment.setClass(MainActivity.context,
								InfoCommentActivity.class);
					}
					MainActivity.context.startActivity(intentComment);
					break;
				}
				case R.id.llShare: {
					UMengShare.getInstance().setShareContent(
							"[爆笑图]"
									+ _Item.Title);
					// _Context must be an Activity for this cast; with the one-argument
					// constructor that is MainActivity.context.
					UMengShare.getInstance().UMShare.openShare((Activity)_Context,
							new ShareListener(MainActivity.context, FetchDataType.Picture
									.ordinal(), _Item.ID));
					break;
				}
				case R.id.llGood: {
					try {
						TextView tv = (TextView) v.findViewById(R.id.tvGood);
						// Mark type 1 is a like, and llBad passes 2 for a dislike. Parsing the app
						// account ID throws if it is not numeric, and that or any failure in
						// SetInfoMark only shows a toast.
						InfoController.getInstance().SetInfoMark(
								tv,
								_Item,
								2,
								Integer.parseInt(FunnyConfig.getInstance()
										.getAppAccountID(MainActivity.context)),
								_Item.ID, 1);
					} catch (Exception ex) {
						Toast.makeText(MainActivity.context, "点赞失败，555.。。",
								1000).show();
						ex.printStackTrace();
					}
					break;
				}
				case R.id.llBad: {
					try {
						TextView tv = (TextView) v.findViewById(R.id.tvBad);
						InfoController.getInstance().SetInfoMark(
								tv,
								_Item,
								2,
								Integer.parseInt(FunnyConfig.getInstance()
										.getAppAccountID(MainActivity.context)),
								_Item.ID, 2);
					} catch (Exception ex) {
						Toast.makeText(MainActivity.context, "点踩失败，555.。。",
								1000).show();
						ex.printStackTrace();
					}
					break;
				}
				case R.id.llFavorite: {
					InfoDAL infoDal = InfoDAL.getInstance();
					// The favorite works as a toggle keyed by item ID and the Picture type
					// ordinal: with no record one is added, and an existing record is deleted.
					InfoFavorite favorite = infoDal.GetFavorite(_Item.ID,
							FetchDataType.Picture.ordinal());
					if (favorite == null) {
						// 添加收藏
						favorite = new InfoFavorite();
						// FavoriteTime is stored as device-local time text in this pattern.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						favorite.FavoriteTime = simpleDateFormat
								.format(new Date());
						favorite.InfoID = _Item.ID;
						favorite.Type = FetchDataType.Picture.ordinal();
						// 添加收藏数据库记录
						infoDal.AddFavorite(favorite);
						// 将view的收藏按钮修改成已收藏状态
						ImageView iv = (ImageView) (v
								.findViewById(R.id.imgFavorite));
						// The icon is swapped here so the row shows the new state without
						// reloading the list.
						iv.setImageResource(R.drawable.funny_love_favirete);
						// 提示收藏成功
						Toast.makeText(MainActivity.context, "收藏成功", 1500)
								.show();
					} else {
						// 取消收藏
						// 取消数据库中的收藏
						infoDal.DeleteFavorite(favorite.InfoID, favorite.Type);
						// 将收藏按钮修改成取消收藏状态
						ImageView iv = (ImageView) (v
								.findViewById(R.id.imgFavorite));
						iv.setImageResource(R.drawable.funny_love_nofavirete);
						// 提示已取消收藏
						Toast.makeText(MainActivity.context, "已取消收藏", 1500)
								.show();
					}
				}
				default:
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:// 触摸被取消时恢复背景。
			// A cancelled gesture only restores the shading and runs no action.
			if (v.getId() == R.id.ivPictureUrl)
			{
				((LinearLayout)v.getParent().getParent()).getBackground().setAlpha(255);
			}
			else
			{
				v.setBackgroundColor(Color.argb(0,255,255,255));
			}
			break;
		default:
			break;
		}
		return true;
	}

}
