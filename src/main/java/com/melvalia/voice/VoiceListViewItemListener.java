/*
 * Handles touches on the controls of one voice list row. Each press tints the touched view, and on
 * release the view's id picks the action: toggle a local favorite, send a like or dislike mark,
 * open comments or login, open the share panel, or start and stop audio. Playback state is kept in
 * static fields that every listener instance shares, so starting a voice in one row stops the
 * voice in another. Audio loads on a background thread, and each change to the play views is
 * posted back through the handler made in the constructor.
 */
package com.melvalia.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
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
import com.quamelia.util.net.NetHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.info.mark.FetchDataType;
import model.info.mark.InfoFavorite;
import model.info.voice.Voice;

public class VoiceListViewItemListener implements View.OnTouchListener {

	/**
	 * The voice this listener acts for; its ID keys the favorite record, the marks, the comment
	 * screen and the playback slot.
	 */
	private Voice _Item;

	/**
	 * Used only as the Activity passed to the share panel; every other call uses
	 * MainActivity.context.
	 */
	private Context _Context;

	/**
	 * Made with new Handler(), so it runs posted runnables on the thread that built the listener;
	 * the loader threads use it to change row views.
	 */
	private Handler handler;

	// VoiceAdapter 的 播放组件
	private static View _llMPVoice;

	/**
	 * The player that is loading or playing; the completion and failure paths set it back to null.
	 */
	public static MediaPlayer _mpVoice;

	/**
	 * Zero means no row has playback running. Otherwise it holds the ID of the item whose voice
	 * was started. The player state is shared by all rows, so one voice plays at a time.
	 */
	private static int _mpPlayID;

	/**
	 * Posted from the loader thread, which may not touch views itself; it changes the play frame
	 * that _llMPVoice holds when it runs.
	 */
	Runnable runPlayerLoading = new Runnable() {

		@Override
		public void run() {
			((TextView) _llMPVoice.findViewById(R.id.tvPlayTip))
					.setText("正在加载...");
			((ImageView) _llMPVoice.findViewById(R.id.ivPlayImg))
					.setImageResource(R.drawable.funny_pause_gray);
		}
	};

	Runnable runPlaying = new Runnable() {

		@Override
		public void run() {
			((TextView) _llMPVoice.findViewById(R.id.tvPlayTip))
					.setText("正在播放...");
			((ImageView) _llMPVoice.findViewById(R.id.ivPlayImg))
					.setImageResource(R.drawable.funny_pause_gray);
		}
	};

	/**
	 * Puts the row back to the ready tip and play icon; used on completion, on failure and on
	 * stop.
	 */
	Runnable runPlayed = new Runnable() {

		@Override
		public void run() {
			((TextView) _llMPVoice.findViewById(R.id.tvPlayTip)).setText("准备就绪");
			((ImageView) _llMPVoice.findViewById(R.id.ivPlayImg))
					.setImageResource(R.drawable.funny_player_gray);
		}
	};

	/**
	 * Loading failed or a tap stopped it: frees this player and resets its row if it is still the
	 * current one.
	 */
	private Runnable runLoadFailed(final MediaPlayer mp) {
		return new Runnable() {

			@Override
			public void run() {
				// A later tap may already have made a new player, and comparing identities keeps a
				// late failure of the old one from freeing the new player or clearing its ID.
				if (_mpVoice == mp) {
					mp.release();
					_mpVoice = null;
					_mpPlayID = 0;
					runPlayed.run();
				}
			}
		};
	}

	/**
	 * Falls back to MainActivity.context, which the share action then casts to Activity.
	 */
	public VoiceListViewItemListener(Voice voice) {
		_Item = voice;
		_Context = MainActivity.context;
		handler = new Handler();
	}

	public VoiceListViewItemListener(Voice voice, Context context) {
		_Item = voice;
		_Context = context;
		handler = new Handler();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Nothing in this method sets isUp to false, so each ACTION_UP runs the action for the
		// released view.
		boolean isUp = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The play frame dims its parent's background to alpha 187 of 255 instead of tinting
			// itself; other controls get a translucent grey fill.
			if (v.getId() == R.id.flPlay) {
				((LinearLayout) v.getParent()).getBackground().setAlpha(187);
			} else {
				v.setBackgroundColor(Color.argb(150, 100, 100, 100));
			}
			break;

		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.flPlay) {
				((LinearLayout) v.getParent()).getBackground().setAlpha(255);
			} else {
				v.setBackgroundColor(Color.argb(0, 255, 255, 255));
			}

