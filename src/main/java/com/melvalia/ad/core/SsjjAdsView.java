/*
 * Shows rotating image and GIF ads inside a FrameLayout that holds a ViewFlipper and, optionally,
 * a close button. show() checks the block state, applies the scale type and size, starts the
 * AdPreLoader once, then refresh() rebuilds the flipper's children from adItems under lock. A
 * child is added only when its file decodes, and each added child can restart auto-flipping.
 * showAds() makes the views visible, reports the current ad to the preloader and calls the
 * listener's onShow once per visible period. dismissAds() clears that flag so the next show
 * notifies again.
 */
package com.melvalia.ad.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.ViewFlipper;

import com.melvalia.ad.ftnn.gif.GifView;
import com.melvalia.ad.ssjj.offers.OfferHelper;
import com.melvalia.ad.ftnn.util.AdCrypto;
import com.melvalia.ad.ftnn.util.AdLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

public class SsjjAdsView extends FrameLayout{
	private ViewFlipper flipper;
	/**
	 * 广告关闭按钮
	 */
	private Button closeButton = null;
	/**
	 * 广告关闭按钮是否可见
	 */
	private boolean closeButtonEnabled = false;
	
	/**
	 * When this is 3, applyScaleType forces FIT_XY; loadAds overwrites it only when it creates the
	 * preloader.
	 */
	int preLoadType = 3;
	
	private AdPreLoader preLoader = null;
	ArrayList adItems = new ArrayList<>();
	
	private AdLoadCallback adCallback = new AdsViewLoadCallback(this);
	
	/**
	 * Held by refresh while it clears and rebuilds the flipper's children from adItems.
	 */
	Object lock = new Object();
	
	private boolean adLoaded = false;
	
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	private OnGetAdsSizeListener onGetAdsSizeListener = null;
	
	ScaleType scaleType = ScaleType.FIT_CENTER;
	private ImageFilter imageProcessor = null;
	
	/**
	 * Zero means the display density has not been read yet; dpToPx fills it on first use.
	 */
	private float density = 0;
	
	SsjjAdsSize adsSize = null;
	int adsSizeFlag = 0;
	
	OnSsjjAdsClickListener clickListener = null;
	/**
	 * 点击广告事件
	 */
	private OnClickListener itemClickListener = new AdItemClickListener(this); 
	/**
	 * 切换动画列表
	 */
	private ArrayList[] animationLists = null;
	/**
	 * 自动切换广告的间隔ms
	 */
	private int flipIntervalMs = 5000;
	
	/**
	 * 最大动画id
	 */
	private int maxAnimationIndex = 100000;
	/**
	 * 随机产生进场动画
	 */
	private Random random = new Random(System.currentTimeMillis());

	/**
	 * 是否启用动画
	 */
	private boolean flippingAnimation = true;
	/**
	 * 横图标志，传给预加载器
	 */
	private boolean horizontalAds = false;
	
	public SsjjAdsView(Context context) {
		super(context);
		initView();
	}

	public SsjjAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * dp转像素
	 * @param dp
	 * @return
	 */
	private int dpToPx(float dp) {
		// Rounds to the nearest pixel, e.g. density 1.5 and 33 dp give 49.5 + 0.5 = 50.
		if (density == 0) {
			density = getResources().getDisplayMetrics().density;
		}
		return (int) (density * dp + 0.5f);
	}

	/**
	 * A null pair, or disabled animation, keeps whatever animations the flipper already has; the
	 * current ad is reported in every case.
	 */
	private void applyAnimations(AnimationPair animationPair) {
		if (animationPair != null && flippingAnimation) {
			flipper.setInAnimation(animationPair.enterAnimation);
			flipper.setOutAnimation(animationPair.exitAnimation);
		}
		
		notifyCurrentAd();
	}

