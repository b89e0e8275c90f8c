/*
 * Shows an exit confirmation that can embed an ad view. One static ad view is created with preload
 * type 8 and replaced when a different Context asks for it. show() falls back to a plain
 * AlertDialog when the view has no loaded ad. Otherwise it uses a landscape AdsDialog with side
 * text and stacked buttons, or a portrait AlertDialog holding the ad. Every path reports the
 * user's choice through OnExitScreenListener.
 */
package com.melvalia.ad.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.ad.ssjj.offers.OfferManager;
import com.melvalia.ad.ftnn.util.AdConfig;
import com.melvalia.ad.ftnn.util.DisplayUtil;
import com.melvalia.ad.ftnn.util.ScreenUtil;

/**
 * 退出屏显示管理
 *
 */
public final class SsjjExitScreenManager {

	/**
	 * Shared by every dialog; preLoad creates it and swaps it when the Context changes.
	 */
	static SsjjAdsView adsView = null;
	private static OnSsjjAdsClickListener clickListener = null;
	/**
	 * 在调用show之前调用本方法可以提前预加载广告
	 * @param context
	 */
	public static void preLoad(Context context) {
		preLoad(context, null);
	}
	
	protected static void setClickListener(OnSsjjAdsClickListener clickListener) {
		SsjjExitScreenManager.clickListener = clickListener;
	}
	
	private static Button createButton(Context context, String s) {
		// The params give every button an equal weight, and the text size is given in pixels.
		Button button  = new TranslatedButton(context);
		button.setLineSpacing(0.0F, 0.9F);
		button.setText(s);
		button.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparams.weight = 1.0F;
        button.setLayoutParams(layoutparams);
        // Text size and padding are scaled pixels, so DisplayUtil must be initialised first, as
        // showH does before calling this.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scale(16));
        // Three scaled pixels are added to the existing side padding; the top gets eight and the
        // bottom none.
        button.setPadding(button.getPaddingLeft() + DisplayUtil.scale(3), DisplayUtil.scale(8), button.getPaddingRight() + DisplayUtil.scale(3), 0);
		return button;
	}
	
	/**
	 * Contexts are compared by identity, so a new Activity always gets a fresh view and a fresh
	 * load.
	 */
	public static void preLoad(Context context, OnSsjjAdsPreLoadListener l) {
		
		if (adsView == null) {
			adsView = getSsjjAdsViewForExitScreen(context, l);
		}else {
			if (adsView.getContext() != context) {
				adsView = getSsjjAdsViewForExitScreen(context, l);
			}
		}
	}
	

	/**
	 * 显示退出屏，使用默认文案
	 * @param context
	 * @param l
	 */
	public static void show(Context context, final OnExitScreenListener l) {
		show(context, l, "您确定退出么？", "退出", "取消");
	}
	

	public static void show(Context context, final OnExitScreenListener l, String tip, String ok, String cancel) {
		// preLoad runs first so adsView exists; a view whose ads have not loaded yet still leads
		// to the plain dialog.
		preLoad(context);
		if (adsView == null || !adsView.isLoaded()) {
			// 完全没有广告了，弹普通对话框
			showNoAds(context, l, tip, ok, cancel);
			return;
		}
		AdConfig adconfig = ScreenUtil.getScreenSize(context);
		int width = adconfig.width;
		int height = adconfig.height;
		// Only a strictly wider screen counts as landscape; a square screen gets the portrait
		// dialog.
		if (width > height) {
			// 横屏，弹横的exit screen
			showH(context, l, tip, ok, cancel);
		}else {
			// 竖屏，弹竖的exit screen
			showV(context, l, tip, ok, cancel);
		}
		
	}
	
	/**
	 * Builds a row of a 40-pixel-scaled tip column, the ad frame and a column with cancel above
	 * ok. The row is the screen height minus a scaled 120, and that same height goes to
	 * FixedHeightFilter for landscape screens. The click listener and adsView.show() are set
	 * before the dialog is shown.
	 */
	public static void showH(Context context, final OnExitScreenListener l, String tip, String ok, String cancel) {
		final AdsDialog dlg = new AdsDialog(context);
		dlg.setCancelable(true);
		dlg.setContentPadding(0);
		dlg.setBackgroundColor(0xcf000000);
		dlg.setDimColor(0x5f000000);
		
		dlg.setOnDismissListener(new ExitDismissListener());
		dlg.setOnCancelListener(new SimpleCancelListener(l));
		
		DisplayUtil.init(context);
		
		FrameLayout frameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(params);
		
		frameLayout.addView(adsView);

		FrameLayout.LayoutParams adsviewparams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		AdConfig config = ScreenUtil.getScreenSize(context);
		int expectedHeight = config.height - DisplayUtil.scale(120); 
		// Checked again because showH is public and may be called without the orientation test in
		// show().
		if (config.width > config.height) {
			adsView.setScaleTypeInternal(ScaleType.CENTER_INSIDE);
			adsView.setImageProcessor(new FixedHeightFilter(expectedHeight));
		}

		adsviewparams.gravity = Gravity.CENTER;
		adsView.setLayoutParams(adsviewparams);

		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER);
		root.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameparams.height = expectedHeight;
		root.setLayoutParams(frameparams);
		
