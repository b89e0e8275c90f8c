/*
 * Show, hide and dismiss contract for a dialog showing a caller-supplied view.
 */
package com.quamelia.ui.dialog;

import android.view.View;

public interface IDialog {
	void setView(View view);
	void show();
	void hide();
	void dismiss();
}
