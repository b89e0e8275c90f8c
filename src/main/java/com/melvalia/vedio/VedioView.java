/*
 * Builds the video tab's view. The constructor inflates the layout, wraps its pull-to-refresh list
 * in a VedioListView and attaches touch handlers to a refresh button and to a button that opens
 * the application screen. Callers take the root from getView and may insert a banner with
 * SetADBDBanner; both rely on the constructor having inflated _View. CheckFirst uses a static
 * flag, so only its first call in the process can trigger a refresh.
 */
package com.melvalia.vedio;

import android.annotation.SuppressLint;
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

@SuppressWarnings("deprecation")
public class VedioView
{
	private View _View;
	private LayoutInflater _LayoutInflater;

	private PullToRefreshListView _VedioLV;
	/**
	 * Public so callers can reach the list wrapper; CheckFirst reads its _ItemList size.
	 */
	public VedioListView _VedioListView;
	private ImageView _ivRefresh;
	private ImageView _ivApplicationJoke;

	/**
	 * Requires llADBDBanner in the inflated layout, and the AdView must not already have a parent,
	 * or addView throws IllegalStateException.
	 */
	public void SetADBDBanner(AdView adView)
	{
		LinearLayout llADBDBanner = (LinearLayout) _View.findViewById(R.id.llADBDBanner);
		llADBDBanner.addView(adView);
	}

	/**
	 * Static, so it is shared by every VedioView; once set, no later CheckFirst call does anything
	 * for the rest of the process.
	 */
	private static boolean _isFalse = false;

	@SuppressLint("SetJavaScriptEnabled")
	private void InitListView()
	{
		_VedioLV =
							(PullToRefreshListView) _View.findViewById(R.id.lvVedio);
		// BOTH enables pulling down from the top and pulling up from the bottom.
		_VedioLV.setMode(PullToRefreshBase.Mode.BOTH);

		_VedioListView = new VedioListView(MainActivity.context, _VedioLV);
	}

	// 构造函数---------------------------------------
	@SuppressLint("InflateParams")
	public VedioView(LayoutInflater inflater)
	{
		this._LayoutInflater = inflater;
		// Inflated with a null root, so the caller of getView is responsible for attaching it.
		_View =
							_LayoutInflater.inflate(R.layout.funny_vedio_layout_02,
													null);

		InitListView();

		_ivRefresh =
							(ImageView) _View.findViewById(R.id.ivRefresh);
		_ivRefresh.setOnTouchListener(new View.OnTouchListener()
		{
			// Tracks whether the finger is still over the button; ACTION_MOVE clears it when the
			// touch leaves.
			boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(Color.rgb(219, 103, 14));
						IsUp = true;
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						if (!NetHelper.getInstance().isNetwork(MainActivity.context))
						{
							Toast.makeText(MainActivity.context,
											"网络不给力，请检查网络",
											1500)
												.show();
							// When offline this returns false after the toast, so this up event is
							// not consumed and no refresh starts.
							return false;
						}
						if (IsUp)
						{
							_VedioLV.setRefreshing(true);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// The left edge has a 5-pixel margin: on a 100-pixel-wide view, x = 3
						// counts as outside and x = 97 as inside. The application button below
						// puts the margin on the right edge instead.
						if (event.getX() > v.getWidth() || event.getX() < 5
												|| event.getY() > v.getHeight()
												|| event.getY() < 0)
						{
							v.setBackgroundColor(Color.argb(0, 255, 255, 255));
							IsUp = false;
						}
						else
						{
							IsUp = true;
						}
						break;
				}
				return true;
			}
		});
		_ivApplicationJoke =
							(ImageView) _View.findViewById(R.id.ivApplicationJoke);
		_ivApplicationJoke.setOnTouchListener(new View.OnTouchListener()
		{
			boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(Color.rgb(219, 103, 14));
						IsUp = true;
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(Color.argb(0, 255, 255, 255));
						if (IsUp)
						{
							Intent intent = new Intent();
							// Users with no account ID are sent to login instead of the
							// application screen.
							if (FunnyConfig.getInstance()
																.getUserAccountID(MainActivity.context) == null)
							{
								intent.setClass(MainActivity.context,
												LoginActivity.class);
							}
							else
							{
								intent.setClass(MainActivity.context,
												FunnyApplicationActivity.class);
							}
							MainActivity.context.startActivity(intent);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (event.getX() > v.getWidth() - 5 || event.getX() < 0
												|| event.getY() > v.getHeight()
												|| event.getY() < 0)
						{
							v.setBackgroundColor(Color.argb(0, 255, 255, 255));
							IsUp = false;
						}
						else
						{
							IsUp = true;
						}
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Acts only on the first call. If the list then holds fewer than 2 items (0 or 1), it starts a
	 * refresh; with 2 or more, it only sets the flag. _VedioLV is never null here, because
	 * InitListView sets it before _VedioListView.
	 */
	public void CheckFirst()
	{
		if (!_isFalse)
		{
			_isFalse = true;
			if (_VedioListView != null && _VedioListView._ItemList.size() < 2)
			{
				_VedioLV.setRefreshing(false);
			}
		}
	}

	public View getView()
	{
		return this._View;
	}
}
