/*
 * Contract for view components that can be shown and hidden.
 */
package com.quamelia.view;

public interface ViewBaseAction {
	/**
	 * 显示视图组件
	 */
	public void show();
	/**
	 * 隐藏视图组件
	 */
	public void hide();
}
