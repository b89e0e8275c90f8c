/*
 * Shows a short text message in an AlertDialog whose content is inflated from a tip layout. Each
 * show dismisses any earlier dialog and builds a new one from the current tip, background and
 * cancel settings. A new tip therefore appears only on the next show, while the cancel listener is
 * read when a key arrives.
 */
package com.quamelia.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lib.quamelia.R;

/**
 * 提示对话框
 *
 */
public class TipDialog {

	private Context _context;
	private android.app.Dialog _alertDialog;
	/** 是否显示背景色 */
	private boolean _isShowBackground;
	/** 是否可取消 */
	private boolean _isCancelable;
	
	private TextView _tv;
	/** 提示语 */
	private String _tip;
	/**取消按钮事件*/
	private OnCancelListener _onCancelListener;
	
	public TipDialog(Context context){
		_init(context, true, true);
	}
	
	public TipDialog(Context context,boolean isShowBackground){
		_init(context, isShowBackground, true);
	}
	
	/**
	 * @param isShowBackground 显示背影
	 * @param isCancelable 可取消
	 */
	public TipDialog(Context context,boolean isShowBackground,boolean isCancelable){
		_init(context, isShowBackground, isCancelable);
	}
	
	private void _init(Context context,boolean isShowBackground,boolean isCancelable){
		_context = context;
		_isShowBackground = isShowBackground;
		_isCancelable = isCancelable;
		_tip = "";
	}
	
	/**
	 * 隐藏对话框
	 */
	public void hide(){
		// Requires a prior show. It dismisses rather than hides, so the next show builds a new
		// dialog.
		_alertDialog.dismiss();
	}
	
	/**
	 * 显示对话框
	 */
	@SuppressLint("NewApi")
	public void show(){
		// Every show builds a new dialog, so one still showing is dismissed first.
		if(_alertDialog != null)
			_alertDialog.dismiss();
		if(_isShowBackground)
			_alertDialog = new AlertDialog.Builder(_context).create();
		else
			_alertDialog = new AlertDialog.Builder(_context,R.style.CustomDialog)
            .create();
		// The dialog is shown before setContentView so the inflated tip layout replaces the layout
		// the AlertDialog installs on first show.
		_alertDialog.show();
		View view = LayoutInflater.from(_context).inflate(R.layout.quamelia_ui_tipdialog, null);
		_tv = (TextView)view.findViewById(R.id.tvTip);
		// The text comes from _tip at show time; it is "" until setTip is called.
		_tv.setText(_tip);
		_alertDialog.setContentView(view);
		// When not cancelable, back does not close the dialog, but the key listener below still
		// runs the cancel callback.
		_alertDialog.setCancelable(_isCancelable);
		_alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// onKey receives both the down and the up event of one press, so cancel() can run
				// twice for a single back press.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(_onCancelListener!=null)
						_onCancelListener.cancel();
	           }
				return false;
			}
		});
	}
	
	/**
	 * 设置显示提示语
	 * @param tip
	 */
	public void setTip(String tip){
		// Takes effect on the next show, not on a dialog already showing.
		_tip = tip;
	}
	
	/**
	 * 设置取消事件
	 * @param onCancelListener
	 */
	public void setOnCancelListener(OnCancelListener onCancelListener){
		// Read when a key arrives, so it also applies to a dialog already showing.
		_onCancelListener = onCancelListener;
	}
}
