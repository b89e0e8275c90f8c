/*
 * Handles touches on a joke row's action areas: it shades the touched view on press, clears the
 * shade on release or cancel, and on release acts by view ID. Good and bad send a mark through
 * InfoController, comment opens the comment screen or login, share opens the share panel, and
 * favorite toggles a stored InfoFavorite and its icon. Most calls use MainActivity.context; only
 * sharing uses the context given to the constructor.
 */
package com.melvalia.joke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.quamelia.util.net.NetHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.info.joke.Joke;
import model.info.mark.FetchDataType;
import model.info.mark.InfoFavorite;

public class JokeListViewItemListener implements View.OnTouchListener {
	private Joke _Item;
	private Context _Context;

	public JokeListViewItemListener(Joke joke) {
		this._Item = joke;
		// Uses the static MainActivity.context; sharing casts this context to Activity, so it must
		// be one.
		this._Context = MainActivity.context;
	}

	public JokeListViewItemListener(Joke joke, Context context) {
		this._Item = joke;
		this._Context = context;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isUp = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Semi-transparent grey as pressed feedback; alpha 0 on release or cancel removes it.
			v.setBackgroundColor(Color.argb(150, 100, 100, 100));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.argb(0, 255, 255, 255));
			if (isUp) {
				switch (v.getId()) {
				case R.id.llGood:
					try {						 
						TextView tvGood = (TextView) v.findViewById(R.id.tvGood);
						// The account ID is parsed as an integer, so a non-numeric value throws
						// and shows the failure toast. The last argument is 1 here and 2 for bad.
						InfoController.getInstance().SetInfoMark(tvGood,  _Item,1,Integer.parseInt(FunnyConfig.getInstance().getAppAccountID(MainActivity.context)), _Item.ID,1);
					} catch (Exception e) {
						Toast.makeText(MainActivity.context, "点赞失败，555.。。",1000).show();
						e.printStackTrace();
					}
					break;
				case R.id.llBad:
					try {
						TextView tvBad = (TextView) v.findViewById(R.id.tvBad);
						InfoController.getInstance().SetInfoMark(tvBad,  _Item,1,Integer.parseInt(FunnyConfig.getInstance().getAppAccountID(MainActivity.context)), _Item.ID,2);
					} catch (Exception e) {
						Toast.makeText(MainActivity.context, "点踩失败，555.。。",1000).show();
						e.printStackTrace();
					}
					break;
				case R.id.llComment:
					// Offline, a toast is shown and no activity is started.
					if(!NetHelper.getInstance().isNetwork(MainActivity.context)){
							Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500).show();
							break;
					}
					
					Intent intent = new Intent();
					String userAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
					// Without a user account the intent goes to LoginActivity and carries no joke
					// extras.
					if(userAccountID == null) intent.setClass(MainActivity.context,LoginActivity.class);
					else{
 
						intent.putExtra("Target", String.valueOf(this._Item.ID));
				        intent.putExtra("Type", "1");
				        intent.putExtra("HeadImg", this._Item.HeadImg);
				        intent.putExtra("NickName", this._Item.NickName);
				        intent.putExtra("CreateTime", this._Item.CreateTime);
				        intent.putExtra("Remark", this._Item.Content);
				        intent.putExtra("Title", "");
				        
						intent.setClass(MainActivity.context,InfoCommentActivity.class);
						
						// Stores this row's comment-count view in the adapter's static field
						// before the activity starts.
						JokeListViewAdapter.TVCommentCount = (TextView)v.findViewById(R.id.tvCommentCount);
					}

					// Started from MainActivity.context, not from _Context.
					MainActivity.context.startActivity(intent); 
					break;
				case R.id.llShare:
					UMengShare.getInstance().setShareContent(this._Item.Content);
					// Needs _Context to be an Activity; the share listener receives the joke type
					// and ID.
					UMengShare.getInstance().UMShare.openShare((Activity) this._Context,new ShareListener(
							MainActivity.context,
							FetchDataType.Joke.ordinal(),
							this._Item.ID));
					break;
				case R.id.llFavorite:
					InfoFavorite favorite = InfoDAL.getInstance().GetFavorite(
							this._Item.ID, FetchDataType.Joke.ordinal());
					if (favorite == null) {// 添加收藏
						favorite = new InfoFavorite();

						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// The favorite time is stored as local-time text in yyyy-MM-dd HH:mm:ss
						// form.
						favorite.FavoriteTime = sDateFormat.format(new Date());
						favorite.InfoID = this._Item.ID;
						favorite.Type = FetchDataType.Joke.ordinal();

						InfoDAL.getInstance().AddFavorite(favorite);
						ImageView imgFavorite = (ImageView) v
								.findViewById(R.id.imgFavorite);
						imgFavorite
								.setImageResource(R.drawable.funny_love_favirete);
						Toast.makeText(MainActivity.context, "收藏成功", 1500)
								.show();

					} else {// 取消收藏
						// Deletes by the stored record's InfoID and Type, then shows the unfilled
						// icon.
						InfoDAL.getInstance().DeleteFavorite(favorite.InfoID,
								favorite.Type);
						ImageView imgFavorite = (ImageView) v
								.findViewById(R.id.imgFavorite); 
						imgFavorite
								.setImageResource(R.drawable.funny_love_nofavirete);
						Toast.makeText(MainActivity.context, "已取消收藏",
								1500).show();
					}
					break;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.argb(0, 255, 255, 255));
			break;
		}

		// Every event is consumed, so the whole touch sequence is handled here.
		return true;
	}
}
