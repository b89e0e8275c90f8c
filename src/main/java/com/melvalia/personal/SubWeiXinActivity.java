/*
 * Hosts a WebView with JavaScript enabled that opens a server page, passing the stored user and
 * app account IDs as query parameters. Around it sit a progress label and bar, plus reload, back,
 * forward, score exchange and close buttons. Links open inside the same WebView and are counted in
 * countFlag and countURL. The back and forward buttons rely on these counters instead of the
 * WebView's own history, and pressing back when countFlag is zero closes the activity. Most
 * buttons act on release and ignore a release outside their bounds.
 */
package com.melvalia.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.score.ScoreExchangeActvity;
import com.evrinia.funny.R;

public class SubWeiXinActivity extends Activity {

	   private WebView _WebView;
	   private ImageView _ivBack;
	   private ImageView _ivScoreExchange;
	   private ImageView ivReload;
	   private ImageView ivGoBack;
	   private ImageView ivGoForward;
	   /**
	    * The server base comes from FunnyConfig when the activity object is built; onCreate adds
	    * the query string.
	    */
	   private String SubWeiXinURL = FunnyConfig.getInstance().ServerUrl+"/AppAPI/APPInfo/SubWeiXin";
	   private TextView tvBorwsePro=null;
	   private ProgressBar pbBorwsePro=null;
	   /**
	    * countFlag is how many followed links can still be stepped back through. countURL is how
	    * many there are with the forward history, and caps countFlag when stepping forward. For
	    * example, following three links gives 3 and 3, going back twice gives 1, and going forward
	    * once gives 2. A link followed after going back drops the forward history: both become 2.
	    */
	   private int countFlag=0;
	   private int countURL=0;
	   
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        this.setContentView(R.layout.funny_subweixin_layout);

