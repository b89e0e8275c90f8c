/*
 * Supplies a ViewPager with pages from a fixed list of views. A page's view is added to the
 * container when the pager asks for it and removed again on destroy. The view itself is the page
 * key, so isViewFromObject compares by identity.
 */
package com.melvalia.viewpager;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的适配器: 每页一个 View
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> _ViewList;
	private List<String> _TitleList;

	/**
	 * @param viewList 页面
	 * @param titleList 页面标题, 可为null
	 */
	public ViewPagerAdapter(List<View> viewList, List<String> titleList) {
		_ViewList = viewList;
		_TitleList = titleList;
	}

	@Override
	public int getCount() {
		return _ViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(_ViewList.get(position));
		return _ViewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null title list gives null for every page; otherwise it needs an entry for each page
		// index the pager asks about.
		return _TitleList == null ? null : _TitleList.get(position);
	}
}
