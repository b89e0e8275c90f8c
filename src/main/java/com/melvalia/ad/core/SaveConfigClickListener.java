/*
 * Dialog button handler that dismisses the dialog, posts message 0 to the handler, stores the two
 * text fields as the "id" and "app" settings, and only then calls init.
 */
package com.melvalia.ad.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

final class SaveConfigClickListener implements DialogInterface.OnClickListener
{
	final Handler handler;
	final EditText idText;
	final Context context;
	final EditText appText;

	SaveConfigClickListener(Handler handler, Context context, EditText idText, EditText appText)
	{
		this.handler = handler;
		this.context = context;
		this.idText = idText;
		this.appText = appText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		handler.sendEmptyMessage(0);
		// Both settings are written before init is called, so they are in place by the time it
		// runs.
		SsjjInitManager.saveSetting(context, "id", idText.getText().toString());
		SsjjInitManager.saveSetting(context, "app", appText.getText().toString());
		SsjjInitManager.init(context);
	}
}
