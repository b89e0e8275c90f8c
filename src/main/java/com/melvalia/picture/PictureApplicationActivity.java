/*
 * Lets the user pick an image from a content provider, type a title and post both to the
 * picture-submission endpoint. The picked image is read fully into memory and shown in the picker
 * view. upload() checks the network, the title and the image in that order, then sends the account
 * ID, the title and Base64 image text in an asynchronous POST. Only unescaped JSON with Status 1
 * counts as success and closes the screen; any other outcome shows a failure toast and enables the
 * upload button again.
 */
package com.melvalia.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrinia.funny.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.io.FileHelper;
import com.quamelia.util.net.NetHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 投稿图片: 标题与选择的图片
 */
public class PictureApplicationActivity extends Activity {

	private ImageView _ivSelectPicture, _ivUploadPictire;
	private EditText _etTitle;
	/** 选中的图片文件的内容, 还没有选时为 null */
	private byte[] _Picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_picture_application_layout);

		_etTitle = (EditText) findViewById(R.id.etTitle);
		_ivSelectPicture = (ImageView) findViewById(R.id.ivSelectPicture);
		// 从相册选择图片
		_ivSelectPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// onActivityResult does not check request code 0, so any OK result with data is
				// taken as the picked image.
				startActivityForResult(intent, 0);
			}
		});
		_ivUploadPictire = (ImageView) findViewById(R.id.ivUploadPictire);
		_ivUploadPictire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 标题与图片(Base64)随账号发到 ApplicationPicture, 成功后关闭 */
	private void upload() {
		if (!NetHelper.getInstance().isNetwork(MainActivity.context)) {
			Toast.makeText(MainActivity.context, "网络不给力，请检查网络", 1500).show();
			return;
		}
		String title = _etTitle.getText().toString();
		// An empty title is rejected, but a title of only spaces passes.
		if (title.equals("")) {
			Toast.makeText(MainActivity.context, "图片标题不能为空", 1500).show();
			return;
		}
		if (_Picture == null) {
			Toast.makeText(MainActivity.context, "请先选择图片", 1500).show();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rps = new RequestParams();
		rps.add("UserAccountID", FunnyConfig.getInstance().getUserAccountID(MainActivity.context));
		rps.add("Title", title);
		// Base64.DEFAULT wraps the text with line breaks every 76 characters.
		rps.put("Picture", Base64.encodeToString(_Picture, 0, _Picture.length, Base64.DEFAULT));
		// 上传期间不能再点, 失败后恢复
		_ivUploadPictire.setEnabled(false);
		client.post(FunnyConfig.getInstance().ApplicationPicture, rps, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String r) {
				try {
					// The text is unescaped before parsing. A parse error or a missing or
					// non-numeric Status falls through to the failure toast below.
					JSONObject rJSON = new JSONObject(JScript.getInstance().unescape(r));
					if (Integer.parseInt(rJSON.getString("Status")) == 1) {
						Toast.makeText(MainActivity.context, "投稿成功，等待审核", 1500).show();
						// Returns so that the failure toast and the re-enable below run only when
						// Status is not 1.
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(MainActivity.context, "很抱歉，投稿失败，5555。。。", 1500).show();
				_ivUploadPictire.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
				Toast.makeText(MainActivity.context, "很抱歉，投稿失败，5555。。。", 1500).show();
				_ivUploadPictire.setEnabled(true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and results without a URI are ignored, and the earlier choice is kept.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// Reads the whole file into memory. If reading throws, _Picture keeps its earlier
				// value and the toast below is shown.
				_Picture = FileHelper.getInstance().readBytes(getContentResolver().openInputStream(data.getData()));
				_ivSelectPicture.setImageBitmap(BitmapFactory.decodeByteArray(_Picture, 0, _Picture.length));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.context, "图片读取失败，请重新选择", 1500).show();
			}
		}
	}
}
