/*
 * A lazily created shared factory. Each createAdDialog call returns a new Dialog with the given
 * view, background shown and cancelable.
 */
package com.quamelia.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * dialog工厂类
 * 
 */
public class DialogFactory {

	/** 单例实现对象 */
	private volatile static DialogFactory _Instance = null;

	private DialogFactory() {}

	/** 获取实例对象 */
	public static DialogFactory getInstance() {
		// Double-checked locking on the volatile field creates one instance across threads.
		if (_Instance == null) {
			synchronized (DialogFactory.class) {
				if (_Instance == null)
					_Instance = new DialogFactory();
			}
		}
		return _Instance;
	}

/**
 * 创建AdDialog
 * @param context
 * @param view
 */
	public IDialog createAdDialog(Context context, View view) {
		return new Dialog(context, view);
	}
}
