/*
 * Handles touches on the controls of one video row in a list. Down shows a pressed look, cancel
 * and up clear it, and up then runs the action chosen by the view id: play, like, dislike,
 * comment, share, or toggle a local favorite. Each listener is bound to one Vedio item, whose ID,
 * URL and display fields feed every action. Most calls use the static MainActivity.context. Share
 * uses the context held by the listener, and the comment path stores the row's comment-count
 * TextView in a static field of the adapter.
 */
package com.melvalia.vedio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.account.LoginActivity;
import com.melvalia.ad.ADYouMi;
import com.melvalia.dal.InfoDAL;
import com.melvalia.info.InfoCommentActivity;
import com.melvalia.info.InfoController;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.umeng.ShareListener;
import com.melvalia.umeng.UMengShare;
import com.evrinia.funny.R;
import com.quamelia.util.net.NetHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.info.config.FunnyConfigType;
import model.info.mark.FetchDataType;
import model.info.mark.InfoFavorite;
import model.info.vedio.Vedio;

public class VedioListViewItemListener implements View.OnTouchListener
{

	private Vedio _Item;
	/**
	 * Used only for sharing, where it is cast to Activity, so a non-Activity context here makes
	 * the share action throw ClassCastException.
	 */
	private Context _Context;

	/**
	 * Takes the main activity's static context, so sharing from rows built this way depends on
	 * that context being an Activity.
	 */
	public VedioListViewItemListener(Vedio item)
	{
		this._Item = item;
		_Context = MainActivity.context;
	}
	public VedioListViewItemListener(Vedio item, Context context)
	{
		this._Item = item;
		_Context = context;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean isUp = true;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The thumbnail is not tinted itself; the background of its grandparent
				// LinearLayout is dimmed to alpha 130 of 255. This needs ivThum to sit exactly two
				// levels under a LinearLayout that has a background drawable.
				if (v.getId() == R.id.ivThum)
				{
					((LinearLayout) v.getParent().getParent())
										.getBackground()
										.setAlpha(130);
				}
				else
				{
					// Every other control gets a translucent grey overlay (alpha 150) as its
					// pressed look.
					v.setBackgroundColor(Color.argb(150, 100, 100, 100));
				}
				break;
			// Cancel restores the same visuals as up but runs no action, so a gesture taken over
			// by the list does nothing.
			case MotionEvent.ACTION_CANCEL:
				if (v.getId() == R.id.ivThum)
				{
					((LinearLayout) v.getParent().getParent())
										.getBackground()
										.setAlpha(255);
				}
				else
				{
					v.setBackgroundColor(Color.argb(0, 255, 255, 255));
				}
				break;
			// Up first restores the pressed visuals, then dispatches on the id below.
			case MotionEvent.ACTION_UP:
				if (v.getId() == R.id.ivThum)
				{
					((LinearLayout) v.getParent().getParent())
										.getBackground()
										.setAlpha(255);
				}
				else
				{
					v.setBackgroundColor(Color.argb(0, 255, 255, 255));
				}
				if (!isUp) return true;
				switch (v.getId())
				{
					case R.id.ivThum:
						// 展示广告 开始
						String isShowAD =
											FunnyConfig.getInstance()
																.getConfigValue(MainActivity.context,
																				FunnyConfigType.IsShowVedioAD);
						// An interstitial ad is shown only when the config value equals the yes
						// constant; a null or other value skips it and playback still starts.
						if (isShowAD != null && isShowAD.equals(FunnyConfigType.IsShowAD_YES))
						{
							// 有米广告----插屏广告
							ADYouMi.getInstance().Show_CP();
						}
						// 展示广告 结束

						// 播放视频
						Intent wintent = new Intent();
						wintent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(_Item.VedioUrl);
						wintent.setData(content_url);
						// The intent names one browser component explicitly. When that component is
						// not installed, any app that views the address plays it.
						wintent.setClassName("com.android.browser",
												"com.android.browser.BrowserActivity");
						// The second startActivity is outside the try block, so the retry with the
						// component cleared is not itself guarded.
						try {
							MainActivity.context.startActivity(wintent);
						} catch (ActivityNotFoundException e) {
							MainActivity.context.startActivity(wintent.setComponent(null));
						}

						break;
					case R.id.llGood:
						try
						{
							TextView tvGood = (TextView) v.findViewById(R.id.tvGood);
							// Arguments are the TextView to update, the item, type 4, the app
							// account ID parsed as an int, the item ID, and mark 1 for a like. A
							// null or non-numeric account ID makes parseInt throw
							// NumberFormatException, which the catch below turns into a toast.
							InfoController.getInstance()
																.SetInfoMark(tvGood,
																				_Item,
																				4,
																				Integer.parseInt(FunnyConfig.getInstance()
																													.getAppAccountID(MainActivity.context)),
																				_Item.ID,
																				1);
						}
						catch (Exception ex)
						{
							Toast.makeText(MainActivity.context,
											"点赞失败，555.。。",
											1000)
												.show();
							ex.printStackTrace();
						}
						break;
					case R.id.llBad:
						try
						{
							TextView tvBad = (TextView) v.findViewById(R.id.tvBad);
							// Same call as the like branch, except that the mark value is 2, which
							// records a dislike.
							InfoController.getInstance()
																.SetInfoMark(tvBad,
																				_Item,
																				4,
																				Integer.parseInt(FunnyConfig.getInstance()
																													.getAppAccountID(MainActivity.context)),
																				_Item.ID,
																				2);
						}
						catch (Exception ex)
						{
							Toast.makeText(MainActivity.context,
											"点踩失败，555.。。",
											1000)
												.show();
							ex.printStackTrace();
						}
						break;
					case R.id.llComment:
						// The network check comes first; when offline this returns before any
						// intent is built.
						if (!NetHelper.getInstance().isNetwork(MainActivity.context))
						{
							Toast.makeText(MainActivity.context,
											"网络不给力，请检查网络",
											1500)
												.show();
							return true;
						}

						Intent intent = new Intent();
						// With no user account ID the intent only targets the login screen and
						// carries no extras, so the comment screen is never opened logged out.
						if (FunnyConfig.getInstance()
															.getUserAccountID(MainActivity.context) == null)
						{
							// 登录
							intent.setClass(MainActivity.context,
											LoginActivity.class);
						}
						else
						{
							// 发评论
							intent.putExtra("Target", String.valueOf(_Item.ID));
							// The type is passed as the string "4", matching the numeric type 4
							// used for the like and dislike marks.
							intent.putExtra("Type", "4");
							intent.putExtra("HeadImg", _Item.HeadImg);
							intent.putExtra("NickName", _Item.NickName);
							intent.putExtra("CreateTime", _Item.CreateTime);
							// "Remark" carries the thumbnail URL, not a text remark.
							intent.putExtra("Remark", _Item.ThumUrl);
							intent.putExtra("Title", _Item.Title);
							intent.setClass(MainActivity.context,
											InfoCommentActivity.class);

							// The row's count view is kept in a static field only when the comment
							// screen is opened, so it always points at the row touched last.
							VedioListViewAdapter.TVCommentCount =
																(TextView) v.findViewById(R.id.tvCommentCount);
						}
						MainActivity.context
															.startActivity(intent);
						break;
					case R.id.llShare:
						UMengShare.getInstance().setShareContent("[搞笑视频]" + _Item.Title);
						// Share results are reported with the Vedio enum ordinal and the item ID
						// as keys.
						UMengShare.getInstance().UMShare.openShare((Activity) _Context, new ShareListener(MainActivity.context, FetchDataType.Vedio.ordinal(), _Item.ID));
						break;
					case R.id.llFavorite:
						// Favorites are keyed by item ID plus the Vedio ordinal, so reordering
						// FetchDataType would change the keys of stored records.
						InfoFavorite favorite = InfoDAL.getInstance().GetFavorite(_Item.ID, FetchDataType.Vedio.ordinal());
						if (favorite == null)
						{
							InfoFavorite ifavorite = new InfoFavorite();
							// 记录到本地数据库上
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							ifavorite.FavoriteTime = sDateFormat.format(new Date());
							ifavorite.InfoID = _Item.ID;
							ifavorite.Type = FetchDataType.Vedio.ordinal();
							InfoDAL.getInstance().AddFavorite(ifavorite);
							((ImageView) v.findViewById(R.id.imgFavorite)).setImageResource(R.drawable.funny_love_favirete);
							Toast.makeText(MainActivity.context,
											"收藏成功",
											1500)
												.show();
						}
						else
						{
							// Deletes by the stored record's own InfoID and Type, which equal the
							// lookup keys used above.
							InfoDAL.getInstance().DeleteFavorite(favorite.InfoID, favorite.Type);
							((ImageView) v.findViewById(R.id.imgFavorite))
												.setImageResource(R.drawable.funny_love_nofavirete);
							Toast.makeText(MainActivity.context,
											"已取消收藏",
											1500)
												.show();
						}
						break;
				}
				break;
		}
		// Returning true consumes every event, so down, move and up all reach this listener and
		// are not passed on to the row.
		return true;
	}

}