			if (isUp) {
				switch (v.getId()) {
				case R.id.llFavorite:
					// Keyed by item ID and the Voice ordinal as type: no record means add one, a
					// record means delete it, so repeated taps toggle.
					InfoFavorite favorite = InfoDAL.getInstance().GetFavorite(
							_Item.ID, FetchDataType.Voice.ordinal());
					if (favorite == null) {
						favorite = new InfoFavorite();
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						favorite.FavoriteTime = sDateFormat
								.format(new Date());
						favorite.InfoID = _Item.ID;
						favorite.Type = FetchDataType.Voice.ordinal();
						InfoDAL.getInstance().AddFavorite(favorite);
						((ImageView) v.findViewById(R.id.imgFavorite))
								.setImageResource(R.drawable.funny_love_favirete);
						Toast.makeText(MainActivity.context, "收藏成功", 1500)
								.show();
					} else {
						InfoDAL.getInstance().DeleteFavorite(
								favorite.InfoID, favorite.Type);
						((ImageView) v.findViewById(R.id.imgFavorite))
								.setImageResource(R.drawable.funny_love_nofavirete);
						Toast.makeText(MainActivity.context, "已取消收藏", 1500)
								.show();
					}
					break;

				case R.id.llGood:
					try {
						// Passes 3 (the same type code the comment screen gets) and mark code 1
						// for a like; if the app account ID is not numeric, parseInt throws and
						// the catch shows the failure toast.
						TextView tvGood = ((TextView) v
								.findViewById(R.id.tvGood));
						InfoController
								.getInstance()
								.SetInfoMark(
										tvGood,
										_Item,
										3,
										Integer.parseInt(FunnyConfig
												.getInstance().getAppAccountID(
														MainActivity.context)),
										_Item.ID, 1);
					} catch (Exception ex) {
						Toast.makeText(MainActivity.context, "点赞失败，555.。。",
								1000).show();
						ex.printStackTrace();
					}
					break;

				case R.id.llBad:
					try {
						TextView tvBad = ((TextView) v
								.findViewById(R.id.tvBad));
						// Same call as the like case, with mark code 2 for a dislike.
						InfoController
								.getInstance()
								.SetInfoMark(
										tvBad,
										_Item,
										3,
										Integer.parseInt(FunnyConfig
												.getInstance().getAppAccountID(
														MainActivity.context)),
										_Item.ID, 2);
					} catch (Exception ex) {
						Toast.makeText(MainActivity.context, "点踩失败，555.。。",
								1000).show();
						ex.printStackTrace();
					}
					break;

				case R.id.llComment:
					if (!NetHelper.getInstance().isNetwork(MainActivity.context)) {
						Toast.makeText(MainActivity.context, "网络不给力，请检查网络",
								1500).show();
						break;
					}
					Intent intentComment = new Intent();
					String _UserAccountID = FunnyConfig.getInstance()
							.getUserAccountID(MainActivity.context);
					// With no stored user account the intent goes to login, and none of the
					// comment extras are set.
					if (_UserAccountID == null) {
						intentComment.setClass(MainActivity.context,
								LoginActivity.class);
					} else {
						// Hands this row's comment-count view to VoiceListViewAdapter through a
						// static field before the comment screen opens.
						VoiceListViewAdapter.TVCommentCount = ((TextView) v
								.findViewById(R.id.tvCommentCount));
						intentComment.putExtra("Target",
								String.valueOf(_Item.ID));
						intentComment.putExtra("Type", "3");
						intentComment.putExtra("HeadImg", _Item.HeadImg);
						intentComment.putExtra("NickName", _Item.NickName);
						intentComment.putExtra("CreateTime", _Item.CreateTime);
						intentComment.putExtra("Remark", _Item.VoiceUrl);
						intentComment.putExtra("Title", _Item.Title);
						intentComment.setClass(MainActivity.context,
								InfoCommentActivity.class);
					}
					MainActivity.context.startActivity(intentComment);
					break;

				case R.id.llShare:
					UMengShare.getInstance().setShareContent(
							"[搞笑语音]" + _Item.Title);

					// The cast throws ClassCastException if _Context is not an Activity.
					UMengShare.getInstance().UMShare.openShare((Activity) _Context,
							new ShareListener(MainActivity.context,
									FetchDataType.Voice.ordinal(), _Item.ID));
					break;

				case R.id.flPlay:
					// Zero means nothing is loading or playing, so this tap only starts a player.
					if (_mpPlayID == 0) {
						if (!NetHelper.getInstance().isNetwork(
								MainActivity.context)) {
							Toast.makeText(MainActivity.context,
									"网络不给力，请检查网络", 1500).show();
							break;
						}

						// Remembered statically so that the runnables and a later tap on any row
						// update this frame.
						_llMPVoice = v;

						((TextView) _llMPVoice.findViewById(R.id.tvPlayTip))
								.setText("正在加载...");
						((ImageView) _llMPVoice.findViewById(R.id.ivPlayImg))
								.setImageResource(R.drawable.funny_pause_gray);
						// prepare() loads the stream synchronously, so it runs off the UI thread. The
						// player is made here, so a tap while it loads has one to stop.
						final MediaPlayer mp = _mpVoice = new MediaPlayer();
						new Thread() {
							@Override
							public void run() {
								// Completion clears the shared player and ID, so the next tap
								// takes the start branch again.
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										_mpVoice.release();
										_mpVoice = null;
										_mpPlayID = 0;
										handler.post(runPlayed);
									}
								});
								try {
									// The stream URL is FileServerUrl with VoiceUrl appended as
									// is.
									mp.setDataSource(FunnyConfig
											.getInstance().FileServerUrl
											+ _Item.VoiceUrl);
									mp.prepare();
									mp.start();
									handler.post(runPlaying);
								} catch (Exception e) {
									e.printStackTrace();
									handler.post(runLoadFailed(mp));
								}

							}
						}.start();
						// Set on the UI thread as soon as the loader starts, so a second tap
						// during loading goes to the stop branch.
						_mpPlayID = _Item.ID;
					} else {

						// Something is loading or playing: its player is released and the row it
						// belongs to, still held in _llMPVoice, is reset.
						_mpVoice.release();
						((TextView) _llMPVoice.findViewById(R.id.tvPlayTip))
								.setText("准备就绪");
						((ImageView) _llMPVoice.findViewById(R.id.ivPlayImg))
								.setImageResource(R.drawable.funny_player_gray);
						// A tap on the same row only stops it; a tap on another row goes on to
						// start that row's voice.
						if (_mpPlayID == _Item.ID) {
							_mpPlayID = 0;
							break;
						}

						// Without network the old voice stays stopped and no new one starts.
						if (!NetHelper.getInstance().isNetwork(
								MainActivity.context)) {
							Toast.makeText(MainActivity.context,
									"网络不给力，请检查网络", 1500).show();
							break;
						}
						_llMPVoice = v;
						final MediaPlayer mp = _mpVoice = new MediaPlayer();
						new Thread() {
							@Override
							public void run() {
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										_mpVoice.release();
										_mpVoice = null;
										_mpPlayID = 0;
										handler.post(runPlayed);
									}
								});
								// In this branch the loading tip was not set before the thread
								// started, so it is posted here.
								handler.post(runPlayerLoading);
								try {
									mp.setDataSource(FunnyConfig
											.getInstance().FileServerUrl
											+ _Item.VoiceUrl);
									mp.prepare();
									mp.start();
									handler.post(runPlaying);
								} catch (Exception e) {
									e.printStackTrace();
									handler.post(runLoadFailed(mp));
								}
							}
						}.start();
						_mpPlayID = _Item.ID;
					}
					break;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (v.getId() == R.id.flPlay) {
				((LinearLayout) v.getParent()).getBackground().setAlpha(255);
			} else {
				v.setBackgroundColor(Color.argb(0, 255, 255, 255));
			}
			break;
		}
		// Returning true for every action keeps this view receiving the later events of the
		// gesture, including the up or cancel that restores the tint.
		return true;
	}
}
