/*
 * Lets the user edit a nickname and head image and save them to the server, first registering an
 * account when a non-empty OpenID arrives in the launching intent. onCreate fills the fields from
 * stored FunnyConfig values or from the intent's NickName and HeadImgUrl extras, then wires the
 * save, logout, back and head-image listeners. On save, a non-empty OpenID posts a registration on
 * a background thread; success stores the new AccountID, clears OpenID and reruns the save
 * handler, which then uploads the shown image as Base64 JPEG with the nickname. Choosing an image
 * chains activity results: a camera or gallery result goes to a crop activity, whose bitmap
 * replaces the head image.
 */
package com.melvalia.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quamelia.util.device.AndroidSize;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.net.NetHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends Activity {

	/**
	 * Name of the file the camera writes into the external storage root; the camera branch of
	 * onActivityResult rebuilds the same path to read it back.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Request codes let onActivityResult tell apart the three startActivityForResult callers:
	 * gallery pick (0), camera capture (1) and crop (2).
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * Order matters: index 0 is the camera, 1 the built-in avatars and 2 the gallery, matching the
	 * which cases in showDialog.
	 */
	private String[] items = new String[] { "拍照", "系统头像", "选择本地图片" };

	/**
	 * Read from the edit text on each save; the network callbacks store this field, so they keep
	 * the value that was sent.
	 */
	private String NickName;
	/**
	 * Non-empty means save must register first; it is set to null after a successful registration
	 * so the rerun of the save handler takes the upload path.
	 */
	private String OpenID;

	private EditText _etNickName;

	private ImageView _ivHeadImg;
	private ImageView _ivBack;

	private LinearLayout _llHeadImg;

	private Button _btnSaveUserInfo;
	private Button _btnLoginOut;

	private TextView _tvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_edituserinfo);

		Intent intent = getIntent();
		this.OpenID = intent.getStringExtra("OpenID");

		_ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);
		_etNickName = (EditText) findViewById(R.id.etNickName);

		// No OpenID means an existing account: the stored head image path is appended to the file
		// server URL, and the stored nickname is shown.
		if (this.OpenID == null || this.OpenID.equals("")) {
			ImageLoader.getInstance().displayImage(
					FunnyConfig.getInstance().FileServerUrl
							+ FunnyConfig.getInstance().getUserHeadImg(MainActivity.context),
					_ivHeadImg);
			_etNickName.setText(FunnyConfig.getInstance().getUserNickName(MainActivity.context));
		} else {
			String qqNickName = intent.getStringExtra("NickName");
			String qqHeadImgUrl = intent.getStringExtra("HeadImgUrl");

			_etNickName.setText(qqNickName);
			ImageLoader.getInstance().displayImage(qqHeadImgUrl, _ivHeadImg);
		}

		_tvTip = (TextView) findViewById(R.id.tvTip);
		// The tip row stays collapsed at zero height until an error sets text and expands it to
		// 40dp.
		_tvTip.setHeight(0);

		_btnSaveUserInfo = (Button) findViewById(R.id.btnSaveUserInfo);
		_btnSaveUserInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressWarnings("deprecation")
			@SuppressLint({ "NewApi", "ShowToast" })
			public void onClick(View v) {
				if (!NetHelper.getInstance().isNetwork(MainActivity.context)) {
					Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500).show();
					return;
				}

				NickName = _etNickName.getText().toString();

				// An empty nickname blocks both registration and upload; a non-empty one also
				// collapses any earlier tip.
				if (NickName.equals("")) {
					_tvTip.setText("昵称不能为空");
					_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
					return;
				} else {
					_tvTip.setText("");
					_tvTip.setHeight(0);
				}

				if (OpenID != null && !OpenID.equals("")) {
					final List<NameValuePair> urlParamMap = new ArrayList<NameValuePair>();

					BasicNameValuePair accountBNVP = new BasicNameValuePair("Account", OpenID);
					BasicNameValuePair passwordBNVP = new BasicNameValuePair("Password", "YOUR_PASSWORD");
					BasicNameValuePair nickNameBNVP = new BasicNameValuePair("NickName", NickName);

					urlParamMap.add(accountBNVP);
					urlParamMap.add(passwordBNVP);
					urlParamMap.add(nickNameBNVP);

					// The button is disabled while the request runs so repeated taps cannot send
					// duplicates; every result branch below re-enables it.
					_btnSaveUserInfo.setText("正在保存...");
					_btnSaveUserInfo.setEnabled(false);

					// 注册在后台线程请求, 结果回到界面线程处理
					new Thread() {
						public void run() {
							// httpPost blocks, so it runs off the main thread; the result is
							// handed to runOnUiThread because the views may only be touched there.
							final String result = NetHelper.getInstance().httpPost(urlParamMap,
									FunnyConfig.getInstance().RegisterUserAccount);
							runOnUiThread(new Runnable() {
								public void run() {
									// The response is unescaped before parsing, so the JSON parser
									// sees plain text.
									String rResult = JScript.getInstance().unescape(result);
									_btnSaveUserInfo.setText("保 存");
									_btnSaveUserInfo.setEnabled(true);

									// 得到服务器返回的标记位字符串
									try {
										JSONObject rJSON = new JSONObject(rResult);
										// 获取判断结果
										int status = Integer.parseInt(rJSON.getString("Status"));
										// 对结果分不同情况处理
										switch (status) {
										// Status 1 means the account was created: the returned
										// AccountID, the nickname, a score of "0" and the default
										// head image URL are stored as the current user.
										case 1:
											JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
											FunnyConfig.getInstance().setUserAccountID(MainActivity.context, dJSON.getString("AccountID"));
											FunnyConfig.getInstance().setUserNickName(MainActivity.context, NickName);
											FunnyConfig.getInstance().setUserScore(MainActivity.context, "0");
											FunnyConfig.getInstance().setUserHeadImg(MainActivity.context,
													FunnyConfig.getInstance().UserHeadImgDefaultUrl);
											// 已注册: 再走一次保存, 以新账号上传资料
											OpenID = null;
											// Reruns this same handler with OpenID now null, so it
											// rereads the nickname and falls through to the upload
											// path under the new AccountID.
											onClick(v);
											break;
										// 10101 and 10102 are server status codes for a taken user
										// name and a taken nickname; return only leaves this
										// Runnable.
										case 10101:
											_tvTip.setText("用户名已存在");
											_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
											return;
										case 10102:
											_tvTip.setText("昵称已被占用");
											_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
											return;
										default:
											_tvTip.setText("注册失败");
											_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Unparseable JSON or a missing Status or Data key is
										// reported like any other registration failure.
										_tvTip.setText("注册失败");
										_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
									}
								}
							});
						}
					}.start();
					// Stops the upload from also running in the same click; it runs only through
					// the rerun after registration succeeds.
					return;
				}

				// The drawing cache captures whatever the ImageView shows, whether it came from a
				// URL, the crop result or a built-in avatar; it is disabled again once the bytes
				// are copied.
				_ivHeadImg.setDrawingCacheEnabled(true);
				Bitmap bmpHeadImg = _ivHeadImg.getDrawingCache();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmpHeadImg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] buffer = baos.toByteArray();
				_ivHeadImg.setDrawingCacheEnabled(false);
				// Base64.DEFAULT output contains line breaks, and the whole string goes into the
				// HeadImg form field.
				String headImg = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);

				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Sends HeadImg, NickName and the stored UserAccountID as form parameters to the
				// UpdateUserInfo URL.
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams rps = new RequestParams();
				rps.put("HeadImg", headImg);
				rps.add("NickName", NickName);
				rps.add("UserAccountID", FunnyConfig.getInstance().getUserAccountID(MainActivity.context));

				_btnSaveUserInfo.setText("正在保存...");
				_btnSaveUserInfo.setEnabled(false);

				client.post(FunnyConfig.getInstance().UpdateUserInfo, rps, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						response = JScript.getInstance().unescape(response);

						try {
							JSONObject rJSON = new JSONObject(response);
							// 获取判断结果
							int status = Integer.parseInt(rJSON.getString("Status"));
							// 对结果分不同情况处理
							switch (status) {
							// On status 1, the nickname and the head image path returned by the
							// server in Data become the stored user values, and the screen closes.
							case 1:
								JSONObject dJSON = new JSONObject(rJSON.getString("Data"));
								FunnyConfig.getInstance().setUserNickName(MainActivity.context, NickName);
								FunnyConfig.getInstance().setUserHeadImg(MainActivity.context,
										dJSON.getString("HeadImg"));
								finish();
								break;
							case 10102:
								_tvTip.setText("昵称已被占用");
								_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
								break;
							default:
								_tvTip.setText("保存失败");
								_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
								break;
							}
						} catch (JSONException e) {
							// A parse failure only logs; the button is still re-enabled below.
							e.printStackTrace();
						}

						// Runs after every status branch, including after finish().
						_btnSaveUserInfo.setText("保 存");
						_btnSaveUserInfo.setEnabled(true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error,
							String content) {
						super.onFailure(statusCode, headers, error, content);

						// Transport or HTTP errors show a tip and restore the button, so the user
						// can retry.
						_tvTip.setText("注册失败");
						_tvTip.setHeight(AndroidSize.getInstance().Dp2Px(MainActivity.context, 40));
						_btnSaveUserInfo.setText("保 存");
						_btnSaveUserInfo.setEnabled(true);
					}

				});
			}
		});

		_btnLoginOut = (Button) findViewById(R.id.btnLoginOut);
		_btnLoginOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out clears the stored account ID, then closes this screen.
				FunnyConfig.getInstance().setUserAccountID(MainActivity.context, null);
				finish();
			}

		});

		_ivBack = (ImageView) findViewById(R.id.ivBack);
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			// Tracks whether the finger is still over the view; only a release while it is true
			// closes the screen.
			private boolean IsUp = true;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					IsUp = true;
					break;
				case MotionEvent.ACTION_MOVE:
					// Leaving the bounds cancels the press: with a width of 100, a move to x = 120
					// restores white and sets IsUp false, so the later UP does nothing; x below 5
					// also counts as outside.
					if (event.getX() > v.getWidth() || event.getX() < 5 || event.getY() > v.getHeight()
							|| event.getY() < 0) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					} else {
						IsUp = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (IsUp) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						finish();
					}
					break;
				}
				// Returning true consumes DOWN, so the view keeps receiving the MOVE and UP events
				// this logic needs.
				return true;
			}
		});

		_llHeadImg = (LinearLayout) findViewById(R.id.llHeadImg);
		_llHeadImg.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					break;
				case MotionEvent.ACTION_UP:
					// Alpha 0 restores a transparent background after the grey press highlight.
					v.setBackgroundColor(Color.argb(0, 255, 255, 255));
					showDialog();

					break;
				}
				return true;
			}

		});

	}

	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT is set only when storage is mounted; the camera result branch
					// checks the same condition before reading the file.
					if (hasSdcard()) {
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
					}

					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

					break;
				case 1:

					// The builder's prevImageView holds the chosen avatar; confirming copies its
					// drawable into the head image, and a null choice leaves it unchanged.
					final SelectPhotoDialog.Builder builder = new SelectPhotoDialog.Builder(
							EditUserInfoActivity.this);
					builder.setMessage("这个就是自定义的提示框");
					builder.setTitle("选择头像");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (builder.prevImageView != null) {

								// 把View设置回不透明
								builder.prevImageView.setAlpha(255);
								_ivHeadImg.setImageDrawable(builder.prevImageView.getDrawable());
							}
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;

				case 2:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*");
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);

					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

					break;
				default:
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			// The camera and gallery results both feed startPhotoZoom, and the crop result is then
			// displayed, so one pick runs through two activity results.
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (hasSdcard()) {
					// Same path the camera intent wrote to, built from the storage root and
					// IMAGE_FILE_NAME.
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(MainActivity.context, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// The crop activity can return without data; only a present intent is read.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a 1:1 crop scaled to 320 x 320 pixels; return-data true puts
		// the bitmap in the extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 把裁剪之后的图片数据显示到头像上
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// A result without extras leaves the current head image as it is.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			_ivHeadImg.setImageDrawable(drawable);
		}
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	public static boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts as available; any other state, such as read-only mounting,
		// returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
