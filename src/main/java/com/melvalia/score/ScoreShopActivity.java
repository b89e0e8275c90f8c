/*
 * Shows a points shop where each button offers one prize at a fixed point price, and a back image
 * closes the screen. onCreate inflates the layout and then wires the listeners. Each prize
 * listener passes a name, a price and a drawable to ExchangeShop. ExchangeShop checks the network,
 * then a logged-in user account, then the stored point balance, in that order. Only when all three
 * pass does it start ExchangeShopActivity with those values; each failed check shows a toast and
 * stops.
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
import android.widget.Toast;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.quamelia.util.net.NetHelper;

public class ScoreShopActivity extends Activity {
	
	private Button _btnYD10; 
	private Button _btnLT10;
	private Button _btnDX10;
	private Button _btnXM1S; //小米1s
	private Button _btnIhpone5S;
	private ImageView _ivBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitEvents, because the findViewById calls there look up
		// views inside it.
		this.setContentView(R.layout.funny_score_shop_layout);
		InitEvents();
	}
	
	/**
	 * Price check, for example: with a stored balance of 12000, a 10000-point item opens the
	 * exchange screen, while the 799000-point item shows the not-enough-points toast. The balance
	 * is stored as a string and parsed here, so a null or non-numeric value throws
	 * NumberFormatException.
	 */
	private void ExchangeShop(String shop,int score,int shopPictureRes){		
		if(NetHelper.getInstance().isNetwork(this)){
			String userAccountID = FunnyConfig.getInstance().getUserAccountID(MainActivity.context);
			if(userAccountID!=null){	
				String userScoreStr = FunnyConfig.getInstance().getUserScore(MainActivity.context);//用户积分
				int userScore = Integer.parseInt(userScoreStr);//当前账号的积分			
				if(userScore>=score){
					// The extras are keyed Shop, Score and ShopPictureRes, and whatever reads this
					// Intent has to use these exact keys.
					Intent intent = new Intent(this,ExchangeShopActivity.class);
					intent.putExtra("Shop",shop);
					intent.putExtra("Score",score);
					intent.putExtra("ShopPictureRes",shopPictureRes);
					this.startActivity(intent);			
				}
				else
				{
					Toast.makeText(this, "积分不够，快去赚取积分吧",1500).show();
				}				
			}
			else
			{
				Toast.makeText(this, "请先登陆",1500).show();
			}
		}
		else
		{
			Toast.makeText(this, "网络不给力，请检查网络",1500).show();
		}
	}
	
	private void InitEvents(){
		
		_btnYD10 = (Button)this.findViewById(R.id.btnYD10);
		_btnYD10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// The three top-up buttons all cost 10000 points; only the label and picture
				// differ between them.
				ExchangeShop("移动 10 元话费",10000,R.drawable.funny_shop_yd10);
			}
		});
		
		_btnLT10 = (Button)this.findViewById(R.id.btnLT10);
		_btnLT10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				ExchangeShop("联通 10 元话费",10000,R.drawable.funny_shop_lt10);
			}
		});
		
		_btnDX10 = (Button)this.findViewById(R.id.btnDX10);
		_btnDX10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				ExchangeShop("电信 10 元话费",10000,R.drawable.funny_shop_dx10);
			}
		});
		
		_btnXM1S = (Button)this.findViewById(R.id.btnXM1S);
		_btnXM1S.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				ExchangeShop("MIUI/小米红米手机1S移动联通电信版",799000,R.drawable.funny_shop_xm1s);
			}
		});
		
		_btnIhpone5S = (Button)this.findViewById(R.id.btnIhpone5S);
		_btnIhpone5S.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				ExchangeShop("Apple/苹果 iPhone 5s 苹果5S手机 移动4G",5300000,R.drawable.funny_shop_iphone5s);
			}
		});
		
		_ivBack = (ImageView)this.findViewById(R.id.ivBack);
		// Behaves like a button press. ACTION_DOWN greys the background. Moving out of bounds
		// restores white and clears IsUp. ACTION_UP finishes the activity only while IsUp is still
		// true. Returning true consumes every event, so this view keeps getting the MOVE and UP
		// events of the gesture.
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			private boolean IsUp = true;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){  
			    case MotionEvent.ACTION_DOWN:
				    v.setBackgroundColor(Color.argb(255,210,210,210));
				    IsUp = true;
				    break;
				    
			    case MotionEvent.ACTION_UP:
	            	if (IsUp) {	            		
	            		v.setBackgroundColor(Color.argb(255,255,255,255));
	            		finish();
	            	}
		        	break;
		        case MotionEvent.ACTION_MOVE:
		        	// Bounds test on a 100-px-wide view: an x of 3 or 120 counts as outside, so
		        	// lifting the finger there does not close the screen. The left edge uses 5,
		        	// not 0.
		        	if (event.getX() > v.getWidth()|| event.getX() < 5|| event.getY()>v.getHeight()||event.getY()<0) {
		        		v.setBackgroundColor(Color.argb(255,255,255,255));
		        		IsUp = false;
		        	}
		        	else
		        	{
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