	/**
	 * 新增广告
	 * @param item
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private boolean addAdView(AdItem item) {
		boolean successed = false; 
		GifView view = createAdView();
		view.setTag(item);
		view.setOnClickListener(itemClickListener);
		
		// The check is a substring match on the lowercased whole path, so any path containing
		// "gif" takes the GIF branch.
		if (item.filePath.toLowerCase().contains("gif")) {
			// 如果是gif 则初始化为gif图
			try {
				view.setGifImage(new FileInputStream(item.filePath));
				successed = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			// 普通图片
			Bitmap bitmap = BitmapFactory.decodeFile(item.filePath);
			// A failed decode returns null, so the view is dropped and the method reports false.
			if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					view.setImageBitmap(imageProcessor != null ? imageProcessor.filter(this, bitmap) : bitmap);
					successed = true;
			}
		}
		
		// Only decoded views join the flipper; startFlipping then begins rotation once there are
		// at least two.
		if (successed) {
			flipper.addView(view);
			adLoaded = true;
			startFlipping();
		}

		return successed;
	}
	
	/**
	 * 抽取下一个动画
	 * @param blend true取第一组动画，否则取第二组
	 * @return
	 */
	private AnimationPair pickAnimation(boolean blend) {
		// A negative maxAnimationIndex disables animation. A value at or above animationLists.length
		// picks a random list and a random position, bounded by the size of the first list. Any
		// other value is used as the position in the chosen list.
		int index = maxAnimationIndex;
		if (maxAnimationIndex < 0) {	// 如果是负数，则表示不使用动画
			return null;
		} else if (maxAnimationIndex >= animationLists.length) {	// 需要随机动画
			index = random.nextInt(animationLists[0].size());
			blend = random.nextBoolean();
		}
		
		return (AnimationPair) animationLists[blend ? 0 : 1].get(index);
	}
	
	private void initView() {

		// The flipper must exist before the view hides it below; the view stays GONE until
		// showAds.
		adItems = new ArrayList<>();

		initFlipper();
		
		loadAnimations();
		
		// init display
		setVisibility(GONE);
		flipper.setVisibility(GONE);
		
	}

	/**
	 * 初始化flipper，用来翻转广告
	 */
	private void initFlipper() {
		
		// init flipper
		removeAllViews();
		flipper = new AdsFlipper(this, getContext());
		
		LayoutParams flipperParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		flipperParams.gravity = Gravity.CENTER;
		flipper.setLayoutParams(flipperParams);
		
		addView(flipper);
	}
	
	/**
	 * Clears the flipper first, so a rebuild never keeps old views. An empty list hides a visible
	 * ad. Otherwise each non-null item is tried, and showAds runs only if show() was called and at
	 * least one view was added.
	 */
	private void refresh() {
		AdLog.debug(TAG, "refresh");
		if (adItems == null) {
			return;
		}
		
		synchronized (lock) {
		    flipper.removeAllViews(); // 用于新的广告进来之前，先清理旧广告
    		if (adItems.size() == 0) {
    			if (isVisibleAds()) {
        			dismissAds();
    			}
    		}else {
    			boolean initSuccessed = false;
    			for (int i = 0; i < adItems.size(); i++) {
    				AdItem item = (AdItem) adItems.get(i);
    				if (item != null) {
    					if (addAdView(item)) {
    						initSuccessed = true;
    					}
    				}
    			}
    			
    			if (showRequested && initSuccessed) {
    				showAds();
    			}
    		}
	    }
	}

	/**
	 * Ad views fill the width and wrap the height unless this view already has layout params, in
	 * which case their width and height are copied to both the new view and the flipper.
	 */
	private GifView createAdView() {
		GifView adView = new AdsGifView(this, getContext());
		ViewGroup.LayoutParams parentParams = getLayoutParams();
		LayoutParams paramsAdView = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (parentParams != null) {
			AdLog.debug(TAG, "paramsAdView, w = " + parentParams.width + ", h = " + parentParams.height);
			paramsAdView.width = parentParams.width;
			paramsAdView.height = parentParams.height;
			flipper.getLayoutParams().width = parentParams.width;
			flipper.getLayoutParams().height = parentParams.height;
		}
		
		paramsAdView.gravity = Gravity.CENTER;
		adView.setLayoutParams(paramsAdView);
		adView.setScaleType(scaleType);
		
		return adView;
	}

