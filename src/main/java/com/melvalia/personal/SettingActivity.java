/*
 * Runs a settings screen whose rows respond only through touch listeners. Each row turns grey on
 * press, gets its color back on release or cancel, and acts on release. The rows open the download
 * list or the about screen, start feedback, force an update check, clear the image loader's disk
 * cache, or (for theming) only show a toast. onCreate must create the handler before InitEvent.
 * The clearing thread and the package stats callback both post runSetCacheSize through it, so the
 * size label is updated on the main thread. The label's first value is the external cache size
 * from a reflective PackageManager call.
 */
package com.melvalia.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.download.DownloadListActivity;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends Activity {

   @ViewInject(R.id.flDownloadManager) private FrameLayout _flDownloadManager;
   @ViewInject(R.id.flFeedbakc) private FrameLayout _flFeedbakc;
   @ViewInject(R.id.flSoftUpdate) private FrameLayout _flSoftUpdate;
   @ViewInject(R.id.flAboutUs) private FrameLayout _flAboutUs;
   @ViewInject(R.id.flThemeSetting) private FrameLayout _flThemeSetting;
   @ViewInject(R.id.flClearCache) private FrameLayout _flClearCache;
   @ViewInject(R.id.ivBack) private ImageView _ivBack;
   /**
    * Shows _CacheSize: first the measured external cache size, then the clearing text, then the
    * fixed "0.00 M".
    */
   @ViewInject(R.id.tvCacheSize) private TextView _tvCacheSize;
   private FeedbackAgent agent;
   /**
    * Written by the stats callback and the cache clearing, and shown only through
    * runSetCacheSize on the main thread.
    */
   private String _CacheSize="";
   /**
    * Created in onCreate on the main thread, so runnables posted to it run there. It is still null
    * before onCreate reaches that line.
    */
   private Handler handler;
   /**
    * Posted through handler so the TextView is only touched on the main thread. The toast appears
    * only when the text is exactly "0.00 M", the value the clearing writes after the disk
    * cache is emptied.
    */
   private Runnable runSetCacheSize = new Runnable() {				
	      @Override
	      public void run() {
		      _tvCacheSize.setText(_CacheSize);
			  if(_CacheSize.equals("0.00 M")){
				 Toast.makeText(MainActivity.context, "清除完成", 1500).show();
			  }
	      }
   };
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.funny_setting_layout);
	    // Fills the @ViewInject fields from the layout set just above. It must follow
	    // setContentView, because the listeners in InitEvent use those fields.
	    ViewUtils.inject(this);	 

	    //显示缓存文件的大小。
	    handler=new Handler();
	    try {
			InitEvent();
		} catch (Exception e) {		
			e.printStackTrace();
		}	    
	}   
   
   /**
    * Wires every row, then starts the cache size query. The reflective lookup comes last, so if
    * it throws (newer platforms refuse it), onCreate only logs the error and every row still works.
    */
   @SuppressLint("NewApi")
