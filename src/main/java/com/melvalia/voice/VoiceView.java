/*
 * Builds the voice tab: inflates its layout, sets up a pull-to-refresh list that VoiceListView
 * fills, and wires two header buttons. The refresh button starts a refresh only if the finger is
 * released inside it and a network is present. The other button opens FunnyApplicationActivity, or
 * login when no user account is stored. CheckFirst can start one automatic refresh per process
 * when the list holds fewer than two items.
 */
package com.melvalia.voice;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.melvalia.account.LoginActivity;
import com.melvalia.joke.FunnyApplicationActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrinia.funny.R;
import com.quamelia.util.net.NetHelper;

public class VoiceView {

	private PullToRefreshListView _VoiceLV;

	public VoiceListView _VoiceListView;

	private View _View;

	private LayoutInflater _LayoutInflater;

	private ImageView _ivRefresh;

	private ImageView _ivApplicationJoke;

	private void InitListView() {
		_VoiceLV = (PullToRefreshListView) _View.findViewById(R.id.lvVoice);
		// BOTH lets the user pull from the top and from the bottom of the list.
		_VoiceLV.setMode(PullToRefreshBase.Mode.BOTH);

		_VoiceListView = new VoiceListView(MainActivity.context, _VoiceLV);
	}

	public View getView() {
		return _View;
	}

	/**
	 * Static, so the check in CheckFirst runs at most once per process across all VoiceView
	 * instances.
	 */
	private static boolean _isFalse = false;

	public void CheckFirst() {
		if (!_isFalse) {
			_isFalse = true;
			// For example with 0 or 1 items a refresh starts; false tells the library not to
			// scroll the header into view.
			if (_VoiceListView != null
					&& _VoiceListView._ItemList.size() < 2) {
				_VoiceLV.setRefreshing(false);
			}
		}
	}

	public void SetADBDBanner(AdView ad) {
		((LinearLayout) _View.findViewById(R.id.llADBDBanner)).addView(ad);
	}

	public VoiceView(LayoutInflater LayoutInflater) {
		_LayoutInflater = LayoutInflater;
		_View = _LayoutInflater.inflate(R.layout.funny_voice_layout_02, null);
		InitListView();

		_ivRefresh = ((ImageView) _View.findViewById(R.id.ivRefresh));
		_ivRefresh.setOnTouchListener(new View.OnTouchListener() {

			// True while the finger stays over the button; ACTION_UP acts only when it is still
			// true.
			boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.rgb(219, 103, 14));
					IsUp = true;
					break;

				case MotionEvent.ACTION_MOVE:
					// The left edge has a 5 px margin: with a width of 40, x = 3 counts as outside
					// and cancels the press.
					if (event.getX() > v.getWidth() || event.getX() < 5
							|| event.getY() > v.getHeight() || event.getY() < 0) {
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp = false;
					} else {
						IsUp = true;
					}
					break;

				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.argb(0, 255, 255, 255));
					if (NetHelper.getInstance().isNetwork(MainActivity.context)) {
						if (IsUp) {
							_VoiceLV.setRefreshing(true);
						}
					} else {
						Toast.makeText(MainActivity.context, "网络不给力，请检查网络",
								1500).show();
						// Without network the toast shows and false is returned for this up event.
						return false;
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundColor(Color.argb(0, 255, 255, 255));
					break;
				}
				return true;
			}
		});

		_ivApplicationJoke = ((ImageView) _View
				.findViewById(R.id.ivApplicationJoke));
		_ivApplicationJoke.setOnTouchListener(new View.OnTouchListener() {

			boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.rgb(219, 103, 14));
					IsUp = true;
					break;

				case MotionEvent.ACTION_MOVE:
					// Here the margin is on the right: with a width of 40, x = 36 counts as
					// outside.
					if (event.getX() > v.getWidth() - 5 || event.getX() < 0
							|| event.getY() > v.getHeight() || event.getY() < 0) {
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp = false;
					} else {
						IsUp = true;
					}
					break;

				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.argb(0, 255, 255, 255));
					if (IsUp) {
						Intent intent = new Intent();
						String _UserAccountID = FunnyConfig.getInstance()
								.getUserAccountID(MainActivity.context);
						// A null user account sends the user to login instead of the application
						// screen.
						if (_UserAccountID == null) {
							intent.setClass(MainActivity.context,
									LoginActivity.class);
						} else {
							intent.setClass(MainActivity.context,
									FunnyApplicationActivity.class);
						}
						MainActivity.context.startActivity(intent);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundColor(Color.argb(0, 255, 255, 255));
					break;
				}
				return true;
			}
		});
	}
}
