/*
 * A page transformer that ignores both the page and its position: on every callback it shifts a
 * background image 2 pixels further right by giving it new layout params, 300 pixels wide and full
 * height.
 */
package com.melvalia.viewpager;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ViewPageTransformer implements ViewPager.PageTransformer {
	private ImageView imgBackground;
	private static final float MIN_SCALE = 0.9f;
	private static final float MIN_ALPHA = 0.9f;
	/**
	 * Left margin in pixels, starting at -20 and growing by 2 per transformPage call with no upper
	 * bound, so the first call places the image at -18 and the tenth at 0.
	 */
	private int left=-20;

	public ViewPageTransformer(ImageView imgBackground) {
		this.imgBackground = imgBackground;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void transformPage(View page, float position) {
		/*
		 * float position 表示当前view显示的百分比。<br> 当一个页面正在显示时,其position为0。<br>
		 * 当一个页面完全Visble在ViewPage但是不是当前的页面，则Position为1或-1 <br> 当他是有历史页面，大于0小于1 <br>
		 * 当他是屏幕外对立的页面，小于0 -1 当它在屏幕外双方相反的页面 <br> 取值范围为 <0、0、0-1之间 1 大于1 <br> 页面只会从0滚动到1或0到-1<br>
		 * position的值为当前页面当前屏幕的百分比。<br>
		 */

		left+=2;
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(left, 0, 0, 0);
		
		this.imgBackground.setLayoutParams(lp);
		
	}

}
