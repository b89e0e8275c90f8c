/*
 * Acts as the score hub. It shows the stored user score and wires the score wall, score shop,
 * score detail and back controls. Config values decide whether the wall and shop entries are
 * active. onResume re-reads the score so that changes made on screens opened from here appear on
 * return.
 */
package com.melvalia.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.ad.ADSSJJ;
import com.melvalia.ad.ssjj.offers.SsjjOffersManager;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.quamelia.util.net.NetHelper;

import model.info.config.FunnyConfigType;

/**
 * 积分中心
 * 
 */
public class ScoreCenterActivity extends Activity {
	private TextView _tvScore;
	// 积分墙
	private Button _btnScoreWall;
	// 积分商店
	private Button _btnScoreShop;
	// 积分明细
	private Button _btnScoreDetail;
	private ImageView _ivBack;

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the displayed score each time the screen comes back to the foreground, for
		// example after the offers wall or the shop. A null score leaves the old text in place.
		if (_tvScore != null) {
			String s = FunnyConfig.getInstance().getUserScore(
					MainActivity.context);
			if (s != null)
				_tvScore.setText(s);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.funny_score_layout);

		_tvScore = (TextView) findViewById(R.id.tvScore);
		String s = FunnyConfig.getInstance().getUserScore(MainActivity.context);
		if (s != null)
			_tvScore.setText(s);

		InitEvents();
	}

	private void InitEvents() {
		// 积分墙
		_btnScoreWall = (Button) findViewById(R.id.btnScoreWall);
		String isShowAD = FunnyConfig.getInstance().getConfigValue(
				MainActivity.context, FunnyConfigType.IsShowSSJJScoreWallAD);
		// The wall is enabled only when the config value equals IsShowAD_YES. If it is null or any
		// other value, the button, its RelativeLayout parent and the llSSJJLine separator are all
		// hidden.
		if (isShowAD != null && isShowAD.equals(FunnyConfigType.IsShowAD_YES)) {
			_btnScoreWall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a network connection, only a toast appears and the wall does not
					// open.
					if (!NetHelper.getInstance().isNetwork(MainActivity.context)) {
						Toast.makeText(MainActivity.context, "网络不给力",
								1500).show();
						return;
					}

					// Opens the offers wall with the same points listener used elsewhere, so
					// points earned there flow through it.
					SsjjOffersManager.show(ScoreCenterActivity.this, ADSSJJ.onPointsChangeListener, null, true, 1);
				}
			});
		} else {
			_btnScoreWall.setVisibility(View.GONE);
			((RelativeLayout) _btnScoreWall.getParent())
					.setVisibility(View.GONE);
			findViewById(R.id.llSSJJLine).setVisibility(View.GONE);
		}

		// 积分商城
		String isShowScoreShop = FunnyConfig.getInstance().getConfigValue(
				MainActivity.context, FunnyConfigType.IsShowScoreShop);
		// When the flag is not IsShowAD_YES, the shop button keeps its layout visibility and gets
		// no listener.
		if (isShowScoreShop != null
				&& isShowScoreShop.equals(FunnyConfigType.IsShowAD_YES)) {
			_btnScoreShop = (Button) findViewById(R.id.btnScoreShop);
			_btnScoreShop.setVisibility(View.VISIBLE);
			_btnScoreShop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(ScoreCenterActivity.this,
							ScoreShopActivity.class);
					// Started through MainActivity.context rather than this activity.
					MainActivity.context.startActivity(i);
				}
			});
		}

		// 积分明细按钮
		_btnScoreDetail = (Button) findViewById(R.id.btnScoreDetail);
		_btnScoreDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail button only shows a "coming soon" toast. ScoreDetailActivity is not
				// opened from here.
				Toast.makeText(MainActivity.context, "功能即将实现，敬请期待",
						1500).show();
			}
		});

		_ivBack = (ImageView) findViewById(R.id.ivBack);
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			// Press tracking works the same way as on the other screens: the screen closes only on
			// a release that stays inside the image.
			private boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					IsUp = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getX() > v.getWidth() || event.getX() < 5) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					} else if (event.getY() > v.getHeight()
							|| event.getY() < 0) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					} else {
						IsUp = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (IsUp) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						ScoreCenterActivity.this.finish();
					}
					break;
				}
				return true;
			}
		});
	}
}
