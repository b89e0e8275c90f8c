/*
 * Shows an animated GIF named by the "PicturePath" extra, a path relative to FileServerUrl. A
 * thumbnail at the same URL plus "_THUM.png" is shown first while ImageLoader downloads the full
 * file into a hidden ImageView, and the tip text shows the download percentage. When the download
 * completes, the tip and thumbnail are hidden, the GifImageView plays the file from ImageLoader's
 * disc cache, and a click on it closes the screen.
 */
package com.melvalia.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.evrinia.funny.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifImageView;

public class PictureViewGifActivity extends Activity
{
	private ImageView _ivThum;
	private ImageView _ivHide ;
	private TextView _tvTip ;
	private LinearLayout _llTip;
	// 定义GifImageView读取GIF
	private GifImageView _gifPicture;
	private String _PictureUrl ;
	/**
	 * Always two decimals and at least one integer digit, e.g. 7.5 becomes "7.50".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_picture_gifview);
		// 获取控件对象
		_gifPicture = (GifImageView)findViewById(R.id.gifPicture);
		_ivThum = (ImageView)findViewById(R.id.ivThum);
		_ivHide = (ImageView)findViewById(R.id.ivHide);
		_tvTip = (TextView)findViewById(R.id.tvTip);
		_llTip = (LinearLayout)findViewById(R.id.llTip);
		// 获取传入的图片路径
		_PictureUrl = this.getIntent().getStringExtra("PicturePath");
		// 显示缩略图
		ImageLoader.getInstance().displayImage(FunnyConfig.getInstance().FileServerUrl+_PictureUrl+"_THUM.png", _ivThum);
		// 显示GIF
		ImageLoader.getInstance().displayImage(FunnyConfig.getInstance().FileServerUrl+_PictureUrl, _ivHide,MainActivity.defaultOptions,new ImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) 
			{
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
			{
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) 
			{
				// 图片加载完毕后，隐藏细节，仅保留显示GifImageView。
				_llTip.setVisibility(View.GONE);
				_ivThum.setVisibility(View.GONE);
				// Reads the disc cache entry for the same full URL passed to displayImage above,
				// so both keys must be built the same way.
				_gifPicture.setImageURI(Uri.fromFile(new File( ImageLoader.getInstance().getDiscCache().get(FunnyConfig.getInstance().FileServerUrl+_PictureUrl).getPath() )));
				_gifPicture.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						PictureViewGifActivity.this.finish();
					}
				});
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) 
			{
			}},new ImageLoadingProgressListener(){
			@Override
			public void onProgressUpdate(String imageUri, View view,
					int current, int total) 
			{
				// Progress as a percent: 512 of 2048 gives 25.0, shown as "25.00%".
				float per = ((float)current)/total*100;
				String s = fnum.format(per);
				_tvTip.setTextSize(30);
				_tvTip.setText(s+"%");
			}
		});
	}
	@Override
	protected void onDestroy() 
	{
		_gifPicture.destroyDrawingCache();
		super.onDestroy();
	}
}
