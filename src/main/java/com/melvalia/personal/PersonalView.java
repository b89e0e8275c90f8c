/*
 * Builds the "personal" page: it inflates one layout, fills in the user's name, head image and
 * score, and attaches a touch handler to each menu entry. Menu entries are shown from config flags
 * read once, in the constructor, while the login, score-shop and similar entries are always wired.
 * Every handler gives its row a pressed color on press and restores it on release or cancel, then
 * opens a screen on release. Several screens ask for login first, and that login state is re-read
 * at each release. The static score label lets `UpdateScore` refresh the most recently built page
 * without holding a reference to it.
 */
package com.melvalia.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.account.EditUserInfoActivity;
import com.melvalia.account.LoginActivity;
import com.melvalia.ad.DefinedOnPointsChangeListener;
import com.melvalia.ad.ssjj.offers.SsjjOffersManager;
import com.melvalia.joke.FunnyApplicationActivity;
import com.melvalia.joke.MyJokeActivity;
import com.melvalia.lottery.LotteryActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.score.ScoreCenterActivity;
import com.melvalia.score.ScoreShopActivity;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamelia.util.net.NetHelper;

import model.info.config.FunnyConfigType;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the page's view references. A caller creates one with an inflater, places `getView()` in
 * its own container, and calls `setAccount` whenever the login state may have changed.
 */
public class PersonalView
{
	/**
	 * Kept only so the constructor can inflate the layout; nothing reads it later.
	 */
	private LayoutInflater _LayoutInflater;
	/**
	 * Root of the inflated layout, created once in the constructor and handed out by `getView`.
	 */
	private View _View;
	
	//用户信息
	private TextView _tvNickName;
	/**
	 * Static so the static `UpdateScore` can reach it. Each new `PersonalView` overwrites it, so
	 * only the label of the last page built gets refreshed.
	 */
	private static TextView _tvScore;
	private ImageView _ivHeadImg;
	
	//抽奖
	private FrameLayout _flLottery;
	
	//应用推荐
	private FrameLayout _flAppRecommend;
	
	//精品推荐
	private FrameLayout _flGoodRecommend;
	
	//关注微信
	private FrameLayout _flSubWeiXin;
	
	//免费话费
	private FrameLayout _flFreePhone;
	
	//爆笑发布
	private TextView _tvFunnyPublishName;
	/**
	 * Stays null unless the publish entry is enabled in config, because the lookup happens inside
	 * that branch. The same holds for every other config-gated row field.
	 */
	private FrameLayout _flFunnyPublish;
	/**
	 * Set only when both the publish entry and its tip flag are enabled. The publish handler
	 * therefore checks it for null before hiding it.
	 */
	private GifImageView _gifNewTip;

	//积分商城
	private FrameLayout _flScoreShop;
	//积分中心
	private FrameLayout _flScoreCenter;
	
	//我的评论
	private FrameLayout _flMyComment;
	//我的收藏
	private FrameLayout _flMyFavorite;
	
	//设置
	private ImageView _ivSetting;
	
	//刷新积分
	private ImageView _ivRefreshScore;

	//用户设置
	private RelativeLayout _rlUserAccount;
	
	//我的爆料
	private FrameLayout _flMyJoke;
	
	//我的投稿
	private FrameLayout _flApplicationJoke;
	
	/**
	 * Refreshes the shared score label from stored config, and can be called from anywhere. It
	 * does nothing when no user is logged in or no score is stored, so a logged-out page keeps
	 * whatever text `setAccount` last wrote.
	 */
	public static void UpdateScore()
	{
		//刷新积分显示
		if(FunnyConfig.getInstance().getUserAccountID(MainActivity.context) != null && FunnyConfig.getInstance().getUserScore(MainActivity.context) != null )
		{
			// Guards the case where no `PersonalView` has been built yet, so the static field was
			// never assigned.
			if(_tvScore != null)
				_tvScore.setText("积分 " + FunnyConfig.getInstance().getUserScore(MainActivity.context));
		}
	}
	
