/*
 * An in-app browser screen with a title bar, a progress readout, and reload, back and forward
 * buttons. onCreate takes the start address and an optional title bar color from the launching
 * intent, then initData wires the WebView clients and button listeners and loads the page.
 * Intercepted link clicks are counted in countFlag and countURL. The back and forward buttons use
 * these counts to step through history or close the activity.
 */
package com.quamelia.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.quamelia.R;

public class WebViewActivity extends Activity {

	/**
	 * Default start address, replaced in onCreate when the intent carries an "address" extra.
	 */
	private String URL = "http://portal.example/interface/signin/signin.jsp?agentid=50600";
	private WebView webView;
	private String tvBackgroundColor;
	private TextView tvTitle;
	private TextView tvBorwsePro = null;
	private ProgressBar pbBorwsePro = null;
	private ImageView ivReload;
	private ImageView ivGoBack, ivGoForward;
	/**
	 * Back steps the back button may still take inside the WebView. It rises on each intercepted
	 * link and valid forward press and falls on each back press; at zero, back closes the
	 * activity.
	 */
	private int countFlag = 0;
	/**
	 * Total links loaded through shouldOverrideUrlLoading. It caps countFlag so forward presses
	 * cannot raise it past the number of pages opened.
	 */
	private int countURL = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quamelia_webview);
		webView = (WebView) findViewById(R.id.webView);
		Intent intent = this.getIntent();
		if(intent.getStringExtra("address") != null){
			URL = intent.getStringExtra("address");
		}
		tvBackgroundColor = intent.getStringExtra("TitleBackgroundColor");
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		if(tvBackgroundColor != null && !tvBackgroundColor.isEmpty()){
			LinearLayout llTitle = (LinearLayout)findViewById(R.id.id_home_title_bar);
			llTitle.setBackgroundColor(Color.parseColor(tvBackgroundColor));
		}
		initData();
	}

	@SuppressLint("JavascriptInterface")
	private void initData() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				// tel: links open the dialer instead, then goBack runs on the WebView and the
				// counters stay unchanged.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
					view.goBack();
				} else {
					// 以taobao开头的链接不在此加载
					if (url.indexOf("taobao") != 0) {
						view.loadUrl(url);
						countFlag++;
						countURL++;
						// 已在此加载，WebView不再加载一次
						result = true;
					}
				}
				return result;
			}
			
			@Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
			}
			
		});
		tvBorwsePro = (TextView) findViewById(R.id.tvBorwsePro);
		pbBorwsePro = (ProgressBar) findViewById(R.id.pbBorwsePro);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				tvTitle.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the percent label and bar are hidden. Below it both are shown with the
				// value, e.g. 45 shows "45%".
				if (progress >= 100) {
					tvBorwsePro.setVisibility(View.GONE);
					pbBorwsePro.setVisibility(View.GONE);
				} else {
					tvBorwsePro.setVisibility(View.VISIBLE);
					pbBorwsePro.setVisibility(View.VISIBLE);
					tvBorwsePro.setText(String.valueOf(progress) + "%");
				}
			}
		});
		webView.loadUrl(URL);
		/************ 重新加载button ***********/
		ivReload = (ImageView) findViewById(R.id.ivReload);
		ivReload.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下
					ivReload.setBackgroundColor(Color.rgb(60, 60, 60));
					break;
				case MotionEvent.ACTION_UP:
					// 抬起
					ivReload.setBackgroundColor(Color.rgb(0, 0, 0));
					// 判断是不是在触发范围内
					if (event.getX() < 0 || event.getY() < 0
							|| event.getX() > ivReload.getWidth()
							|| event.getY() > ivReload.getHeight()) {
						// 不是
					} else {
						// 是
						webView.reload();
					}
					break;
				}
				return true;
			}
		});
		
		/*** Go Back & Go Forward ***/
		ivGoBack = (ImageView)findViewById(R.id.ivGoBack);
		ivGoForward = (ImageView)findViewById(R.id.ivGoForward);
		ivGoBack.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:{
						ivGoBack.setBackgroundColor(Color.rgb(60, 60, 60));
						break;
					}
					case MotionEvent.ACTION_UP:{
						ivGoBack.setBackgroundColor(Color.rgb(0, 0, 0));
						// 判断是不是在触发范围内
						if (event.getX() < 0 || event.getY() < 0
							|| event.getX() > ivGoBack.getWidth()
							|| event.getY() > ivGoBack.getHeight()) {
							// 不是
						} else {
							// 是
							if(countFlag > 0){
								webView.goBack();
								countFlag--;
								ivGoForward.setImageResource(R.drawable.quamelia_webview_arr_right);
							}else{
								ivGoForward.setImageResource(R.drawable.quamelia_webview_arr_right);
								WebViewActivity.this.finish();
							}
						}
						break;
					}
					default: break;
				}
				return true;
			}
		});
		ivGoForward.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:{
						ivGoForward.setBackgroundColor(Color.rgb(60, 60, 60));
						break;
					}
					case MotionEvent.ACTION_UP:{
						// 判断是不是在触发范围内
						if (event.getX() < 0 || event.getY() < 0
								|| event.getX() > ivGoForward.getWidth()
								|| event.getY() > ivGoForward.getHeight()) {
							// 不是
						} else {
							// goForward runs on every in-bounds release, but countFlag grows only
							// while below countURL. For example, after three links and one back
							// step it returns from 2 to 3 and stays there.
							webView.goForward();
							if(countFlag < countURL){
								countFlag++;
							}
						}
						ivGoForward.setBackgroundColor(Color.rgb(0, 0, 0));
						break;
					}
					default: break;
				}
				return true;
			}
		});
	}

}