	/**
	 * The button is created and added once, after the flipper, so it sits above the ads; later
	 * calls only toggle its visibility.
	 */
	public void enableCloseButton(boolean enabled) {
		if (closeButton == null) {
			closeButton = AdsDialog.createCloseButton(getContext(), true);
			closeButton.setOnClickListener(new CloseButtonClickListener(this));
			this.addView(closeButton);
		}
		this.closeButtonEnabled = enabled;
		closeButton.setVisibility(closeButtonEnabled ? VISIBLE : GONE);
	}
	
	/**
	 * Set by show() and read by refresh(), so ads that finish loading after show() are displayed
	 * right away.
	 */
	private boolean showRequested = false;
	
	/**
	 * 是否已经通知了OnSsjjAdsListener,show
	 */
	private boolean shownNotified = false;
	
	/**
	 * 预加载类型为3时使用FIT_XY，并应用已设置的尺寸
	 */
	private void applyScaleType() {
		if (preLoadType == 3) {
			scaleType = ScaleType.FIT_XY;
			if (adsSize != null) {
				applySize(adsSize);
			}
		}
	}
	/**
	 * 载入动画缓存池
	 */
	private void loadAnimations() {
		animationLists = AnimationHolder.getInstance().getLists();
	}
	
	/**
	 * 通知当前广告被显示了
	 */
	private void notifyCurrentAd () {
		// Reports only when the current child carries an AdItem tag and a preloader exists.
		if (flipper.getCurrentView() != null) {
			AdItem item = (AdItem) flipper.getCurrentView().getTag();
			if (item != null && preLoader != null) {
				preLoader.reportShown(item.id);
			}
		}
	}
	
	final void showNextAd () {
		applyAnimations(pickAnimation(true));
	}
	
	final void showPreviousAd () {
		applyAnimations(pickAnimation(false));
	}
	
	private boolean canShowAds() {
		// A state of 1 passes. Any other state passes only if none of its bits are in the
		// manager's block flags; otherwise a warning is logged and nothing is shown.
		int flag = OfferHelper.checkState(getContext(), 5000);
		
		 if (flag == 1) {
		 } else if ((SsjjAdsManager.getBlockFlags() & flag) == 0) {
		 } else {
			 Log.w("ads", OfferHelper.getStateText(flag) + ", not show...");
			 return false;
		 }
		return true;
	}

	private void dismissAds() {
		shownNotified = false;
		setVisibility(GONE);
		flipper.setVisibility(GONE);
		if (closeButton != null) {
			closeButton.setVisibility(GONE);
		}
		
		// The subclass hook runs before the listener's onDismiss.
		onAdsDismissed(this);
		
		if (adsListener != null) {
			adsListener.onDismiss();
		}
	}

	final void showAds() {
		// The interval is reapplied here because setFlipInterval may have changed it after the
		// flipper was built.
		flipper.setFlipInterval(flipIntervalMs);
		setVisibility(VISIBLE);
		startFlipping();
		flipper.setVisibility(VISIBLE);
		if (closeButtonEnabled && closeButton != null) {
			closeButton.setVisibility(VISIBLE);
		}
		
		notifyCurrentAd();
		onAdsShown(this);
		
		if (!shownNotified && adsListener != null) {
			adsListener.onShow();
			shownNotified = true;
		}
	}

	/**
	 * 开始自动切换广告
	 */
	private void startFlipping() {
		// With a single child there is nothing to rotate, and an already running flipper is left
		// as is.
		if (flipper.getChildCount() > 1 && !flipper.isFlipping()) {
			flipper.startFlipping();
		}
	}
	