	//刷新用户信息
	public void setAccount()
	{
		// A null account id is treated as "logged out". The same test gates the login-only entries
		// further down.
		String accountId = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
		if(accountId != null)
		{
			// The nickname label is the first field whose value depends on login state. The head
			// image and score below follow it.
			_tvNickName.setText(FunnyConfig.getInstance().getUserNickName(MainActivity.context));

			ImageLoader.getInstance().displayImage(FunnyConfig.getInstance().FileServerUrl+FunnyConfig.getInstance().getUserHeadImg(MainActivity.context), _ivHeadImg);
			
			// Writes straight to the label with no null check on the score, unlike `UpdateScore`.
			_tvScore.setText("积分 " + FunnyConfig.getInstance().getUserScore(MainActivity.context));
		}
		else
		{
			_tvNickName.setText("未登陆");

			// When logged out, the default head image is loaded from the same file server, so the
			// image view never keeps a previous user's picture.
			ImageLoader.getInstance().displayImage(FunnyConfig.getInstance().FileServerUrl + FunnyConfig.getInstance().UserHeadImgDefaultUrl, _ivHeadImg);
			
			// Resets the score text, so logging out does not leave the old balance on screen.
			_tvScore.setText("积分 0");
		}

	}
	
	/**
	 * The layout is inflated with no parent, and this annotation silences the lint warning about
	 * that. As a result, layout parameters on the layout's root element are not resolved against
	 * any container here.
	 */
	@SuppressLint("InflateParams")
	public PersonalView(LayoutInflater inflater) 
	{
		_LayoutInflater = inflater;
		// Every lookup below goes through this root, so it must be inflated before any
		// `findViewById` call.
		_View = _LayoutInflater.inflate(R.layout.funny_personal_layout_02, null);
				
		_tvNickName = (TextView)_View.findViewById(R.id.tvNickName);
		_tvScore = (TextView)_View.findViewById(R.id.tvScore);
		_ivHeadImg = (ImageView)_View.findViewById(R.id.ivHeadImg);
		
		//////////////////////抽奖////////////////////////
		String isShowLottery = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowLottery);
		// The row appears only when the stored flag equals the shared "yes" constant. A missing
		// flag (null) or any other value leaves the field null, the row's visibility as the layout
		// defines it, and no handler attached.
		if(isShowLottery != null && isShowLottery.equals(FunnyConfigType.IsShowAD_YES))
		{
			_flLottery = (FrameLayout)_View.findViewById(R.id.flLottery);
			_flLottery.setVisibility(View.VISIBLE);
			_flLottery.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// This switch is the pattern every handler in this constructor repeats. Press
					// shows a highlight, release restores the normal background and acts, move
					// does nothing, and cancel only restores the background.
					switch(arg1.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							//按下按键时
							arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
							break;
						// The action fires on any release delivered to this view, wherever the
						// finger lifted. Only the settings icon tracks whether the finger left the
						// bounds.
						case MotionEvent.ACTION_UP:
							//放开按键时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							Intent intentLottery = new Intent();
							intentLottery.setClass(MainActivity.context, LotteryActivity.class);
							// Every screen launch in this class goes through the static
							// `MainActivity.context`, so these handlers depend on that context
							// being set when the user touches a row.
							MainActivity.context.startActivity(intentLottery);
							break;
						case MotionEvent.ACTION_MOVE:
							//移动按键时
							break;
						// A cancel arrives when a parent, such as a scrolling container, takes
						// over the gesture. Restoring the background here keeps the row from
						// staying highlighted.
						case MotionEvent.ACTION_CANCEL:
							//被取消时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							break;
						default:
							break;
					}
					// Returning true for every event, including `ACTION_DOWN`, is what makes
					// Android keep sending this view the later move, up and cancel events.
					// Returning false from down would mean the release branch never runs.
					return true;
				}
			});
		}
		
		/////////////////////////应用推荐/////////////////////////	
		String isShowAppRecommend = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowAppRecommend);
		if(isShowAppRecommend != null && isShowAppRecommend.equals(FunnyConfigType.IsShowAD_YES))
		{
			_flAppRecommend = (FrameLayout)_View.findViewById(R.id.flAppRecommend);
			_flAppRecommend.setVisibility(View.VISIBLE);
			_flAppRecommend.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch(arg1.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							//按下按键时
							arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
							break;
						case MotionEvent.ACTION_UP:
							//放开按键时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							Intent intentAppRecommend = new Intent();
							intentAppRecommend.setClass(MainActivity.context, AppRecommendActivity.class);
							MainActivity.context.startActivity(intentAppRecommend);
							break;
						case MotionEvent.ACTION_MOVE:
							//移动按键时
							break;
						case MotionEvent.ACTION_CANCEL:
							//被取消时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							break;
						default:
							break;
					}
					return true;
				}
			});
		}
		
		
		/////////////////////精品推荐///////////////////////////
		String isShowGoodRecommend = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowGoodRecommend);
		// Same visibility gating as the rows above. Its release branch only restores the
		// background and starts no screen.
		if(isShowGoodRecommend != null && isShowGoodRecommend.equals(FunnyConfigType.IsShowAD_YES))
		{
			_flGoodRecommend = (FrameLayout)_View.findViewById(R.id.flGoodRecommend);
			_flGoodRecommend.setVisibility(View.VISIBLE);
			_flGoodRecommend.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch(arg1.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							//按下按键时
							arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
							break;
						case MotionEvent.ACTION_UP:
							//放开按键时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
								
							break;
						case MotionEvent.ACTION_MOVE:
							//移动按键时
							break;
						case MotionEvent.ACTION_CANCEL:
							//被取消时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							break;
						default:
							break;
					}
					return true;
				}
				
			});
		}
		
		
		/////////////////////关注微信///////////////////////////
		String isShowSubWeiXin = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowSubWeiXin);
		if(isShowSubWeiXin != null && isShowSubWeiXin.equals(FunnyConfigType.IsShowAD_YES))
		{
			_flSubWeiXin = (FrameLayout)_View.findViewById(R.id.flSubWeiXin);
			_flSubWeiXin.setVisibility(View.VISIBLE);
			_flSubWeiXin.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch(arg1.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							//按下按键时
							arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
							break;
						case MotionEvent.ACTION_UP:
							//放开按键时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							Intent intentSubWeiXin = new Intent();
							intentSubWeiXin.setClass(MainActivity.context, SubWeiXinActivity.class);
							MainActivity.context.startActivity(intentSubWeiXin);
							break;
						case MotionEvent.ACTION_MOVE:
							//移动按键时
							break;
						case MotionEvent.ACTION_CANCEL:
							//被取消时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							break;
						default:
							break;
					}
					return true;
				}
			});
		}
		
		
		////////////////////////免费话费//////////////////////////////
		String isShowFreePhone = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowFreePhone);
		if(isShowFreePhone != null && isShowFreePhone.equals(FunnyConfigType.IsShowAD_YES))
		{
			_flFreePhone = (FrameLayout)_View.findViewById(R.id.flFreePhone);
			_flFreePhone.setVisibility(View.VISIBLE);
			_flFreePhone.setOnTouchListener(new OnTouchListener() {
				
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch(arg1.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							//按下按键时
							arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
							break;
						case MotionEvent.ACTION_UP:
							//放开按键时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							Intent intentFreePhone = new Intent();
							intentFreePhone.setClass(MainActivity.context, FreePhoneActivity.class);
							MainActivity.context.startActivity(intentFreePhone);
							break;
						case MotionEvent.ACTION_MOVE:
							//移动按键时
							break;
						case MotionEvent.ACTION_CANCEL:
							//被取消时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							break;
						default:
							break;
					}
					return true;
				}
			});
		}
		
		
		///////////////////////爆笑发布///////////////////////////
		String isShowPublish = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowFunnyPublish);
		// The publish entry reads three config values: its visibility flag, an optional display
		// name and an optional animated tip.
		if(isShowPublish != null && isShowPublish.equals(FunnyConfigType.IsShowAD_YES))
		{
			String funnyPublishName = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.FunnyPublishName);
			// An empty or missing name leaves the label with the text set in the layout.
			if(funnyPublishName != null && !funnyPublishName.equals(""))
			{
				_tvFunnyPublishName = (TextView)_View.findViewById(R.id.tvFunnyPublishName);
				_tvFunnyPublishName.setText(funnyPublishName);
			}
			
			_flFunnyPublish = (FrameLayout)_View.findViewById(R.id.flFunnyPublish);
			_flFunnyPublish.setVisibility(View.VISIBLE);
			_flFunnyPublish.setOnTouchListener(new OnTouchListener() {
				
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch(arg1.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							//按下按键时
							arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
							break;
						case MotionEvent.ACTION_UP:
							//放开按键时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							
							// Connectivity is checked on each release rather than at construction,
							// so the row works again as soon as the network returns.
							if(NetHelper.getInstance().isNetwork(MainActivity.context))
							{
								// Hiding the tip only on a successful launch keeps it visible when
								// the user taps while offline.
								if(_gifNewTip != null)
									_gifNewTip.setVisibility(View.GONE);
								
								Intent intentFunnyPublish = new Intent();
								intentFunnyPublish.setClass(MainActivity.context, FunnyPublishActivity.class);
								MainActivity.context.startActivity(intentFunnyPublish);
							}
							else
								Toast.makeText(MainActivity.context, "网络不给力", 1500).show();
							break;
						case MotionEvent.ACTION_MOVE:
							//移动按键时
							break;
						case MotionEvent.ACTION_CANCEL:
							//被取消时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							break;
						default:
							break;
					}
					return true;
				}
			});
			
			// The tip is looked up after the handler is registered. That order is fine because the
			// handler reads `_gifNewTip` at touch time, not when it is created.
			String isShowGifNewTip = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowFunnyPublishGIFIconTIP);
			if(isShowGifNewTip != null && isShowGifNewTip.equals(FunnyConfigType.IsShowAD_YES))
			{
				_gifNewTip = (GifImageView)_View.findViewById(R.id.gifNewTip);
				_gifNewTip.setVisibility(View.VISIBLE);
			}
		}
		
		////////////////////积分商店/////////////////////////////		
		String isShowScoreShop = FunnyConfig.getInstance().getConfigValue(MainActivity.context, FunnyConfigType.IsShowScoreShop);
		if(isShowScoreShop != null && isShowScoreShop.equals(FunnyConfigType.IsShowAD_YES))
		{
			_flScoreShop = (FrameLayout)_View.findViewById(R.id.flScoreShop);
			_flScoreShop.setVisibility(View.VISIBLE);
			_flScoreShop.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch(arg1.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							//按下按键时
							arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
							break;
						case MotionEvent.ACTION_UP:
							//放开按键时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							// The account id is fetched at release time, so a user who logged in
							// after this page was built goes straight to the shop instead of the
							// login screen.
							String userAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
							Intent intentScoreShop = new Intent();
							if(userAccountID == null)
								intentScoreShop.setClass(MainActivity.context, LoginActivity.class);
							else
								intentScoreShop.setClass(MainActivity.context, ScoreShopActivity.class);
							MainActivity.context.startActivity(intentScoreShop);
							break;
						case MotionEvent.ACTION_MOVE:
							//移动按键时
							break;
						case MotionEvent.ACTION_CANCEL:
							//被取消时
							arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
							break;
						default:
							break;
					}
					return true;
				}
			});
		}
		
		////////////////////积分中心///////////////////////////				
		_flScoreCenter = (FrameLayout)_View.findViewById(R.id.flScoreCenter);
		// The score center, comment, favorite, user account, joke and contribution rows have no
		// config flag. They are always wired, and the layout alone decides whether they are
		// visible.
		_flScoreCenter.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
						break;
					case MotionEvent.ACTION_UP:
						//放开按键时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						String userAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
						Intent intentScoreCenter = new Intent();
						if(userAccountID == null)
							intentScoreCenter.setClass(MainActivity.context, LoginActivity.class);
						else
							intentScoreCenter.setClass(MainActivity.context, ScoreCenterActivity.class);
						MainActivity.context.startActivity(intentScoreCenter);
						break;
					case MotionEvent.ACTION_MOVE:
						//移动按键时
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		/////////////////我的评论///////////////////////////		
		_flMyComment = (FrameLayout)_View.findViewById(R.id.flMyComment);
		_flMyComment.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
						break;
					case MotionEvent.ACTION_UP:
						//放开按键时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						String userAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
						Intent intentMyComment = new Intent();
						if(userAccountID == null)
							intentMyComment.setClass(MainActivity.context, LoginActivity.class);
						else
							intentMyComment.setClass(MainActivity.context, MyCommentActivity.class);
						MainActivity.context.startActivity(intentMyComment);
						break;
					case MotionEvent.ACTION_MOVE:
						//移动按键时
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		///////////////////////////我的收藏///////////////////////////	
		
		_flMyFavorite = (FrameLayout)_View.findViewById(R.id.flMyFavorite);
		_flMyFavorite.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
						break;
					case MotionEvent.ACTION_UP:
						//放开按键时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						String userAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
						Intent intentMyFavorite = new Intent();
						if(userAccountID == null)
							intentMyFavorite.setClass(MainActivity.context, LoginActivity.class);
						else
							intentMyFavorite.setClass(MainActivity.context, MyFavoriteActivity.class);
						MainActivity.context.startActivity(intentMyFavorite);
						break;
					case MotionEvent.ACTION_MOVE:
						//移动按键时
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		///////////////////设置///////////////////////		
		_ivSetting = (ImageView)_View.findViewById(R.id.ivSetting);
		_ivSetting.setOnTouchListener(new OnTouchListener() {
			// Per-gesture flag owned by this listener. It is reset to true on each press and
			// cleared when a move leaves the icon, so only a release inside the icon opens
			// settings.
			boolean IsUp = true;
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.rgb(0xdb, 0x67, 0x0e));
						IsUp = true;
						break;
					case MotionEvent.ACTION_UP:
						//放开按键时
						arg0.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
						
						// The background is cleared before this check, so a release outside the
						// icon removes the highlight without launching anything.
						if(IsUp)
						{
							Intent intentSetting = new Intent();
							intentSetting.setClass(MainActivity.context, SettingActivity.class);
							MainActivity.context.startActivity(intentSetting);
						}
						break;
					// The bounds test shrinks the right edge by 5 pixels but uses the full height.
					// For example, with a width of 100, x = 96 counts as outside (96 > 95), while
					// y equal to the height still counts as inside.
					case MotionEvent.ACTION_MOVE:
						//移动按键时
						 if(arg1.getX() > arg0.getWidth()-5 || arg1.getX() < 0 || arg1.getY() > arg0.getHeight() || arg1.getY() < 0)
						 {
							 arg0.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
							 // A later move back inside sets the flag true again, so dragging out
							 // and back before lifting still opens settings.
							 IsUp = false;
						 }
						 else
							 IsUp = true;
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		
		//刷新积分
		_ivRefreshScore = (ImageView)_View.findViewById(R.id.ivRefreshScore);
		_ivRefreshScore.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
						break;
					case MotionEvent.ACTION_UP:
						// This icon and the settings and account areas restore a fully transparent
						// background rather than white, unlike the menu rows.
						arg0.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
						
						// Both branches below need the network: the score request itself, and the
						// login screen that a logged-out user is sent to.
						if(NetHelper.getInstance().isNetwork(MainActivity.context))
						{
							// A logged-out user is sent to the login screen, and a toast explains
							// why.
							if(FunnyConfig.getInstance().getUserAccountID(MainActivity.context) == null)
							{
								Intent intent = new Intent();
								intent.setClass(MainActivity.context, LoginActivity.class);
								MainActivity.context.startActivity(intent);
								
								Toast.makeText(MainActivity.context, "请先登陆", 1500).show();
								// Returns early from inside the switch. The result is the same
								// true that the `break` path would reach.
								return true;
							}
							else
							{
								//更新积分
								SsjjOffersManager.changePoints(0, new DefinedOnPointsChangeListener(true));
							}

						}
						else
							Toast.makeText(MainActivity.context, "网络不给力", 1500).show();
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		/////////////////////用户设置/////////////////////
		_rlUserAccount = (RelativeLayout)_View.findViewById(R.id.rlUserAccount);
		_rlUserAccount.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
						break;
					case MotionEvent.ACTION_UP:
						//放开按键时
						arg0.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
						Intent intent = new Intent();
						// Tapping the user header either logs in or edits the profile. The choice
						// is made at release time, like the other login-gated rows.
						if(FunnyConfig.getInstance().getUserAccountID(MainActivity.context) == null)
						{
							//登陆界面
							intent.setClass(MainActivity.context, LoginActivity.class);
						}
						else
						{
							//用户设置
							intent.setClass(MainActivity.context, EditUserInfoActivity.class);
						}
						MainActivity.context.startActivity(intent);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		///////////////////////我的爆料//////////////////////////////
		_flMyJoke = (FrameLayout)_View.findViewById(R.id.flMyJoke);
		// Same login routing as the header, but this row restores a white background and opens the
		// user's own joke list.
		_flMyJoke.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
						break;
					case MotionEvent.ACTION_UP:
						//放开按键时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						
						Intent intent = new Intent();
						if(FunnyConfig.getInstance().getUserAccountID(MainActivity.context) == null)
						{
							//登陆界面
							intent.setClass(MainActivity.context, LoginActivity.class);
						}
						else
						{
							//我的爆料
							intent.setClass(MainActivity.context, MyJokeActivity.class);
						}
						MainActivity.context.startActivity(intent);
						
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
		/////////////////////我的投稿////////////////////////////
		_flApplicationJoke = (FrameLayout)_View.findViewById(R.id.flApplicationJoke);
		// Identical flow to the row above. It differs only in the screen it opens when logged in.
		_flApplicationJoke.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						//按下按键时
						arg0.setBackgroundColor(Color.argb(0xff, 0xd2, 0xd2, 0xd2));
						break;
					case MotionEvent.ACTION_UP:
						//放开按键时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						
						Intent intent = new Intent();
						if(FunnyConfig.getInstance().getUserAccountID(MainActivity.context) == null)
						{
							//登陆界面
							intent.setClass(MainActivity.context, LoginActivity.class);
						}
						else
						{
							//我的投稿
							intent.setClass(MainActivity.context, FunnyApplicationActivity.class);
						}
						MainActivity.context.startActivity(intent);
						
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						//被取消时
						arg0.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
						break;
					default:
						break;
				}
				return true;
			}
		});
		
	}
	
	/**
	 * Returns the same root view on every call. It is built once in the constructor and never
	 * replaced, so the caller attaches it once.
	 */
	public View getView()
	{
		return _View;
	}
}
