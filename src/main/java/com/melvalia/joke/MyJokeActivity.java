/*
 * Hosts three review-status pages in a ViewPager, with a tab label for each page and a back
 * button. Pages are added in the order approval0, approval2, approval1, so the mapping is crossed:
 * tvApproval0 shows page 0, tvApproval2 page 1 and tvApproval1 page 2. _VP_MyJoke_PerIndex holds
 * the page being left. It is set when a drag starts or a tab is tapped, so onPageSelected can grey
 * the old tab and colour the new one blue.
 */
package com.melvalia.joke;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.viewpager.ViewPagerAdapter;
import com.evrinia.funny.R;

import java.util.ArrayList;
import java.util.List;

public class MyJokeActivity extends Activity{
		
   private ViewPager _vpMyJoke;
   private LayoutInflater _LayoutInflater;
   private List<View> _VP_MyJoke_ViewList;
      
   private View _llApproval2LI;
   
   private TextView _tvApproval0;
   private TextView _tvApproval1;
   private TextView _tvApproval2;
   
  //ViewPager存储上一次的View
  private int _VP_MyJoke_PerIndex = 0;
  MyJokeApproval0View _myJokeApproval0View;
  MyJokeApproval1View _myJokeApproval1View;
  MyJokeApproval2View _myJokeApproval2View;

	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.funny_joke_my);  
  
      InitViewPager();
      InitOther();
  }
    
  private void InitViewPager(){
		_LayoutInflater = LayoutInflater.from(this);
  	_vpMyJoke = (ViewPager)findViewById(R.id.vpMyJoke);
  	//approval2
  	_llApproval2LI = _LayoutInflater.inflate(R.layout.funny_joke_my_approval2, null);
  	
  	_VP_MyJoke_ViewList = new ArrayList<View>();
  	_myJokeApproval0View = new MyJokeApproval0View(_LayoutInflater);
  	_myJokeApproval1View = new MyJokeApproval1View(_LayoutInflater);
  	_myJokeApproval2View = new MyJokeApproval2View(_LayoutInflater);
  	_VP_MyJoke_ViewList.add(_myJokeApproval0View.getView());
  	// This add order fixes the page indices (1 is the approval2 view, 2 the approval1 view); the
  	// tab listeners and both switches below depend on it.
  	_VP_MyJoke_ViewList.add(_myJokeApproval2View.getView());
  	_VP_MyJoke_ViewList.add(_myJokeApproval1View.getView());
  	
  	_vpMyJoke.setAdapter(new ViewPagerAdapter(_VP_MyJoke_ViewList,null));
  	
  	
  	_tvApproval0 = (TextView)findViewById(R.id.tvApproval0);
  	_tvApproval1 = (TextView)findViewById(R.id.tvApproval1);
  	_tvApproval2 = (TextView)findViewById(R.id.tvApproval2);
  	
  	_tvApproval0.setOnTouchListener(new ApprovalTabListener(0));
  	// tvApproval1 jumps to page 2 and tvApproval2 to page 1, matching the add order above.
  	_tvApproval1.setOnTouchListener(new ApprovalTabListener(2));
  	_tvApproval2.setOnTouchListener(new ApprovalTabListener(1));
  	
  	//ViewPager停留事件
  	_vpMyJoke.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
  						
				@Override
				public void onPageScrollStateChanged(int arg0) {
					// Stores the page at the start of a user drag, before the selection changes,
					// so onPageSelected knows which tab to grey.
					if(arg0 == ViewPager.SCROLL_STATE_DRAGGING){
						_VP_MyJoke_PerIndex = _vpMyJoke.getCurrentItem();
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {	
					
					// Worked case: on page 1, tapping tvApproval1 stores 1 and moves to page 2;
					// here tvApproval2 turns grey, then tvApproval1 turns blue. An index outside 0
					// to 2 matches no case and changes no colour.
					switch(_VP_MyJoke_PerIndex){
					case 0:
						_tvApproval0.setTextColor(Color.argb(255, 153, 153, 153));
						break;
					case 2:
						_tvApproval1.setTextColor(Color.argb(255, 153, 153, 153));
						break;
					case 1:
						_tvApproval2.setTextColor(Color.argb(255, 153, 153, 153));
						break;
					}
					
					switch(arg0){
						case 0:
							_tvApproval0.setTextColor(Color.argb(255, 30, 147, 255));
							break;
						case 2:
							_tvApproval1.setTextColor(Color.argb(255, 30, 147, 255));
							break;
						case 1:
							_tvApproval2.setTextColor(Color.argb(255, 30, 147, 255));
							break;
					}

					
				}  
    });
  }
  
  /**
   * Reacts only to ACTION_UP. It stores the current page before switching, so the page-change
   * callback greys the tab being left; returning true consumes the whole touch sequence.
   */
  private class ApprovalTabListener implements View.OnTouchListener{
  	        	
  	private int _VPIndex;
  	
  	public ApprovalTabListener(int vpIndex){
  		_VPIndex = vpIndex;
  	}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:		
				_VP_MyJoke_PerIndex = _vpMyJoke.getCurrentItem();
				_vpMyJoke.setCurrentItem(_VPIndex);
				
				break;	
			}
			return true;
		}
  	
  }
    
  private ImageView _ivBack;
  /**
   * The back button finishes the activity only on a release after a press that stayed inside. A
   * move past the edges, where x under 5 counts as outside, clears the highlight and cancels the
   * exit.
   */
  private void InitOther(){
  	_ivBack = (ImageView)findViewById(R.id.ivBack);
  	
  	_ivBack.setOnTouchListener(new View.OnTouchListener(){
  		private boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.rgb(219, 103, 14));
		      IsUp = true;
		      break;
		  case MotionEvent.ACTION_UP:
		  	if(IsUp){
		  		v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		  		MyJokeActivity.this.finish();
		  	}
		    break;
		  case MotionEvent.ACTION_MOVE:
		  	float x = event.getX();
		  	float y = event.getY();
		  	if(x > v.getWidth() || x < 5 || y > v.getHeight() || y < 0){
		  		v.setBackgroundColor(Color.argb(0, 255, 255, 255));
		  		IsUp = false;
		  	}else{
		  		IsUp = true;
		  	}
		      break;
		  default:
		  	break;	
				}				
				return true;
			}

    	});	
  }


}
