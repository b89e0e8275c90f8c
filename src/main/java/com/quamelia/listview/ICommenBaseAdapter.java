/*
 * Callbacks that CommenBaseAdapter uses to create, hold and fill each list row.
 */
package com.quamelia.listview;

import android.view.View;

public interface ICommenBaseAdapter {
	
	/**
	 * 返回布局控件
	 */
	public View getLayoutView();
	/**
	 * 获取布局控件对象
	 */
	public Object getViewItem(View convertView);
	/**
	 * 设置对象值
	 */
	public View setView(int position, View convertView, Object value,
			Object valueItmeObject);
}
