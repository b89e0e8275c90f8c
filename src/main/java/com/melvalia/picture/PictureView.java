/*
 * Builds the picture tab's view: the constructor inflates the layout, sets up a pull-to-refresh
 * list that can be pulled at both ends, and attaches touch handlers to the refresh and
 * app-recommendation buttons. Callers take the result from getView, may add a banner through
 * SetADBDBanner, and call CheckFirst to start one automatic refresh.
 */
package com.melvalia.picture;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvalia.account.LoginActivity;
import com.melvalia.joke.FunnyApplicationActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrinia.funny.R;
import com.quamelia.util.net.NetHelper;

public class PictureView 
{
	/**
	 * Static, so the automatic refresh in CheckFirst runs once per process rather than once per
	 * PictureView.
	 */
	private static boolean _isFalse = false;
	private LayoutInflater _LayoutInflater;
	// 最终产出的View，这是在此类中实例化的一个View，保存了所有图片的View内容，最后返回回去使用。
	private View _View;
	private PullToRefreshListView _PictureLV;
	// 刷新按钮
	private ImageView _ivRefresh;
	private ImageView _ivApplicationJoke ;// 应用推荐按钮。
	public View getView()
	{
		return _View;
	}
	private void InitListView()
	{
		_PictureLV = (PullToRefreshListView) _View.findViewById(R.id.lvPicture);
		_PictureLV.setMode(PullToRefreshBase.Mode.BOTH);
		// PictureListView is given the list widget, and when it holds fewer than two items a
		// refresh starts at once.
		PictureListView listView = new PictureListView(MainActivity.context , _PictureLV);
		if (listView._ItemList.size() < 2)
		{
			_PictureLV.setRefreshing(false);
		}
	}
	public void CheckFirst()
	{
		// 检测第一次进入该图片板块时，执行一次自动刷新。
		if (_isFalse == false) {
			_isFalse = true ;
			_PictureLV.setRefreshing(false);
		}
	}
	/**
	 * Each call appends another child to the banner container.
	 */
	public void SetADBDBanner(View view)
	{
		LinearLayout ll = (LinearLayout)_View.findViewById(R.id.llADBDBanner);
		ll.addView(view);
	}
	public PictureView(LayoutInflater inflater)
	{
		_LayoutInflater = inflater;
		// 使用LayoutInflater和R文件实例化图片板块的布局View内容。用于其他模块调用显示或操作。
		_View = _LayoutInflater.inflate(R.layout.funny_picture_layout_02, null); 
		// 初始化ListView
		InitListView();
		_ivRefresh = (ImageView)_View.findViewById(R.id.ivRefresh);
		// 刷新按钮触摸事件
		_ivRefresh.setOnTouchListener(new View.OnTouchListener()
		{
			// Never set to true, so an offline ACTION_UP returns false.
			boolean result = false;
			boolean IsUp = true ;
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
				{
					v.setBackgroundColor(Color.rgb(219,103,14));
					IsUp = true ;
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					v.setBackgroundColor(Color.argb(0,255,255,255));
					// The network check comes before IsUp, so a release after dragging off the
					// button still shows the offline toast.
					if (NetHelper.getInstance().isNetwork(MainActivity.context) == false)
					{
						Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500).show();
						return result;
					}
					if (IsUp == true)
					{
						_PictureLV.setRefreshing(true);
					}
					break;
				}
				// Tracks whether the finger is still on the button, and leaving it clears the
				// highlight and cancels the pending refresh. For a 100-pixel-wide button, x = 3
				// counts as outside here because of the 5-pixel left margin.
				case MotionEvent.ACTION_MOVE:
				{
					if (event.getX() > v.getWidth() || event.getX() < 5 || event.getY() > v.getHeight() || event.getY() < 0)
					{
						v.setBackgroundColor(Color.argb(0,255,255,255));
						IsUp = false ;
					}
					else 
					{
						IsUp = true ;
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL:// 触摸被取消时恢复背景。
				{
					v.setBackgroundColor(Color.argb(0,255,255,255));
					break;
				}
				default:
					break;
				}
				return true;
			}
		});
		_ivApplicationJoke = (ImageView)_View.findViewById(R.id.ivApplicationJoke);
		// 应用推荐按钮触摸事件
		_ivApplicationJoke.setOnTouchListener(new View.OnTouchListener()
		{
			boolean IsUp = true ;
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
				{
					v.setBackgroundColor(Color.rgb(219,103,14));
					IsUp = true ;
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					v.setBackgroundColor(Color.argb(0,255,255,255));
					if (IsUp == true)
					{
						Intent intent = new Intent();
						String aId = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
						// Users who are not signed in go to the login screen instead of the app
						// list.
						if (aId == null)
						{
							intent.setClass(MainActivity.context , LoginActivity.class);
						}
						else 
						{
							intent.setClass(MainActivity.context , FunnyApplicationActivity.class);
						}
						MainActivity.context.startActivity(intent);
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					// This button's 5-pixel margin is on the right instead: with width 100, x = 97
					// is outside (above 95) while x = 3 is inside.
					if (event.getX() > v.getWidth()-5 || event.getX() < 0 || event.getY() > v.getHeight() || event.getY() < 0)
					{
						v.setBackgroundColor(Color.argb(0,255,255,255));
						IsUp = false ;
					}
					else 
					{
						IsUp = true ;
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL:// 触摸被取消时恢复背景。
				{
					v.setBackgroundColor(Color.argb(0,255,255,255));
					break;
				}
				default:
					break;
				}
				return true;
			}
		});
	}
}
