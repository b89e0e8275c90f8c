/*
 * Builds a lottery screen with a Circleview wheel sized to the screen width and an HTML rules
 * text, then asks the server how many draws remain and sets up the draw button to match. A draw
 * lowers the local count, starts the wheel, waits on a background thread, then posts
 * _lotteryRunable to the main thread to request the result. That result sets the wheel's stop
 * place and a stop listener that shows the prize. Sharing to WeChat Moments through UMeng reports
 * to the server, which may grant one extra draw. _lotteryNumber is shared by the check response,
 * the share response and the click listener, and every response is unescaped through JScript
 * before being parsed as JSON with string fields Status and Detail.
 */
package com.melvalia.lottery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.account.LoginActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.umeng.UMengShare;
import com.evrinia.funny.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quamelia.ui.dialog.OnCancelListener;
import com.quamelia.ui.dialog.TipDialog;
import com.quamelia.util.encoded.JScript;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.apache.http.Header;
import org.json.JSONObject;

// =================
// 功能：抽奖活动
// 路径：lottery
// =================
@SuppressLint("ShowToast")
public class LotteryActivity extends Activity {
	/**
	 * All three endpoints are built once when the field is initialised from the configured server
	 * URL, and each request adds openid and lotteryactivityid=1 as query parameters.
	 */
	private String _lotteryCheckAPI = FunnyConfig.getInstance().ServerUrl + "/ExtPlugin/Lottery/AppCheckLottery";
	private String _lotteryAPI = FunnyConfig.getInstance().ServerUrl + "/ExtPlugin/Lottery/AppLottery";
	private String _lotteryShareAPI = FunnyConfig.getInstance().ServerUrl + "/AppAPI/AppTask/LotteryShare";
	private Circleview _circleview;
	/**
	 * Local count of remaining draws: set from the check response, raised by one on a share grant
	 * and lowered by one on each draw. Until the check response arrives the button has no click
	 * listener at all.
	 */
	private int _lotteryNumber = 0;
	private TipDialog _tipDialog;
	/**
	 * Filled by ViewUtils.inject in onCreate and null before that call.
	 */
	@ViewInject(R.id.btnLottery)
	public Button _btnLottery;
	private TextView _tvLotteryTip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_personal_lottery);
		// Must run after setContentView, because the injected views are looked up in the inflated
		// layout.
		ViewUtils.inject(this);

		FrameLayout layout = (FrameLayout) findViewById(R.id.Lottery);
		
		// The wheel gets the screen width in pixels, while its height is fixed at 300dp converted
		// to pixels by DensityUtil.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		_circleview = new Circleview(this, width);
		layout.addView(_circleview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 300)));
		
		// HTML 会合并连续空格，缩进用 &nbsp;
		_tvLotteryTip = (TextView) findViewById(R.id.tvLotteryTip);
		_tvLotteryTip.setText(Html.fromHtml("<font color=\"red\">抽奖规则：</font>" + "<br>" + "<font color=\"red\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.每人有 3次抽奖机会" + "</font>"
		+ "<br>" + "<font color=\"red\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.每日分享到朋友圈可获得一次抽奖机会" + "</font>" + "<br>" + "<font color=\"red\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（点击右上角进行分享）" + "</font>"
		+ "<br>"
		+ "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;一等奖：iPhone 6  1名" + "</font>" + "<br>" + "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;二等奖：小米4 手机   2名" + "</font>"
		+ "<br>" + "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;三等奖：小米移动电源10400毫安  10名" + "</font>"
		+ "<br>" + "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;四等奖：10元话费充值卡  30名" + "</font>"
		+ "<br>" + "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;五等奖：5000积分 50名" + "</font>"
		+ "<br>" + "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;六等奖：1000积分 500名" + "</font>"
		+ "<br>" + "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;七等奖：500积分   500名" + "</font>"
		+ "<br>" + "<font color=\"#999999\"" + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;八等奖：100积分   1000名" + "</font>")
		);
        _init();
	}
	/**
	 * Created while the activity is constructed, so it is bound to the main thread; the sleeping
	 * draw thread posts back through it.
	 */
	private Handler _handler = new Handler();
	private void _init(){
		_tipDialog = new TipDialog(this, true, false);
		_tipDialog.setTip("正在玩命加载中...");
		// Cancelling the loading dialog closes the whole screen, because nothing works before the
		// check response.
		_tipDialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void cancel() {
				finish();
			}
		});
		_tipDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		// 1000 * 120 ms gives a two-minute timeout; the same value is used for every request here.
		client.setTimeout(1000 * 120);

		String appAccountID = FunnyConfig.getInstance().getAppAccountID(this);
		client.get(_lotteryCheckAPI + "?openid=" + appAccountID + "&lotteryactivityid=1", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				_tipDialog.hide();
				String strSuccess = JScript.getInstance().unescape(content);
				try {
					JSONObject rJSON = new JSONObject(strSuccess);
					// Status and Detail arrive as strings and are parsed, so a non-numeric value
					// throws into the catch and shows the generic data error.
					int status = Integer.parseInt(rJSON.getString("Status"));
					switch (status) {
					case 1:
						// Only status 1 installs the real draw listener; every other branch
						// installs a toast-only listener. Example: Status "1", Detail "3" sets
						// _lotteryNumber to 3 and the text to "您还剩余 3 次抽奖机会".
						_btnLottery.setOnClickListener(new _btnLotteryOnClickListener());
						_lotteryNumber = Integer.parseInt(rJSON.getString("Detail"));
						_btnLottery.setText("您还剩余 " + rJSON.getString("Detail") + " 次抽奖机会");
						break;
					case 10102:
						_btnLottery.setText("抽奖活动已结束");
						_setBTNLotteryTip("抽奖活动已结束");
						break;
					case 10103:
						_btnLottery.setText("抽奖活动还未开始");
						_setBTNLotteryTip("抽奖活动还未开始");
						break;
					// Status 10104 leaves the button text unchanged and only changes what a tap
					// shows.
					case 10104:
						_setBTNLotteryTip("出错啦，555。。。");
						break;
					default:
						_setBTNLotteryTip("很抱歉，数据异常");
						break;
					}
				} catch (Exception ex) {
					_setBTNLotteryTip("很抱歉，数据异常");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3) {
				_tipDialog.hide();
				_setBTNLotteryTip("出错啦，555。。。");
			}
		});
        
        findViewById(R.id.ivBack).setOnTouchListener(new View.OnTouchListener() {
        	// IsUp records whether the finger is still inside the view: ACTION_MOVE clears it once
        	// the touch leaves the bounds, so ACTION_UP only finishes the activity when released
        	// inside. The left bound here is inset 5 px.
        	private boolean IsUp = true;
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					arg0.setBackgroundColor(Color.rgb(219, 103, 14));
					IsUp = true;
					break;
				}
				case MotionEvent.ACTION_UP: {
					// 避免移出区域时不能还原背景
					if (IsUp) {
						arg0.setBackgroundColor(Color.argb(0, 255, 255, 255));
						finish();
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
					// 先判断是否移出区域
					if (arg1.getX() > arg0.getWidth() || arg1.getX() < 5 || arg1.getY() > arg0.getHeight() || arg1.getY() < 0) {
						// 背景
						arg0.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp = false;
					}
					else {
						IsUp = true;
					}
					break;
				}
				// Returning true consumes the gesture, so the MOVE and UP events keep reaching
				// this listener after DOWN.
				return true;
			}
		});
		findViewById(R.id.ivLotteryShare).setOnTouchListener(new View.OnTouchListener() {
        	// Same press tracking as the back button, but the right bound is inset 5 px instead of
        	// the left one.
        	private boolean IsUp = true;
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					arg0.setBackgroundColor(Color.rgb(219, 103, 14));
					IsUp = true;
					break;
				}
				case MotionEvent.ACTION_UP: {
					// 避免移出区域时不能还原背景
					if (IsUp) {
						arg0.setBackgroundColor(Color.argb(0, 255, 255, 255));
						try {
							// Both share texts are set to the same message before posting to
							// WEIXIN_CIRCLE.
							UMengShare.getInstance().setShareContent("双十一抽奖活动哪家强，爆笑工厂免费抽iPhone5s、小米4、小米移动电源、话费，我的小伙伴们一起来参加吧！");
							UMengShare.getInstance().setShareContent2("双十一抽奖活动哪家强，爆笑工厂免费抽iPhone5s、小米4、小米移动电源、话费，我的小伙伴们一起来参加吧！");
							UMengShare.getInstance().UMShare.postShare(LotteryActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
								@Override
								public void onStart() {
								}
								@Override
								public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
									// 分享成功返回200
									if (stCode == 200) {
										// Only a reported status code of 200 sends the share to
										// the server; any other code does nothing.
										AsyncHttpClient client = new AsyncHttpClient();
										client.setTimeout(1000 * 120);
										client.get(_lotteryShareAPI + "?openid=" + FunnyConfig.getInstance().getAppAccountID(LotteryActivity.this) + "&lotteryactivityid=1",
										new AsyncHttpResponseHandler() {
											@Override
											public void onFailure(int arg0, Header[] arg1,Throwable arg2, String arg3) {
												Toast.makeText(LotteryActivity.this, "出错啦，555...", 1500).show();
											}
											@Override
											public void onSuccess(int arg0, Header[] arg1, String arg2) {
												String strSuccess = JScript.getInstance().unescape(arg2);
												try {
													JSONObject rJSON = new JSONObject(strSuccess);
													// Status 1 grants one draw, added to the local count
													// right away; 10101 means today's share draw was
													// already granted.
													int rStatus = Integer.parseInt(rJSON.getString("Status"));
													switch (rStatus) {
													case 1:
														Toast.makeText(LotteryActivity.this, "恭喜您，获得一次抽奖机会！", 1500).show();
														_lotteryNumber += 1;
														_btnLottery.setText("您还剩余 " + (_lotteryNumber) + " 次抽奖机会");
														break;
													case 10101:
														Toast.makeText(LotteryActivity.this, "今日已获得分享抽奖机会，明天再来吧！", 1500).show();
														break;
													case 10104:
														Toast.makeText(LotteryActivity.this,"出错啦，555...", 1500).show();
														break;
													default:
														Toast.makeText(LotteryActivity.this,"出错啦，555...", 1500).show();
														break;
													}
												} catch (Exception ex) {
													Toast.makeText(LotteryActivity.this,"出错啦，555...", 1500).show();
												}
											}
										});
									}
								}
							});
						} catch (Exception ex) {
							Toast.makeText(LotteryActivity.this, "分享失败", 1500).show();
						}
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
					// 先判断是否移出区域
					if (arg1.getX() > arg0.getWidth() - 5 || arg1.getX() < 0 || arg1.getY() > arg0.getHeight() || arg1.getY() < 0) {
						// 背景
						arg0.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp = false;
					}
					else {
						IsUp = true;
					}
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * Replaces whatever listener the button had, so after this a tap only shows the tip and can no
	 * longer start a draw.
	 */
	private void _setBTNLotteryTip(final String tip){
		_btnLottery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Toast.makeText(LotteryActivity.this, tip, 1500).show();
			}
		});
	}
	/**
	 * Starts one draw when draws remain locally and a user account is signed in.
	 */
	private class _btnLotteryOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// This check uses only the local count; the server checks again and answers 10105 when
			// no draws are left.
			if (_lotteryNumber > 0) {
				String accountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
				// With no user account ID the user is sent to login and no draw is used up.
				if (accountID == null) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.context, LoginActivity.class);
					startActivity(intent);
				}
				else {
					_lotteryNumber -= 1;
					_btnLottery.setText("您还剩余 " + String.valueOf(_lotteryNumber) + " 次抽奖机会");
					// The button stays disabled until either draw response handler enables it
					// again, so only one draw runs at a time.
					_circleview.setStopRoter(false);
					_btnLottery.setEnabled(false);
					new Thread() {
						@Override
						public void run() {
							try {
								// 1500 * 2 + 500 = 3500 ms before the result request is sent.
								Thread.sleep(1500 * 2 + 500);
								// Posting through _handler runs the request, and the view updates
								// in its handlers, on the main thread.
								_handler.post(_lotteryRunable);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}.start();
				}
			}
			else {
				Toast.makeText(LotteryActivity.this, "您的抽奖次数已用完", 1500).show();
			}
		}
	}
	private Runnable _lotteryRunable = new Runnable() {
		@Override
		public void run() {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(1000 * 120);
			// Unlike the other requests, this one also sends the user account ID.
			client.get(_lotteryAPI + "?openid=" + FunnyConfig.getInstance().getAppAccountID(LotteryActivity.this) + "&lotteryactivityid=1" + "&useraccountid="
			+ FunnyConfig.getInstance().getUserAccountID(LotteryActivity.this),
			new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3) {
					_btnLottery.setEnabled(true);
					_circleview.setStopPlace(9);
					Toast.makeText(LotteryActivity.this, "出错啦，555。。。", 1500).show();
				}
				@Override
				public void onSuccess(int arg0, String arg1) {
					_btnLottery.setEnabled(true);
					String strSuccess = JScript.getInstance().unescape(arg1);
					try {
						JSONObject rJSON = new JSONObject(strSuccess);
						int rStatus = Integer.parseInt(rJSON.getString("Status"));
						switch (rStatus) {
						case 1:
							// Detail is split on a literal "|": part 0 is the message shown when
							// the wheel stops, part 1 the integer stop place. Example: "text|3"
							// shows "text" and stops at place 3; a missing part 1 throws into the
							// catch, which stops at 9 with an error toast.
							final String[] rDetailAee = rJSON.getString("Detail").split("[|]");
							// The stop listener is registered before setStopPlace is called.
							_circleview.setOnStopCircleviewListener(new OnStopCircleviewListener() {
								@Override
								public void stop() {
									try {
										Toast.makeText(LotteryActivity.this, rDetailAee[0], 1500).show();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
							_circleview.setStopPlace(Integer.parseInt(rDetailAee[1]));
							break;
						case 10101:// 未中奖
							_circleview.setOnStopCircleviewListener(new OnStopCircleviewListener() {
								@Override
								public void stop() {
									Toast.makeText(LotteryActivity.this, "很遗憾，未中奖", 1500).show();
								}
							});
							// A non-winning result also stops at place 9, but with a listener that
							// shows the no-win message.
							_circleview.setStopPlace(9);
							break;
						case 10104:// 系统错误
							// Error results show their toast at once and do not set a new stop
							// listener.
							_circleview.setStopPlace(9);
							Toast.makeText(LotteryActivity.this, "出错啦，555。。。", 1500).show();
							break;
						case 10105:// 已没有抽奖次数
							_circleview.setStopPlace(9);
							Toast.makeText(LotteryActivity.this, "您的抽奖次数已用完", 1500).show();
							break;
						default:
							_circleview.setStopPlace(9);
							Toast.makeText(LotteryActivity.this, "出错啦，555。。。", 1500).show();
							break;
						}
					} catch (Exception ex) {
						_circleview.setStopPlace(9);
						Toast.makeText(LotteryActivity.this, "出错啦，555。。。", 1500).show();
						ex.printStackTrace();
					}
				}
			});
		}
	};
}
