// Stand-in for the SSJJ ad SDK's SsjjOffersView: the offer wall screen, a bar with back, reload
// and close over a WebView that shows a page without offers (there is no offer server).
package com.melvalia.ad.ssjj.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SsjjOffersView extends LinearLayout {
	View closeButton;
	View backButton;
	View loadingHint;
	View loadingView;
	DialogInterface.OnDismissListener dismissListener;
	OffersWebView webView;
	String currentUrl;
	String startUrl = "about:blank";

	public SsjjOffersView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		NavClickListener nav = new NavClickListener(this);
		LinearLayout bar = new LinearLayout(context);
		backButton = addButton(bar, "返回", nav);
		backButton.setVisibility(INVISIBLE);
		TextView title = new TextView(context);
		title.setText("积分墙");
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addButton(bar, "刷新", new ReloadClickListener(this));
		closeButton = addButton(bar, "关闭", nav);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout frame = new FrameLayout(context);
		webView = new OffersWebView(context);
		webView.setWebChromeClient(new OffersChromeClient(this));
		webView.setWebViewClient(new OffersWebViewClient(this));
		frame.addView(webView);
		loadingView = new ProgressBar(context);
		frame.addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TextView hint = new TextView(context);
		hint.setText("正在加载...");
		loadingHint = hint;
		frame.addView(hint, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		webView.loadDataWithBaseURL(startUrl, "<p>暂无可做的任务</p>", "text/html", "utf-8", startUrl);
	}

	private View addButton(LinearLayout bar, String text, OnClickListener l) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(l);
		bar.addView(button);
		return button;
	}

	/** 顶部画一条加载进度 */
	static class OffersWebView extends WebView {
		private int progress = 100;
		private final Paint paint = new Paint();

		OffersWebView(Context context) {
			super(context);
			paint.setColor(0xFF31A5CF);
		}

		void updateProgress(int progress) {
			this.progress = progress;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (progress < 100) {
				canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * progress / 100, getScrollY() + 6, paint);
			}
		}
	}
}