	/**
	 * 按给定尺寸调整未定尺寸的控件
	 * @param adsSize
	 * @return 返回实际调整了的size；返回null则表示view暂时没被调整
	 */
	protected SsjjAdsSize applySize(SsjjAdsSize adsSize) {
		
		// Only dimensions that are still negative (MATCH_PARENT or WRAP_CONTENT) are replaced, so
		// fixed sizes win. Example: width -1, size 320x50 dp, density 2: width becomes 640 and
		// height 100. The new pixel size is copied to the flipper and every child. The result is
		// in px, or null if there are no params yet or nothing changed.
		boolean sizeChanged = false;
		
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			boolean isDp = adsSize.getUnit() == SsjjAdsSize.UNIT_DP;
			int width = adsSize.getWidth();
			int height = adsSize.getHeight();
			if (params.width < 0) {
				if (width >= 0 && isDp) {
					width = dpToPx(width);
				}
				params.width = width;
				sizeChanged = true;
			}
			if (params.height < 0) {
				if (height >= 0 && isDp) {
					height = dpToPx(height);
				}
				params.height = height;
				sizeChanged = true;
			}
			
			if (sizeChanged) {
				setLayoutParams(params);
				flipper.getLayoutParams().width = params.width;
				flipper.getLayoutParams().height = params.height;
				flipper.setLayoutParams(flipper.getLayoutParams());
				for (int i = 0; i < flipper.getChildCount(); i++) {
					ViewGroup.LayoutParams childParams = flipper.getChildAt(i).getLayoutParams();
					childParams.width = params.width;
					childParams.height = params.height;
				}
				
				return new SsjjAdsSize(params.width, params.height, SsjjAdsSize.UNIT_PX);
			}
			
		}
		
