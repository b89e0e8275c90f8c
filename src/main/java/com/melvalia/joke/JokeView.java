/*
 * Builds the joke tab: it inflates a layout, wraps its pull-to-refresh list in a JokeListView, and
 * wires two image buttons through raw touch handling. Both buttons follow one pattern. ACTION_DOWN
 * paints an orange highlight and arms an IsUp flag, ACTION_MOVE disarms it once the finger leaves
 * the button, and ACTION_UP clears the highlight and acts only while armed. The refresh button
 * starts a list refresh when a network is present. The other button opens login or the application
 * screen, depending on whether an account ID is stored.
 */
package com.melvalia.joke;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvalia.account.LoginActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrinia.funny.R;
import com.quamelia.util.net.NetHelper;

public class JokeView {
	
	private LayoutInflater _LayoutInflater;
	private View _View;
	
	private ImageView _ivRefresh;
	private ImageView _ivApplicationJoke;
	
	private PullToRefreshListView _JokeLV;
	private JokeListView lvJoke;
	
	/**
	 * Static, so every JokeView in the process shares it: after any instance runs CheckFirst once,
	 * later calls on any instance do nothing.
	 */
	private static boolean _isFalse = false;
	/**
	 * If the list holds fewer than two items on this one run (0 or 1 after a failed first load),
	 * the list is put into its refreshing state with false passed through.
	 */
	public void CheckFirst(){
		if(_isFalse == false){
			_isFalse = true;
			if(lvJoke != null){
				//第一次进入,并且没有加载成功
				if(lvJoke._ItemList.size()<2){
					_JokeLV.setRefreshing(false);
				}
			}
			
		}
	}
	
	/**
	 * Appends the given view to the llADBDBanner container; addView throws if the view already has
	 * a parent, so callers must pass a detached view.
	 */
	public void SetADBDBanner(View adView){
		
		LinearLayout llADBDBanner = (LinearLayout)_View.findViewById(R.id.llADBDBanner);
    	llADBDBanner.addView(adView);		
	}
	
	/**
	 * Must run after _View is inflated, because the list is looked up there. Mode.BOTH allows
	 * pulling from top and bottom, and JokeListView receives the same widget, so _JokeLV and
	 * lvJoke drive one list.
	 */
	private void InitListView(){
		_JokeLV = (PullToRefreshListView) _View.findViewById(R.id.lvJoke);
		_JokeLV.setMode(PullToRefreshBase.Mode.BOTH);
		
		lvJoke = new JokeListView(MainActivity.context,_JokeLV);
	}
	
	public View getView(){
		return _View;
	}
		
	public JokeView(LayoutInflater layoutInflater) {
		_LayoutInflater = layoutInflater;
		_View = _LayoutInflater.inflate(R.layout.funny_joke_layout_02, null);
		
		InitListView();
		
		_ivRefresh = (ImageView)_View.findViewById(R.id.ivRefresh);	
		
		_ivRefresh.setOnTouchListener(new View.OnTouchListener(){
			// Re-armed on each ACTION_DOWN and recomputed on every ACTION_MOVE, so ACTION_UP acts
			// only if the finger finished inside.
			boolean IsUp = true;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(Color.rgb(219, 103, 14));
		                IsUp = true;
		                break;
		            case MotionEvent.ACTION_UP:
		            	v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		            	// The network is checked on release, before the armed flag, so without a
		            	// network even a clean tap only shows the toast.
		            	if(NetHelper.getInstance().isNetwork(MainActivity.context) == false){
	            			Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500).show();
	            			return false;
	            		}
		            	if(IsUp){
		            		_JokeLV.setRefreshing(true);
		            	}	
		                break;
		            case MotionEvent.ACTION_MOVE:
		            	float x = event.getX();
		            	float y = event.getY();
		            	// The left 5 pixels count as outside: with width 80, x = 3 disarms the
		            	// tap, while x = 80 is still inside.
		            	if(x > v.getWidth() || x < 5 || y > v.getHeight() || y < 0){
		            		v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		            		IsUp = false;
		            	}else{
		            		IsUp = true;
		            	}
		                break;
		            case MotionEvent.ACTION_CANCEL:
		            	v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		            	break;
		            default:
		            	break;	
				}
				// Returning true claims the gesture, which Android needs on ACTION_DOWN for the
				// MOVE and UP events to reach this listener.
				return true;
			}
		});
		
		_ivApplicationJoke = (ImageView)_View.findViewById(R.id.ivApplicationJoke);	
		
		_ivApplicationJoke.setOnTouchListener(new View.OnTouchListener(){
			boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(Color.rgb(219, 103, 14));
		                IsUp = true;
		                break;
		            case MotionEvent.ACTION_UP:
		            	v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		            	if(IsUp){
		            		Intent intent = new Intent();
		            		// Without a stored account ID the user goes to LoginActivity instead
		            		// of FunnyApplicationActivity.
		            		if(FunnyConfig.getInstance().getUserAccountID(MainActivity.context) == null){
		            			intent.setClass(MainActivity.context, LoginActivity.class);
		            		}else{
		            			intent.setClass(MainActivity.context, FunnyApplicationActivity.class);
		            		}
		            			            		
		            		MainActivity.context.startActivity(intent);
		            	}
		                break;
		            case MotionEvent.ACTION_MOVE:
		            	float x = event.getX();
		            	float y = event.getY();
		            	// Here the right edge is trimmed instead: with width 80, x = 76 counts as
		            	// outside, while x = 0 is inside.
		            	if(x > v.getWidth()-5 || x < 0 || y > v.getHeight() || y < 0){
		            		v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		            		IsUp = false;
		            	}else{
		            		IsUp = true;
		            	}
		                break;
		            case MotionEvent.ACTION_CANCEL:
		            	v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		            	break;
		            default:
		            	break;	
				}				
				return true;
			}
    	});	
	}
        
}
