/*
 * Screen for posting a text joke. Pressing the post button checks the network and length, then
 * POSTs the content with the user account id and reacts to the returned Status. The tip TextView
 * is shown or hidden by setting its height to 40 dp or 0. Other buttons switch to picture posting
 * or to the user's own jokes, and the back icon closes the screen on a tap that ends inside it.
 */
package com.melvalia.joke;

import android.app.Activity;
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
import com.melvalia.picture.PictureApplicationActivity;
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

public class FunnyApplicationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_application_layout);

		_tvTip = (TextView) findViewById(R.id.tvTip);
		// A height of 0 keeps the tip hidden until a validation or server error sets it to 40 dp.
		_tvTip.setHeight(0);

		_etJokeContent = (EditText) findViewById(R.id.etJokeContent);

		_btnApplication = (Button) findViewById(R.id.btnApplication);
		_btnApplication.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!NetHelper.getInstance().isNetwork(MainActivity.context)) {
					Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500)
							.show();
				} else {
					String JokeContent = _etJokeContent.getText().toString();

					// Lengths from 10 to 500 characters inclusive are accepted; 9 or 501
					// characters only show the tip and send nothing.
					if (JokeContent.length() < 10) {
						_tvTip.setText("段子字数不能小于10字");
						_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(
								MainActivity.context, 40));
					} else if (JokeContent.length() > 500) {
						_tvTip.setText("段子字数不能超过500字");
						_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(
								MainActivity.context, 40));
					} else {
						_tvTip.setText("");
						_tvTip.setHeight(0);

						// Disabling the button stops repeat posts while the request is pending;
						// both callbacks restore it.
						_btnApplication.setEnabled(false);
						_btnApplication.setText("正在发表...");
						AsyncHttpClient httpclient = new AsyncHttpClient();
						RequestParams rps = new RequestParams();
						// Sent as form fields, alongside the account id kept by FunnyConfig.
						rps.add("Content", JokeContent);
						rps.add("UserAccountID", FunnyConfig.getInstance()
								.getUserAccountID(MainActivity.context));
						httpclient.post(FunnyConfig.getInstance().ApplicationJoke, rps,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String r) {
										String s = JScript.getInstance()
												.unescape(r);
										JSONObject sJSON;
										try {
											sJSON = new JSONObject(s);
											int status = Integer
													.parseInt(sJSON
															.getString("Status"));
											// Status 1 opens MyJokeActivity and closes this
											// screen; any other status shows the failure tip. In
											// both cases the button is restored after the switch.
											switch (status) {
											case 1: {
												Intent intent = new Intent();
												intent.setClass(
														MainActivity.context,
														MyJokeActivity.class);
												MainActivity.context
														.startActivity(intent);
												finish();
												break;
											}
											default:
												// A parse error below leads to the same tip as a
												// rejected post.
												_tvTip.setText("很抱歉，发表失败，5555。。。");
												_tvTip.setHeight(AndroidSize.getInstance()
														.Dp2Px(
																MainActivity.context,
																40));
											}
										} catch (JSONException e) {
											e.printStackTrace();
											_tvTip.setText("很抱歉，发表失败，5555。。。");
											_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
										}
										_btnApplication.setEnabled(true);
										_btnApplication.setText("发 表");
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, Throwable error,
											String content) {
										super.onFailure(statusCode, headers,
												error, content);
										// Network or HTTP failures use a different message from a
										// rejected post, so the two cases can be told apart.
										_tvTip.setText("很抱歉，发表出故障了，5555。。。");
										_tvTip.setHeight(AndroidSize
												.getInstance().Dp2Px(
														MainActivity.context,
														40));
										_btnApplication.setEnabled(true);
										_btnApplication.setText("发 表");
									}
								});
					}
				}

			}
		});

		_btnSelectPicture=(Button)findViewById(R.id.btnSelectPicture);
		_btnSelectPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.context, PictureApplicationActivity.class);
				MainActivity.context.startActivity(intent);
				// Picture posting replaces this screen, whereas My Joke below opens on top of it
				// and leaves it in place.
				finish();
			}
		});
		
		_btnMyJoke=(Button)findViewById(R.id.btnMyJoke);
		_btnMyJoke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.context, MyJokeActivity.class);
				MainActivity.context.startActivity(intent);
			}
		});

		_ivBack = (ImageView) findViewById(R.id.ivBack);
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			// Tracks whether the finger is still over the icon, so that only a release inside
			// counts as a tap.
			private boolean IsUp=true;			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch(arg1.getAction()){
				case MotionEvent.ACTION_DOWN:
					arg0.setBackgroundColor(Color.rgb(219, 103, 14));
					IsUp=true;
					break;
				case MotionEvent.ACTION_MOVE:
					// The left limit is 5 pixels, not 0; for a 48-pixel-wide icon, x of 3 or 50
					// counts as leaving it and clears the highlight.
					if(arg1.getX() > arg0.getWidth()||arg1.getX()<5 || arg1.getY()>arg0.getHeight()||arg1.getY()<0)
					{
						arg0.setBackgroundColor(Color.argb(0, 255, 255, 255));
						IsUp=false;
					}
					else
						IsUp=true;
					break;
				case MotionEvent.ACTION_UP:				
					// A release after the finger slid off does nothing, which lets the user cancel
					// by dragging away.
					if(IsUp)
					{
						arg0.setBackgroundColor(Color.argb(0, 255, 255, 255));
						finish();
					}
					break;
				}				
				// Returning true consumes the down event, which is needed for the move and up
				// events to arrive here.
				return true;
			}
		});
	}

	/**
	 * Views are looked up once in onCreate and used by the listeners and callbacks.
	 */
	private Button _btnApplication,_btnSelectPicture,_btnMyJoke;
	private EditText _etJokeContent;
	private ImageView _ivBack;
	private TextView _tvTip;
}