		return null;
		
	}
	
	protected void loadAds(int preLoadType, OnSsjjAdsPreLoadListener l) {
		// A blocked state stops here, before the preloader is created.
		if (!canShowAds()) {
			return;
		}
		
		// The preloader is created once; later calls ignore the new type and listener.
		if (preLoader == null) {
			this.preLoadType = preLoadType;
			preLoader = new AdPreLoader(this, preLoadType, adCallback);
			preLoader.setPreLoadListener(l);
			preLoader.setHorizontalAds(horizontalAds);
			preLoader.start();
		}
	}
	
	protected void setScaleTypeInternal(ScaleType scaleType) {
		// Null falls back to FIT_CENTER, and every existing child is updated, not only future
		// ones.
		this.scaleType = scaleType != null ? scaleType : ScaleType.FIT_CENTER;
		for (int i = 0; i < flipper.getChildCount(); i++) {
			GifView imageView = (GifView) flipper.getChildAt(i);
			imageView.setScaleType(this.scaleType);
		}
	}
	
	protected void setClickListener(OnSsjjAdsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	protected void onAdsShown(SsjjAdsView adsView){
		
	}
	
	protected boolean isVisibleAds() {
		return flipper.getVisibility() == VISIBLE;
	}
	
	protected void onAdsDismissed(SsjjAdsView adsView) {
		
	}
	
	protected void openAd(SsjjAdsView adsView, AdInfo adInfo) {
		String baseUrl = adInfo.serverUrl;
		// A click report with the encoded ad parameters is posted to the ad server's /c.php. The
		// download URL then gets a query with gameid and md5 set to 0, the app name, a fixed
		// package name and the ad id, and is handed to SsjjAdService with action 2.
		String value = AdCrypto.encode(preLoader.getReportParams(adInfo));

		String url = baseUrl + "/c.php";
		new ClickReportTask(this).execute(new String[] {url, value});

		String baseUrl_down = adInfo.downloadUrl;
		
		String urlString="gameid=" + 0+ "&md5=" +  0 + "&name=" + URLEncoder.encode(SsjjAdService.appName) + "&packagename=" + "com.ssjjsy.tmp" + "&aid=" + adInfo.adId;
		String url_down = baseUrl_down + "?" + urlString;
		
		AdLog.debug(TAG, url_down + "");
		
		Intent intent = new Intent();
		intent.setClass(getContext(), SsjjAdService.class);
		intent.putExtra("key_url", url_down);
		intent.putExtra("key_action", 2);
		getContext().startService(intent);
	}
	
	protected void setImageProcessor(ImageFilter processor) {
		this.imageProcessor = processor;
	}
	
	protected void parseSize(String size) {
		
		String [] array = null;
		// Concatenation turns a null size into "null". That leaves array null, and the
		// NullPointerException is caught below like any bad number.
		String str = "" + size;
		
		// Separators are tried in this order: X, x, then *.
		if (str.contains("X")) {
			array = str.split("X");
		}else if (str.contains("x")) {
			array = str.split("x");
		}else if (str.contains("*")) {
			array = str.split("\\*");
		}
		
		// "320x50" gives 320 and 50; "320x" or "abc" throw and reset both values to 0.
		try {
			
			imageWidth = Integer.valueOf(array[0]);
			imageHeight = Integer.valueOf(array[1]);
			
		} catch (RuntimeException e) {
			e.printStackTrace();
			imageWidth = 0;
			imageHeight = 0;
		}
		
		AdLog.info(TAG, "size: " + imageWidth + " x " + imageHeight);
		
		// The listener is told only about sizes whose two sides are positive.
		if (onGetAdsSizeListener != null && imageWidth > 0 && imageHeight > 0) {
			onGetAdsSizeListener.onGetAdsSize(this, imageWidth, imageHeight);
		}
		
	}
	
	protected void setLoaded(boolean adLoaded) {
		this.adLoaded = adLoaded;
	}
	
	protected boolean isLoaded() {
		return adLoaded;
	}
	
	/**
	 * 启用广告
	 */
	public void show() {
		adsSizeFlag = 0;
		AdLog.debug(TAG, "call show");
		// The request is recorded before the block check, so a later refresh can still show ads.
		showRequested = true;
		if (!canShowAds()) {
			return;
		} 
		
		applyScaleType();
		
		preLoad();
		refresh();
	}

	/**
	 * 隐藏广告
	 */
	public void hide() {
		AdLog.debug(TAG, "call hide");
		dismissAds();
	}
	
	/**
	 * 设置广告自动切换的间隔时间
	 * @param flipIntervalMs 毫秒
	 */
	public void setFlipInterval(int flipIntervalMs){
		if(flipper != null){
			// Intervals under 1000 ms are raised to 1000, e.g. 300 becomes 1000.
			this.flipIntervalMs = flipIntervalMs < 1000 ? 1000 : flipIntervalMs;
			flipper.setFlipInterval(this.flipIntervalMs);
		}
	}
	
	public void setSsjjAdsSize(SsjjAdsSize adsSize) {
		// The size is applied by applyScaleType on the next show(), and only when preLoadType is
		// 3.
		this.adsSize = adsSize;
		this.adsSizeFlag = 0;
	}
	
	/**
	 * 开始预加载广告资源
	 */
	public void preLoad() {
		preLoad(null);
	}

	public void preLoad(OnSsjjAdsPreLoadListener l) {
		loadAds(preLoadType, l);
	}
	
	OnSsjjAdsListener adsListener = null;
	/**
	 * 设置广告显示回调
	 * @param adsListener
	 */
	public void setOnSsjjAdsListener(OnSsjjAdsListener adsListener) {
		this.adsListener = adsListener;
	}
	
	public void setOnCloseButtonClickListener(final OnClickListener clickListener) {
		
		OnClickListener listener = new CloseButtonWrapperListener(this, clickListener);
		
		// Before enableCloseButton the button is created here, hidden, so the listener is kept.
		if (closeButton == null) {
			enableCloseButton(closeButtonEnabled);
		}
		closeButton.setOnClickListener(listener);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch so it does not reach views behind the ad.
		super.onTouchEvent(event);
		return true;
	}
	
	public void setScaleType(ScaleType scaleType) {
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		
	}
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		
	}
	
	/**
	 * 设置横图广告
	 * @param enabled
	 */
	public void setEnableHorizonalAds(boolean enabled) {
		horizontalAds = enabled;
	}
	
	/**
	 * 禁用或启用翻转动画
	 * @param enabled
	 */
	public void enableFlippingAnimation(boolean enabled) {
		flippingAnimation = enabled;
	}

	public void setOnGetAdsSizeListener(OnGetAdsSizeListener onGetAdsSizeListener) {
		this.onGetAdsSizeListener = onGetAdsSizeListener;
	}
	
	public int getImageWidth() {
		return imageWidth;
	}
	
	public int getImageHeight() {
		return imageHeight;
	}
	
	static final String TAG = SsjjAdsView.class.getSimpleName();

	public void release() {
		
		// The preloader field is kept, so a later loadAds will not create a new one.
		if (preLoader != null) {
			preLoader.release();
		}
	}
	
}
