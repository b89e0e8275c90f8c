/*
 * Shows one shop item (name, picture and required score taken from the launching intent) next to
 * the user's stored score, and sends the user's mobile and address to the shop-exchange endpoint.
 * onCreate reads the extras before InitEvents, because InitEvents puts those values straight into
 * the views. When the reply has Status 1, the server-reported DiffAdScore is deducted through
 * SsjjOffersManager and the screen closes. Any other reply, or a network failure, shows a toast
 * and makes the button usable again. The back image acts as a button by tracking the touch itself.
 */
package com.melvalia.score;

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

import com.melvalia.ad.ADSSJJ;
import com.melvalia.ad.ssjj.offers.SsjjOffersManager;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quamelia.util.encoded.JScript;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换商店
 * 
 */
public class ExchangeShopActivity extends Activity {
	private String _shop;
	private int _shopPictureRes;
	private int _score;
	private ImageView _ivShopPicture;
	private TextView _tvShop;
	private TextView _tvNeedScore;
	private TextView _tvMyScore;
	private Button _btnExchange;
	private ImageView _ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.funny_score_exchangeshop_layout);

		Intent i = getIntent();
		_shop = i.getStringExtra("Shop");
		// If the "Score" extra is missing, 10000000 is used. The value is only displayed as the
		// needed score and is never sent with the request.
		_score = i.getIntExtra("Score", 10000000);
		_shopPictureRes = i.getIntExtra("ShopPictureRes", 0);

		// Must run after setContentView, since every view it wires is looked up with findViewById.
		InitEvents();
	}

	private void InitEvents() {
		_btnExchange = (Button) findViewById(R.id.btnExchange);
		_btnExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText etMobile = (EditText) findViewById(R.id.etMobile);
				EditText etAddress = (EditText) findViewById(R.id.etAddress);

				String mobile = etMobile.getText().toString();
				String address = etAddress.getText().toString();

				// The mobile number must be exactly 11 characters, so a 10- or 12-character entry
				// is rejected before any request. The null test never fires, because toString on
				// the edit text's content gives a string.
				if (mobile == null || mobile.length() != 11) {
					Toast.makeText(MainActivity.context, "请填写正确的手机号码",
							1500).show();
					return;
				}

				// The address only needs at least 11 characters. Any content of that length
				// passes.
				if (address == null || address.length() < 11) {
					Toast.makeText(MainActivity.context, "请填写正确的地址",
							1500).show();
					return;
				}

				// The button is disabled so repeated taps cannot post duplicate exchanges while a
				// request is pending. Both callbacks restore it.
				_btnExchange.setEnabled(false);
				_btnExchange.setText("正在兑换，请稍等...");

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams rps = new RequestParams();
				rps.add("Shop", _shop);
				rps.add("UserAccountID", FunnyConfig.getInstance()
						.getUserAccountID(MainActivity.context));
				rps.add("Mobile", mobile);
				rps.add("Address", address);

				// Posted as form fields: item name, account ID, mobile and address.
				client.post(FunnyConfig.getInstance().ShopExchange, rps,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								// The reply is unescaped before parsing. It is expected to be a
								// JSON object with a "Status" field and a "Data" field.
								String Result = JScript.getInstance().unescape(
										content);

								JSONObject rJSON;
								try {
									rJSON = new JSONObject(Result);
									int status = Integer.parseInt(rJSON
											.getString("Status"));
									// Data is read as text and parsed again into its own object.
									JSONObject dJSON = new JSONObject(rJSON
											.getString("Data"));
									switch (status) {
									case 1:
										// 兑换成功，扣除积分
										String diffAdScoreString = dJSON
												.getString("DiffAdScore");
										// The negated value removes points. For example, a
										// DiffAdScore of "500" becomes changePoints(-500, ...),
										// which reports back through the shared listener.
										SsjjOffersManager.changePoints(-Integer
												.parseInt(diffAdScoreString),
												ADSSJJ.onPointsChangeListener);
										Toast.makeText(MainActivity.context,
												"兑换成功，我们会在一个工作日内联系您！",
												Toast.LENGTH_LONG).show();

										ExchangeShopActivity.this.finish();
										break;
									default:
										Toast.makeText(MainActivity.context,
												"出错啦，555...", 1500).show();
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Reached after success, after any other status and after a
								// JSONException, so the button is restored in each of those paths.
								_btnExchange.setEnabled(true);
								_btnExchange.setText("确认兑换");
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable error,
									String rContent) {
								Toast.makeText(MainActivity.context,
										"出错啦，555...", 1500).show();
								_btnExchange.setEnabled(true);
								_btnExchange.setText("确认兑换");
							}
						});
			}
		});

		_ivShopPicture = (ImageView) findViewById(R.id.ivShopPicture);
		_ivShopPicture.setImageResource(_shopPictureRes);

		_tvShop = (TextView) findViewById(R.id.tvShop);
		_tvShop.setText(_shop);

		_tvNeedScore = (TextView) findViewById(R.id.tvNeedScore);
		_tvNeedScore.setText("需要积分 ：" + String.valueOf(_score));

		_tvMyScore = (TextView) findViewById(R.id.tvMyScore);
		_tvMyScore.setText("您的积分 ："
				+ FunnyConfig.getInstance().getUserScore(MainActivity.context));

		_ivBack = (ImageView) findViewById(R.id.ivBack);
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			// Records whether the finger is still over the image, so that lifting it outside does
			// not close the screen.
			private boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					IsUp = true;
					break;
				case MotionEvent.ACTION_MOVE:
					// A horizontal position above the width or below 5 counts as outside. The left
					// edge therefore has a 5-pixel margin, while the top edge uses 0.
					if (event.getX() > v.getWidth() || event.getX() < 5) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					} else if (event.getY() > v.getHeight()
							|| event.getY() < 0) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					} else {
						IsUp = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// The screen closes only if the last move left the finger inside.
					if (IsUp) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						ExchangeShopActivity.this.finish();
					}
					break;
				}
				// Returning true claims the whole gesture, which is what lets the MOVE and UP
				// events reach this listener.
				return true;
			}
		});
	}
}
