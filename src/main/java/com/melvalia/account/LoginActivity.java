/*
 * Signs a user in either with an account name and password or with a QQ account. On success it
 * saves the returned account ID, nickname, score and head image through FunnyConfig and closes.
 * The password path posts both fields to GetUserAccount. The QQ path logs in through the Tencent
 * SDK, prefixes the returned openid with "QQ", and looks that ID up with a GET to
 * GetUserAccountByOpenID. When the lookup reports status 10102, the QQ profile is fetched and
 * BaseUiListener hands the ID, nickname and avatar to EditUserInfoActivity. The static _this lets
 * RegisterActivity close this screen once a registration succeeds.
 */
package com.melvalia.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quamelia.util.device.AndroidSize;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Back image that closes the screen when a touch ends inside it.
	 */
	private ImageView _ivBack;
	
	/**
	 * Message line under the form: height 0 hides it, and height 40 dp with text shows a
	 * validation or server error.
	 */
	private TextView _tvTip;
	private EditText _etUserName;
	private EditText _etPassword;
	private Button _btnLogin;
	private Button _btnRegister;
	
	private Button _btnQQLogin;// qq
	/**
	 * QQ openid with a "QQ" prefix. It is set only in the QQ login callback and is read later by
	 * BaseUiListener when it opens EditUserInfoActivity.
	 */
	private String openID;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_login);
		// Published before any click can happen, so RegisterActivity can finish this screen after
		// a successful registration.
		_this = this;
		// The QQ button's listener uses _mTencent, so the client is created before that listener
		// is attached.
		_mTencent = Tencent.createInstance(FunnyConfig.getInstance().QQAPPID, getApplicationContext());
		
		_btnQQLogin = (Button)this.findViewById(R.id.btnQQLogin);		
		_btnQQLogin.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Disabled with a progress label so a second tap can't start another login; the
				// cancel, error, HTTP failure and server-reply paths each restore it to "QQ登陆".
				_btnQQLogin.setEnabled(false);
				_btnQQLogin.setText("正在登陆...");
				// Any existing session is logged out first, so the login below starts without one.
				if(_mTencent.isSessionValid())
				{
					_mTencent.logout(LoginActivity.this);
				}
				_mTencent.login((Activity) MainActivity.context, "get_user_info", new IUiListener() {
        	        @Override
        	        public void onCancel() {
        	        	Toast.makeText(MainActivity.context, "已取消登陆 ", 1500).show();
        	        	_btnQQLogin.setEnabled(true);	
        				_btnQQLogin.setText("QQ登陆");
        	        }
        	
        	  		@Override
        	        public void onComplete(Object response) {
        	  			try
        	  			{
	        	  			JSONObject lJson = (JSONObject) response;
	        	  			// The openid becomes the account key with a "QQ" prefix; e.g. openid
	        	  			// "ABC" becomes "QQABC" and is sent as ?OpenID=QQABC.
	        	  			openID = "QQ" + lJson.getString("openid");
	        	  			AsyncHttpClient client = new AsyncHttpClient(); 
	        	            client.get(FunnyConfig.getInstance().GetUserAccountByOpenID + "?OpenID=" + openID, 
		   	            			new AsyncHttpResponseHandler() {
		   	            		@Override
		   	            		public void onSuccess(String content) {
		   	            			// The reply body is unescaped with JScript before JSON
		   	            			// parsing, and Status arrives as a string that is parsed to an
		   	            			// int to choose the branch.
		   	            			String decoded= JScript.getInstance().unescape(content);
		   	            			try {
		   	            				JSONObject rJSON = new JSONObject(decoded);	            			
		   		            				
		   		            			switch(Integer.parseInt(rJSON.getString("Status")))
		   		            			{
		   		            			case 1: //登陆成功
		   		            				// Data is itself a JSON string, so it is parsed a
		   		            				// second time before its UserInfo object is read.
		   		            				JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
									 		dJSON = dJSON.getJSONObject("UserInfo");
									 		FunnyConfig.getInstance().setUserAccountID(MainActivity.context, dJSON.getString("UserAccountID"));
									 		FunnyConfig.getInstance().setUserNickName(MainActivity.context, dJSON.getString("NickName"));
									 		FunnyConfig.getInstance().setUserScore(MainActivity.context, dJSON.getString("Score"));
									 		FunnyConfig.getInstance().setUserHeadImg(MainActivity.context, dJSON.getString("HeadImg"));
									 		LoginActivity.this.finish();
		   		            				break;
		   		            			case 10102: // 没有用户
		   		            				// Status 10102 means no account exists for this
		   		            				// openid. The QQ profile is requested with the session
		   		            				// token, and BaseUiListener moves on to the
		   		            				// profile-editing screen.
		   		            				UserInfo info = new UserInfo(LoginActivity.this, _mTencent.getQQToken());
		    	 							info.getUserInfo(new BaseUiListener(LoginActivity.this,"get_simple_userinfo"));
		    	 						
		   		            				break;
		   		            			default:
		   		            				Toast.makeText(MainActivity.context, "出错啦，555...", 1500).show();  
		   		            				break;
		   		            			}
		   	            			} catch (JSONException e) {
		   	            				e.printStackTrace();
		   	            			}
		   	            			// Reached after every reply that was handled, including status
		   	            			// 1 and a JSONException, so the button is restored even while
		   	            			// the activity is finishing.
		   	            			_btnQQLogin.setEnabled(true);	
		   	            			_btnQQLogin.setText("QQ登陆");
		   	            		} 
		   	            		@Override
		   	            		public void onFailure(int statusCode, Header[] headers,
		   	            				Throwable error, String content) {
		   	            			Toast.makeText(MainActivity.context, "出错啦，555...", 1500).show();  
		   	            			_btnQQLogin.setEnabled(true);	
		   	            			_btnQQLogin.setText("QQ登陆");
		   	            		}		   	       		
		   	            	});

	        	  			}catch(Exception ex)
	        	  			{
	        	  				ex.printStackTrace();
	        	  			}
        		        } 
        	          @Override
        	          public void onError(UiError e) {
        	              Toast.makeText(MainActivity.context, "出错啦，555...", 1500).show();  
        	              _btnQQLogin.setEnabled(true);	
        		          _btnQQLogin.setText("QQ登陆");
        	          }
        	    });
       }
       
    });
		
		_tvTip = (TextView)this.findViewById(R.id.tvTip);
		// Hidden by zero height rather than by visibility; every message below uses the same
		// height toggle.
		_tvTip.setHeight(0);
		_etUserName = (EditText)this.findViewById(R.id.etUserName);
		_etPassword = (EditText)this.findViewById(R.id.etPassword);
		_btnLogin = (Button)this.findViewById(R.id.btnLogin);
		_btnLogin.setOnClickListener(new btnLoginOnClickListener());
		
		_btnRegister = (Button)this.findViewById(R.id.btnRegister);
		_btnRegister.setOnClickListener(new btnRegisterOnClickListener());		
		_ivBack = (ImageView)findViewById(R.id.ivBack);
		// DOWN shows a grey pressed colour. A MOVE outside the view (x above its width or below 5,
		// y above its height or below 0) restores white and cancels the close; e.g. sliding to x =
		// 3 sets IsUp false, so ACTION_UP does nothing. Moving back inside sets IsUp true again.
		_ivBack.setOnTouchListener(new View.OnTouchListener(){
			private boolean IsUp = true;
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					IsUp = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if(event.getX() > v.getWidth() ||
					   event.getX() < 5 || 
					   event.getY() > v.getHeight() ||
					   event.getY() < 0)
					{
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					}else
					{
						IsUp = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if(IsUp)
					{
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						LoginActivity.this.finish();
					}
					break;
				}
				
				// Returning true consumes the event, so the later MOVE and UP events keep arriving
				// at this view.
				return true;
			}
		});
		
		
	}
	
	/**
	 * Checks run in order: connectivity, then the trimmed user name, then the trimmed password.
	 * Only the first failure is shown in _tvTip, and the request is sent only when all three pass.
	 */
	class btnLoginOnClickListener implements View.OnClickListener{
		public void onClick(View v)
		{
			if(!NetHelper.getInstance().isNetwork(MainActivity.context))
			{
				Toast.makeText(MainActivity.context, "网络不给力，请检查网络",1500).show();
			}else
			{
				String UserName = _etUserName.getText().toString().trim();
				if(UserName.equalsIgnoreCase(""))
				{
					_tvTip.setText("用户名不能为空");
					_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
				}else
				{
					
					String Password = _etPassword.getText().toString().trim();
					if(Password.equalsIgnoreCase(""))
					{
						_tvTip.setText("密码不能为空");
						_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
					}else
					{
						// The tip is cleared and the button locked until onSuccess or onFailure
						// restores the "登 陆" label.
						_tvTip.setText("");
						_tvTip.setHeight(0);
						_btnLogin.setEnabled(false);	
						_btnLogin.setText("正在登陆...");
						AsyncHttpClient client = new AsyncHttpClient(); 
						String url = FunnyConfig.getInstance().GetUserAccount;
						// form values are encoded by RequestParams and sent in the POST body
						RequestParams params = new RequestParams();
						// Form values are added under the keys the server reads, Account and
						// Password.
						params.add("Account", UserName);
						params.add("Password", Password);
						client.post(url, params,
						
							new AsyncHttpResponseHandler() {
			            		@Override
			            		public void onSuccess(String content) {
			            			String decoded= JScript.getInstance().unescape(content);
			            			try {
			            				JSONObject rJSON = new JSONObject(decoded);
			            				int status = Integer.parseInt(rJSON.getString("Status"));
			            				
			            				switch(status)
			            				{
			            				// Status 1 stores the same four UserInfo values as the QQ
			            				// path and closes the screen.
			            				case 1:
			            					JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
			            					dJSON = dJSON.getJSONObject("UserInfo");
											FunnyConfig.getInstance().setUserAccountID(MainActivity.context, dJSON.getString("UserAccountID"));
											FunnyConfig.getInstance().setUserNickName(MainActivity.context, dJSON.getString("NickName"));
											FunnyConfig.getInstance().setUserScore(MainActivity.context, dJSON.getString("Score"));
											FunnyConfig.getInstance().setUserHeadImg(MainActivity.context, dJSON.getString("HeadImg"));
											LoginActivity.this.finish();
			            					break;
			            				// Here 10102 means a wrong user name or password, unlike
			            				// the QQ lookup, where the same code means no account. Any
			            				// other status shows a generic failure.
			            				case 10102: // 用户名或密码错误
			            					_tvTip.setText("用户名或密码错误");
							    			_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
			            					break;
			            				default:
			            					_tvTip.setText("登陆失败");
							    			_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
			            					break;
			            				}
			            			} catch (JSONException e) {
			            				e.printStackTrace();
			            			}
			            			_btnLogin.setEnabled(true);	
			            			_btnLogin.setText("登 陆");
			            		} 
			            		
			            		// Network and HTTP errors show the generic failure tip and unlock
			            		// the button.
			            		public void onFailure(int statusCode, Header[] headers,
			            				Throwable error, String content) {
			    	       			super.onFailure(statusCode, headers, error, content);
			    	       			_tvTip.setText("登陆失败");
					    			_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
					    			_btnLogin.setEnabled(true);	
					    			_btnLogin.setText("登 陆");
			            		}
			    	       		
			            	});
					}
				}
			}
		}
	
	}
	/**
	 * Starts RegisterActivity through MainActivity.context. This screen stays open beneath it, and
	 * RegisterActivity closes it through _this after a successful registration.
	 */
	class btnRegisterOnClickListener implements View.OnClickListener{
		public void onClick(View v)
		{
			Intent intent = new Intent();
	  		intent.setClass(MainActivity.context,RegisterActivity.class);
	  		MainActivity.context.startActivity(intent);
		}
	}
	

	// QQlogin
	    private Tencent _mTencent;
	    /**
	     * Static handle to the latest created instance, read by RegisterActivity.
	     */
	    public static LoginActivity _this = null;

	    /**
	     * Handles the QQ profile reply requested when the server has no account for the openid.
	     * onComplete always opens EditUserInfoActivity with OpenID, NickName and HeadImgUrl extras
	     * and then finishes this screen.
	     */
	    private class BaseUiListener implements IUiListener {
	    	
	    	private String mScope;
	    	private Context mContext;
	    	
	    	public BaseUiListener(Context c, String scope)
	    	{
	    		mContext = c;
	    		mScope = scope;
	    	}
	
	        @Override
	        public void onComplete(Object response) {
	            JSONObject oJSON = (JSONObject) response;
	            try {
	            	// figureurl_qq_2 is used as the avatar URL. If the cast or either key lookup
	            	// fails, the catch opens the same screen with an empty nickname and the
	            	// default head image, built by joining FileServerUrl and
	            	// UserHeadImgDefaultUrl.
	            	String nickName = oJSON.getString("nickname");
	            	String headImgUrl = oJSON.getString("figureurl_qq_2");
	            	Intent intent = new Intent();
	    	  		intent.setClass(MainActivity.context,EditUserInfoActivity.class);
	    	  		intent.putExtra("OpenID", openID);
	    	  		intent.putExtra("NickName", nickName);
	    	  		intent.putExtra("HeadImgUrl", headImgUrl);
	    	  		MainActivity.context.startActivity(intent);
	    	  		LoginActivity.this.finish();
	            }catch(Exception e)
	            {
	            	Intent intent = new Intent();
	    	  		intent.setClass(MainActivity.context,EditUserInfoActivity.class);
	    	  		intent.putExtra("OpenID", openID);
	    	  		intent.putExtra("NickName", "");
	    	  		intent.putExtra("HeadImgUrl", FunnyConfig.getInstance().FileServerUrl + FunnyConfig.getInstance().UserHeadImgDefaultUrl);
	    	  		MainActivity.context.startActivity(intent);
	    	  		LoginActivity.this.finish();
	            	
	    	  		e.printStackTrace();
	            }
	        }
	
	        protected void doComplete(JSONObject values) {
	        	
	            	
	        }
	
	        @Override
	        public void onError(UiError e) {
	            // Error and cancel only show a toast. The activity stays open, and the QQ button
	            // was already re-enabled by the account lookup callback.
	            Toast.makeText(LoginActivity.this, "QQ登陆失败  - 1002", 1500).show();
	        }
	
	        @Override
	        public void onCancel() {
	            Toast.makeText(LoginActivity.this, "QQ登陆取消", 1500).show();
	        }
	    }
	}