        LinearLayout.LayoutParams linearparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView1 = new TranslatedTextView(context);
        linearparams1.width = DisplayUtil.scale(40);
        textView1.setLayoutParams(linearparams1);
		textView1.setGravity(Gravity.CENTER);
		textView1.setText(tip + "");
		textView1.setLineSpacing(0.0F, 0.9F);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scale(20));
        textView1.setPadding(0, DisplayUtil.scale(8), 0, 0);
        textView1.setTextColor(0xFF31A5CF);
        
        LinearLayout cmlayout = new LinearLayout(context);
        cmlayout.setGravity(Gravity.CENTER);
        cmlayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cmlayout.setLayoutParams(linearparams2);
		
		Button ok_btn = createButton(context, ok);
		Button cancel_btn = createButton(context, cancel);
		

		cmlayout.addView(cancel_btn);
		cmlayout.addView(ok_btn);
		
		cancel_btn.setOnClickListener(new DismissCancelClickListener(dlg, l));
		ok_btn.setOnClickListener(new DismissExitClickListener(dlg, l));
		
        root.addView(textView1);
        root.addView(frameLayout);
        root.addView(cmlayout);
        
        dlg.setContentView(root);
        dlg.getHeaderView().setVisibility(View.GONE);
        adsView.setClickListener(clickListener);
		adsView.show();
		dlg.show();
		
	}
	
    /**
     * Uses the dark device theme from Honeycomb on. The tip is the title and also the message,
     * padded with blank lines above and below.
     */
    @SuppressLint("NewApi")
	public static void showNoAds(final Context context, final OnExitScreenListener l, String tip, String okText, String cancelText) {

    	android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            builder = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else
        {
            builder = new android.app.AlertDialog.Builder(context);
        }
        builder.setTitle("" + tip);
        builder.setMessage("\n" + tip + "\n");
        builder.setPositiveButton("" + okText, new ExitConfirmClickListener(l));
        builder.setNegativeButton("" + cancelText, new ExitCancelClickListener(l));
        builder.setOnCancelListener(new ExitDialogCancelListener(l));
        builder.create().show();
	}

    /**
     * The portrait dialog has the ad frame as its content. A landscape screen, reached only by
     * calling this directly, gets CENTER_INSIDE scaling and a HeightLimitFilter built from the
     * screen size.
     */
    @SuppressLint("NewApi")
	public static void showV(final Context context, final OnExitScreenListener l, String tip, String okText, String cancelText) {
    	
    	android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            builder = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else
        {
            builder = new android.app.AlertDialog.Builder(context);
        }
        
        builder.setTitle("" + tip);
        
        builder.setPositiveButton("" + okText, new ExitClickListener(l));
        builder.setNegativeButton("" + cancelText, new VerticalCancelClickListener(l));
        builder.setOnCancelListener(new ExitCancelListener(l));
        
        DisplayUtil.init(context);
        
		FrameLayout frameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(params);
		
		frameLayout.addView(adsView);

		FrameLayout.LayoutParams adsviewparams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		AdConfig config = ScreenUtil.getScreenSize(context);
		if (config.width > config.height) {
			adsView.setScaleTypeInternal(ScaleType.CENTER_INSIDE);
			adsView.setImageProcessor(new HeightLimitFilter(config));
		}
		
		adsviewparams.gravity = Gravity.CENTER;
		adsView.setLayoutParams(adsviewparams);
        
        builder.setView(frameLayout);
        
        adsView.setClickListener(clickListener);
		adsView.show();
        builder.create().show();
	}
    
    /**
     * Puts each character on its own line: "ab" becomes "a\nb\n". Null or empty input gives an
     * empty buffer.
     */
    static StringBuffer toLines(final CharSequence str)
    {
        StringBuffer stringbuffer = new StringBuffer();
        if (str != null && str.length() > 0) {
            int length = str.length();
            for (int k = 0; k < length; k++) {
                stringbuffer.append(str.charAt(k) + "\n");
            }
        }
        return stringbuffer;
    }
    
	public static SsjjAdsView getSsjjAdsViewForExitScreen(Context context, OnSsjjAdsPreLoadListener l) {
    	// OfferManager is initialised before the view is built and starts loading. Type 8 is not
    	// 3, so applyScaleType will not force FIT_XY.
    	OfferManager.init(context);
		final SsjjAdsView adsView = new ExitScreenAdsView(context);
		adsView.loadAds(8, l);
		return adsView;
	}
}
