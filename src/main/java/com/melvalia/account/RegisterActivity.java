/*
 * Creates a new account from a user name, a nickname and a password typed twice. Input is checked
 * in field order and the first failure is shown in _tvTip. Valid input is posted to
 * RegisterUserAccount together with the app account ID from FunnyConfig. On status 1 it saves the
 * new account ID, the typed nickname, a score of "0" and the default head image, then closes this
 * screen and, through LoginActivity._this, the login screen.
 */
package com.melvalia.account;

import android.app.Activity;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	/**
	 * Back image that closes this screen when a touch ends inside it.
	 */
	private ImageView _ivBack;
	

	/**
	 * Message line that is hidden with height 0 and shown at 40 dp with text.
	 */
	private TextView _tvTip;
	
	private EditText _etUserName;
	private EditText _etNickName;
	private EditText _etPassword;
	private EditText _etSecondPassword;
	private Button _btnRegister;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_register);		
		
		_tvTip = (TextView)this.findViewById(R.id.tvTip);
		_tvTip.setHeight(0);
		_etUserName = (EditText)this.findViewById(R.id.etUserName);
		_etNickName = (EditText)this.findViewById(R.id.etNickName);
		_etPassword = (EditText)this.findViewById(R.id.etPassword);
		_etSecondPassword = (EditText)this.findViewById(R.id.etSecondPassword);
		_btnRegister = (Button)this.findViewById(R.id.btnRegister);
		_btnRegister.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Checks run in this order: network, user name, nickname, password, an empty
				// confirmation, then an exact match. Only the first failing check is reported;
				// e.g. an empty nickname hides any password problem.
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
						// Kept in a field rather than a local because onSuccess reads it later to
						// save the nickname.
						NickName = _etNickName.getText().toString().trim();
						if(NickName.equalsIgnoreCase(""))
						{
							_tvTip.setText("昵称不能为空");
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
								String SecondPassword = _etSecondPassword.getText().toString().trim();
								if(SecondPassword.equalsIgnoreCase(""))
								{
									_tvTip.setText("确认密码不能为空");
									_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
								}else if(!Password.equals(SecondPassword))
								{
									_tvTip.setText("两次输入密码不一致");
									_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
								}else
								{
									_tvTip.setText("");
									_tvTip.setHeight(0);
									// The button stays locked until onSuccess or onFailure
									// restores the "注 册" label.
									_btnRegister.setEnabled(false);
									_btnRegister.setText("正在注册...");
									AsyncHttpClient client = new AsyncHttpClient();
									RequestParams rps = new RequestParams();
									rps.add("Account", UserName);
									rps.add("Password", Password);
									rps.add("NickName", NickName);
									// The app account ID comes from FunnyConfig, not from user
									// input.
									rps.add("AppAccountID", FunnyConfig.getInstance().getAppAccountID(MainActivity.context));
									client.post(FunnyConfig.getInstance().RegisterUserAccount, rps,
								
									new AsyncHttpResponseHandler() {
					            		@Override
					            		public void onSuccess(String content) {
					            			String decoded= JScript.getInstance().unescape(content);
					            			try {
					            				JSONObject rJSON = new JSONObject(decoded);
					            				int status = Integer.parseInt(rJSON.getString("Status"));
					            				
					            				switch(status)
					            				{
					            				case 1:
					            					// Unlike login, Data holds AccountID directly, and
					            					// the nickname and score come from local values
					            					// rather than from the reply.
					            					JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
													FunnyConfig.getInstance().setUserAccountID(MainActivity.context, dJSON.getString("AccountID"));
													FunnyConfig.getInstance().setUserNickName(MainActivity.context, NickName);
													FunnyConfig.getInstance().setUserScore(MainActivity.context, "0");
													// Stored as UserHeadImgDefaultUrl alone, without the
													// FileServerUrl prefix that LoginActivity's QQ
													// fallback adds.
													FunnyConfig.getInstance().setUserHeadImg(MainActivity.context, FunnyConfig.getInstance().UserHeadImgDefaultUrl);
													
													
		            								RegisterActivity.this.finish();
		            								// The login screen under this one is closed too. The
		            								// null check covers the case where no LoginActivity
		            								// has been created.
		            								if(LoginActivity._this != null)
		            								{
		            									LoginActivity._this.finish();
		            								}
		            								break;
		            							// Here 10101 means the user name is taken and 10102
		            							// means the nickname is taken; any other status
		            							// shows a generic failure.
		            							case 10101: // 用户名已存在
		            								_tvTip.setText("用户名已存在");
									    			_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));

		            								break;
		            							case 10102: // 昵称已被占用
		            								_tvTip.setText("昵称已被占用");
									    			_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
		            								break;
		            							default:
		            								_tvTip.setText("注册失败");
									    			_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));

		            								break;
					            				}
					            			} catch (JSONException e) {
					            				e.printStackTrace();
					            			}
					            			// Runs after every handled reply, including a
					            			// JSONException, so the button is unlocked again.
					            			_btnRegister.setEnabled(true);	
					            			_btnRegister.setText("注 册");
					            		} 
					            		
					            		public void onFailure(int statusCode, Header[] headers,
					            				Throwable error, String content) {
					    	       			// Network and HTTP errors show the generic failure tip
					    	       			// and unlock the button.
					    	       			super.onFailure(statusCode, headers, error, content);
					    	       			_tvTip.setText("注册失败");
							    			_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
							    			_btnRegister.setEnabled(true);
							    			_btnRegister.setText("注 册");
					            		}
					    	       		
					            	});
								}
							}
						}
					}
				}
			}
		});
		
		_ivBack = (ImageView)findViewById(R.id.ivBack);
		// Same press-tracking rule as the login screen: grey on DOWN, cancelled by a MOVE outside
		// the view or with x below 5, and the close happens only on an UP that is still inside.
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
						RegisterActivity.this.finish();
					}
					break;
				}
				
				return true;
			}
		});
	}
	/**
	 * Typed nickname, written by the click handler and read by the registration success callback.
	 */
	private String NickName;

}
