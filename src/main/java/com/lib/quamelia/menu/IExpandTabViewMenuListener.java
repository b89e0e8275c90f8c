package com.lib.quamelia.menu;

import android.view.View;

/**菜单监听接口*/
public interface IExpandTabViewMenuListener {
	/**点击菜单事件*/
	public void onItemClick(int position, Object value, View v);
}
