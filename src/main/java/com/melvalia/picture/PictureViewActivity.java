/*
 * Shows one picture full screen from the local file path passed as the "PicturePath" extra,
 * decoding it into a bitmap and attaching PhotoViewAttacher for zoom and pan. A tap on the photo
 * closes the screen, and onDestroy releases the attacher.
 */
package com.melvalia.picture;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrinia.funny.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureViewActivity extends Activity
{
	private PhotoViewAttacher _mAttacher;
	private ImageView _ivPictureView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_picture_view);
		// 获取传入的图片路径
		String PicturePath = this.getIntent().getStringExtra("PicturePath");
		// 获取控件对象
		_ivPictureView = (ImageView)findViewById(R.id.ivPictureView);
		// 设置图片地址
		_ivPictureView.setImageBitmap(BitmapFactory.decodeFile(PicturePath));
		_mAttacher = new PhotoViewAttacher(_ivPictureView);
		 _mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	}

	@Override
	protected void onDestroy() 
	{
		_mAttacher.cleanup();
		super.onDestroy();
	}

	// 监听器，监听到图片点击时结束本Activity。
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
	{
		@Override
		public void onPhotoTap(View view, float x, float y) 
		{
			PictureViewActivity.this.finish();
		}

	}
}
