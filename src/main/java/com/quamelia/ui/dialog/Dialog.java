/*
 * Wraps an android.app.Dialog that is built on first show, using the CustomDialog style when the
 * background is off. Later shows reuse that dialog until dismiss drops it; the next show then
 * rebuilds it with the current view and settings. The view passed to setView is applied only when
 * the dialog is built.
 */
package com.quamelia.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.lib.quamelia.R;

/**
 * dialog的实现类
 * 
 */
public class Dialog implements IDialog {

	private Context _context;
	private View _view;
	private android.app.Dialog _dialog;
	/** 是否显示背景色 */
	private boolean _isShowBackground;
	/** 是否可取消 */
	private boolean _isCancelable;
	/**取消按钮事件*/
	private OnCancelListener _onCancelListener;
	
	/**
	 * 构造：默认显示背影，可取消
	 * @param context
	 */
	public Dialog(Context context){
		_init(context,true,true);
	}
	
	public Dialog(Context context,View view){
		_init(context,true,true);
		setView(view);
	}
	
	/**
	 * 构造：默认可取消
	 * @param isShowBackground 显示背影
	 */
	public Dialog(Context context,boolean isShowBackground){
		_init(context,isShowBackground, true);
	}
	
	/**
	 * @param isShowBackground 显示背影
	 * @param isCancelable 可取消
	 */
	public Dialog(Context context,boolean isShowBackground,boolean isCancelable){
		_init(context, isShowBackground, isCancelable);
	}
	
	private void _init(Context context,boolean isShowBackground,boolean isCancelable){
		_context = context;
		_isShowBackground = isShowBackground;
		_isCancelable = isCancelable;
	}
	
	@Override
	public void setView(View view) {
		_view = view;
	}

	@SuppressLint("NewApi")
	@Override
	public void show() {
		// Once the dialog exists, a later setView has no effect until dismiss.
		if (_dialog == null) {
			if(_isShowBackground)
				_dialog = new AlertDialog.Builder(_context).create();
			else
				_dialog = new AlertDialog.Builder(_context,R.style.CustomDialog).create(); 
			// The content view is set after show() because the AlertDialog installs its own layout
			// when first shown, which would replace a view set earlier.
			_dialog.show(); 
			_dialog.setContentView(_view); 
			_dialog.setCancelable(_isCancelable);
			// The key listener is attached only when a cancel listener exists at build time.
			// Returning false lets the back key still do its normal cancel.
			if(_onCancelListener!=null){
				_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							_onCancelListener.cancel();
			           }
						return false;
					}
				});
			}
		} else {
			_dialog.show();
		}
	}

	@Override
	public void hide() {
		// show must have run first; _dialog is null before then and after dismiss.
		_dialog.hide();
	}

	@Override
	public void dismiss() {
		_dialog.hide();
		_dialog.dismiss();
		// Clearing the field makes the next show build a fresh dialog.
		_dialog = null;
	}

}
