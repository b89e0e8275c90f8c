/*
 * Callback that the dialogs run when the back key is pressed.
 */
package com.quamelia.ui.dialog;

public interface OnCancelListener{
	public void cancel();
}