	        _WebView=(WebView)this.findViewById(R.id.wvFreePhone);   
	        WebSettings webSettings = _WebView.getSettings();
	        // Scripts on the loaded server page run only with this enabled.
	        webSettings.setJavaScriptEnabled(true);
	        _WebView.setWebViewClient(new WebViewClient(){
	        	
	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url){
	        		// Loading the link here and returning true keeps every followed link in this
	        		// WebView and counts each one. Calling loadUrl here, like the first loadUrl in
	        		// onCreate, does not come back through this method, so the starting page is
	        		// never counted.
	        		view.loadUrl(url);
	        		countFlag++;
	        		countURL=countFlag;
	        		return true;
	        	}
	        	
	        	@Override
	        	public void onPageFinished(WebView view, String url){
	        		super.onPageFinished(view, url);
	        	}
	        });
	        
	        tvBorwsePro=(TextView)this.findViewById(R.id.tvBorwsePro);
	        pbBorwsePro=(ProgressBar)this.findViewById(R.id.pbBorwsePro);   
	        _WebView.setWebChromeClient(new WebChromeClient(){
	        	@Override
	        	public void onProgressChanged(WebView view, int newProgress){	   
	        		// At 100 the label and bar are hidden. Any lower value shows both with the
	        		// percentage, so 42 becomes "42%".
	        		if(newProgress==100){
		        		tvBorwsePro.setVisibility(View.GONE);
		        		pbBorwsePro.setVisibility(View.GONE);
	        		}else{
	        			tvBorwsePro.setVisibility(View.VISIBLE);
		        		pbBorwsePro.setVisibility(View.VISIBLE);
	            		tvBorwsePro.setText(String.valueOf(newProgress)+"%");
	        		}
	        	}
	        });      
	        
	        String AppAccountID =  FunnyConfig.getInstance().getAppAccountID(MainActivity.context);
	        // String concatenation would put the text "null" into the query, so a missing ID is
	        // sent as empty, as in "?UserAccountID=&AppAccountID=".
	        if(AppAccountID==null)	AppAccountID="";
	        String UserAccountID= FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
	        if(UserAccountID==null) UserAccountID="";
	        _WebView.loadUrl(SubWeiXinURL+"?UserAccountID="+UserAccountID+"&AppAccountID="+AppAccountID);
	        
	       //重新刷新
	        ivReload=(ImageView)this.findViewById(R.id.ivReload);
	        ivReload.setOnTouchListener(new View.OnTouchListener() {		
				@Override
				public boolean onTouch(View view, MotionEvent arg1) {
	 				switch(arg1.getAction()){
	 					case MotionEvent.ACTION_DOWN: 								
	 						ivReload.setBackgroundColor(Color.rgb(60, 60, 60));
	 						
	 					break;
	 					case MotionEvent.ACTION_UP:
	 						ivReload.setBackgroundColor(Color.rgb(0, 0, 0));
	 				        // A release outside the icon only resets its color. Inside the icon
	 				        // the current page reloads, and the counters stay as they are.
	 				        if(arg1.getX()<0||arg1.getY()<0||arg1.getX()>ivReload.getWidth()||arg1.getY()>ivReload.getHeight())
		 				    {
	 				        }else{
	 				        	_WebView.reload();	 		
	 				        }	   	 				   					
	 					break;
	 				    }
						return true;
					}
				});  
	        
           //后退
	        ivGoBack=(ImageView)this.findViewById(R.id.ivGoBack);
	        ivGoForward=(ImageView)this.findViewById(R.id.ivGoForward);
	        ivGoBack.setOnTouchListener(new View.OnTouchListener() {		
				@Override
				public boolean onTouch(View view, MotionEvent arg1) {
	 				switch(arg1.getAction()){
	 					case MotionEvent.ACTION_DOWN: 								
	 						ivGoBack.setBackgroundColor(Color.rgb(60, 60, 60));
	 					break;
	 					case MotionEvent.ACTION_UP:
	 						ivGoBack.setBackgroundColor(Color.rgb(0, 0, 0));
	 				        if(arg1.getX()<0||arg1.getY()<0||arg1.getX()>ivGoBack.getWidth()||arg1.getY()>ivGoBack.getHeight())
		 				    {
	 				        }else{
	 				        	// While some followed links remain to step back through, the
	 				        	// WebView goes back one page, countFlag drops by one and the
	 				        	// forward icon changes its drawable. At zero the activity closes
	 				        	// instead.
	 				        	if(countFlag>0){
	 				        		_WebView.goBack();
	 				        		countFlag--;
	 				        		ivGoForward.setImageResource(R.drawable.mc_ad_browser_ico2_n);	 				        		
	 				        	}else{
	 				        		ivGoForward.setImageResource(R.drawable.borwse_arr_right);
	 				        		finish();
	 				        	}
	 				        } 
	 					break;
	 				    }
						return true;
					}
				});  	       
	        
     
	      //向前
	        ivGoForward.setOnTouchListener(new View.OnTouchListener(){		
				@Override
				public boolean onTouch(View view, MotionEvent arg1) {
	 				switch(arg1.getAction()){
	 					case MotionEvent.ACTION_DOWN: 								
	 						ivGoForward.setBackgroundColor(Color.rgb(60, 60, 60));
	 						
	 					break;
	 					case MotionEvent.ACTION_UP:
	 						  if(arg1.getX()<0||arg1.getY()<0||arg1.getX()>ivGoForward.getWidth()||arg1.getY()>ivGoForward.getHeight())
			 				   {
		 				    	   
			 				   }else{
			 				    	// goForward is called on every release inside the icon, but
			 				    	// countFlag rises only while it is below countURL. It
			 				    	// therefore never passes the number of counted links: at 3 and
			 				    	// 3 it stays 3.
			 				    	_WebView.goForward();	 		
			 				    	if(countFlag<countURL){
			 				    		countFlag++;
			 				    	}
			 				   }
	 						// Reset after the bounds check, so the color comes back after any
	 						// release.
	 						ivGoForward.setBackgroundColor(Color.rgb(0, 0, 0));  	   	 				   					
	 					break;
	 				    }
						return true;
					}
				});
 
	        //积分兑换
	        _ivScoreExchange=(ImageView)this.findViewById(R.id.ivScoreExchange);
	        _ivScoreExchange.setOnTouchListener(new View.OnTouchListener() {
				boolean IsUp=true;
				@Override
				public boolean onTouch(View view, MotionEvent arg1) {
	 				switch(arg1.getAction()){
	 					case MotionEvent.ACTION_DOWN: 								
	 						view.setBackgroundColor(Color.argb(100, 100, 100, 100)); 
	 				        IsUp=true;
	 					break;
	 					case MotionEvent.ACTION_UP:
	 						
	 				        view.setBackgroundColor(Color.argb(0, 255, 255,255)); 
	 				        Intent intent=new Intent();
	 				        // Opens the score exchange screen on release, with no bounds check on
	 				        // where the finger was lifted.
	 				        intent.setClass(SubWeiXinActivity.this, ScoreExchangeActvity.class);				   
	 				        startActivity(intent);
	 				       
	 				    
	 					break;
	 					case MotionEvent.ACTION_CANCEL:
	 						
	 						view.setBackgroundColor(Color.argb(0, 255, 255, 255));
	 						
	 					break;
	 					case MotionEvent.ACTION_MOVE:
	 					
	 					
	 						// The right edge is pulled in by 5 pixels. On a 60-pixel-wide icon,
	 						// x=56 already counts as off and clears the highlight, as do x=-1 and
	 						// any y past the height.
	 						if(arg1.getX()>view.getWidth()-5 || arg1.getX()<0 ||arg1.getY()>view.getHeight() || arg1.getY()<0){
	 				           view.setBackgroundColor(Color.argb(0, 255, 255, 255));
	 				           IsUp=false;
	 				        }
	 				        else{
	 				        	IsUp=true;
	 				        }
	 						   					
	 					break;
	 				    }
						return true;
					}
				});		    
	   		      	        
	        
	        
	        //返回
	        _ivBack=(ImageView)this.findViewById(R.id.ivBack);
	        _ivBack.setOnTouchListener(new View.OnTouchListener() {
				private boolean IsUp=true;
				@Override
				public boolean onTouch(View view, MotionEvent arg1) {
	 				switch(arg1.getAction()){
	 					case MotionEvent.ACTION_DOWN: 								
	 						
	 				        // Grey while pressed. A release with IsUp true turns the button white
	 				        // and closes the screen.
	 				        view.setBackgroundColor(Color.argb(255, 210, 210, 210)); 
	 				        IsUp=true;
	 					break;
	 					case MotionEvent.ACTION_UP:
	 				        if(IsUp){
	 				           view.setBackgroundColor(Color.argb(255, 255, 255, 255)); 
	 				           finish();	   
	 				        }	   	 				   					
	 					break;
	 					case MotionEvent.ACTION_MOVE:
	 		 				// An x outside the button counts as off it, so lifting there does not
	 		 				// close the screen.
	 		 				if(arg1.getX()>view.getWidth() || arg1.getX()<0 ||arg1.getY()>view.getHeight() || arg1.getY()<0)
	 				         {
	 				        	view.setBackgroundColor(Color.argb(255, 255, 255, 255));
	 				        	IsUp=false;
	 				         }
	 				        else{
	 				        	IsUp=true;
	 				        	}	   					
	 					break;
	 				    }
						return true;
					}
				});
	        
	   }
	   
}