private void InitEvent() throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{

    	//主题设置，暂未实现。
         _flThemeSetting.setOnTouchListener(new View.OnTouchListener() {
 			
 			@SuppressLint("ClickableViewAccessibility") @Override
 			public boolean onTouch(View view, MotionEvent arg1) {
 				// Returning true consumes ACTION_DOWN, and that is what lets the later UP and
 				// CANCEL events of the same gesture reach this listener. Every row below works the
 				// same way.
 				switch (arg1.getAction()) {
 					case MotionEvent.ACTION_DOWN:
 						view.setBackgroundColor(Color.argb(255, 210, 210, 210));
 						break;
 					case MotionEvent.ACTION_UP:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));	 				
 						Toast.makeText(MainActivity.context, "功能即将实现，敬请期待", 1500).show();
 						break;
 					case MotionEvent.ACTION_CANCEL:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));
 						break;
 				}
 				return true;
 			}
 		});  

        // Built before the feedback row can be touched. It is synced now and again after each
        // feedback screen is opened.
        agent = new FeedbackAgent(MainActivity.context);
        agent.sync();
        
        //软件更新
        _flSoftUpdate.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View view, MotionEvent arg1) {
 				switch (arg1.getAction()) {
 					case MotionEvent.ACTION_DOWN:
 						view.setBackgroundColor(Color.argb(255, 210, 210, 210));
 						break;
 					case MotionEvent.ACTION_UP:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));	 			
 						
 						//下载更新。
 			            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
 			                    @Override
 			                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
 			                        switch (updateStatus) {
 			                        case 1: // has no update
 			                            Toast.makeText(MainActivity.context, "已是最新版本", Toast.LENGTH_SHORT)
 			                                    .show();
 			                            break;
 			                        }
 			                    }
 			                }); 	
 			            // The listener is set again on every release, just before forceUpdate
 			            // starts the check, so it is in place when the result returns. Only status
 			            // 1 gets a toast here; any other status is left to the update agent.
 			            UmengUpdateAgent.forceUpdate(MainActivity.context);
 						break;
 					case MotionEvent.ACTION_CANCEL:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));
 						break;
 				}
 				return true;
 			}
 		});     
        
        //意见反馈
        _flFeedbakc.setOnTouchListener(new View.OnTouchListener() {
 			@Override
 			public boolean onTouch(View view, MotionEvent arg1) {
 				switch (arg1.getAction()) {
 					case MotionEvent.ACTION_DOWN:
 						view.setBackgroundColor(Color.argb(255, 210, 210, 210));
 						break;
 					case MotionEvent.ACTION_UP:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));	 			
 			            agent.startFeedbackActivity();
 			            agent.sync();
 						break;
 					case MotionEvent.ACTION_CANCEL:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));
 						break;
 				}
 				return true;
 			}
 		});         
        
      //下载管理
        _flDownloadManager.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View view, MotionEvent arg1) {
				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundColor(Color.argb(255, 210, 210, 210));
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundColor(Color.argb(255, 250, 250, 250));	 				
						Intent intent2=new Intent();
						intent2.setClass(SettingActivity.this, DownloadListActivity.class);
						// The explicit intent names DownloadListActivity, but it is launched
						// through MainActivity.context rather than this screen.
						MainActivity.context.startActivity(intent2);
						break;
					case MotionEvent.ACTION_CANCEL:
						view.setBackgroundColor(Color.argb(255, 250, 250, 250));
						break;
				}
				return true;
			}
		});  
        
        //清除缓存
        _flClearCache.setOnTouchListener(new View.OnTouchListener() {
 			@SuppressLint("ClickableViewAccessibility") @Override
 			public boolean onTouch(View view, MotionEvent arg1) {
 				switch (arg1.getAction()) {
 					case MotionEvent.ACTION_DOWN:
 						view.setBackgroundColor(Color.argb(255, 210, 210, 210));
 						break;
 					case MotionEvent.ACTION_UP:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));	 			
 		                     // Clearing runs off the main thread. The in-progress text is posted
 		                     // first, and "0.00 M" only after clearDiskCache returns, so the
 		                     // completion toast follows the actual clear. "0.00 M" is written on
 		                     // the main thread, after the in-progress text has been shown.
 		                     Thread trdClearCache=new Thread(){
 		                    	 @Override
 		                    	 public void run(){
 		                    		 
 		                    		 _CacheSize="正在清理...";
 		                    		 handler.post(runSetCacheSize);
 		                    		 // Blocks only this worker thread. Only the image loader's
 		                    		 // disk cache is removed, and the "0.00 M" written afterwards
 		                    		 // is a fixed string, not a new size query.
 		                    		 ImageLoader.getInstance().clearDiskCache();
 		                    		 handler.post(new Runnable() {
 		                    			 @Override
 		                    			 public void run() {
 		                    				 _CacheSize="0.00 M";
 		                    				 // Called directly because this runnable already runs
 		                    				 // on the main thread.
 		                    				 runSetCacheSize.run();
 		                    			 }
 		                    		 });
 		                    	 }
 		                     };
 		                     trdClearCache.start();
 						break;
 					case MotionEvent.ACTION_CANCEL:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));
 						break;
 				}
 				return true;
 			}
 		});        

        
        //返回
        _ivBack.setOnTouchListener(new View.OnTouchListener() {
 			// True while the finger is on the button or has come back over it. A release closes
 			// the screen only when it is true.
 			private boolean IsUp=true;
 			@Override
 			public boolean onTouch(View view, MotionEvent arg1) {
 				switch (arg1.getAction()) {
 				case MotionEvent.ACTION_DOWN:
 						// Orange while pressed. A release, or leaving the bounds, makes the
 						// background transparent again.
 						view.setBackgroundColor(Color.rgb(219, 103, 14));
 						IsUp=true;
 					    break;	
 				case MotionEvent.ACTION_UP:
 					   if(IsUp){
 						  view.setBackgroundColor(Color.argb(0, 255, 255, 255));
 					      SettingActivity.this.finish();
 					   }
 				       break;
 				case MotionEvent.ACTION_MOVE:
 					// Positions outside the button's bounds cancel the close. For example, on a
 					// 48-pixel-wide button x=-3 cancels the close, while x=3 keeps it.
 					if(arg1.getX()>view.getWidth()||arg1.getX()<0
 					  ||arg1.getY()>view.getHeight()||arg1.getY()<0)
 			           {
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
        
        //关于我们
        _flAboutUs.setOnTouchListener(new View.OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View view, MotionEvent arg1) {
 				switch (arg1.getAction()) {
 					case MotionEvent.ACTION_DOWN:
 						view.setBackgroundColor(Color.argb(255, 210, 210, 210));
 						break;
 					case MotionEvent.ACTION_UP:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));	 				
 						Intent intent2=new Intent();
 						intent2.setClass(MainActivity.context, AboutUsActivity.class);
 						MainActivity.context.startActivity(intent2);
 						break;
 					case MotionEvent.ACTION_CANCEL:
 						view.setBackgroundColor(Color.argb(255, 250, 250, 250));
 						break;
 				}
 				return true;
 			}
 		});  
        
      //获取APP缓存大小
        @SuppressWarnings("rawtypes")
		Class[] types = new Class[] {
            String.class, IPackageStatsObserver.class
        };
        // Looks up getPackageSizeInfo(String, IPackageStatsObserver) by reflection. getMethod
        // throws NoSuchMethodException when no public method with these parameter types exists,
        // and InitEvent passes that on to onCreate.
        Method getPackageSizeInfo = PackageManager.class.getMethod(
                "getPackageSizeInfo", types);
        // Returns without waiting. The stats arrive later in onGetStatsCompleted on a binder
        // thread, so the text is handed to the main thread through handler instead of being set
        // here.
        getPackageSizeInfo.invoke(this.getPackageManager(), "com.evrinia.funny",
                new IPackageStatsObserver.Stub() {
    
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats,
                            boolean succeeded) throws RemoteException {
                        
                    	// Only externalCacheSize is shown; Formatter turns the byte count into a
                    	// short size text for the label.
                    	_CacheSize=Formatter.formatFileSize(SettingActivity.this, pStats.externalCacheSize);	
                    	handler.post(runSetCacheSize);
                    }
                });
        
    }   

}
