package com.melvalia.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrinia.funny.R;

/**
 * 投稿图片: 标题与选择的图片
 */
public class PictureApplicationActivity extends Activity {

	private ImageView _ivSelectPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_picture_application_layout);

		_ivSelectPicture = (ImageView) findViewById(R.id.ivSelectPicture);
		// 从相册选择图片
		_ivSelectPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 0);
			}
		});
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			_ivSelectPicture.setImageURI(data.getData());
		}
	}
}
