/*
 * Dialog button handler that only dismisses the dialog; the stored service is not read.
 */
package com.melvalia.ad.core;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final SsjjAdService service;

	DismissClickListener(SsjjAdService service)
	{
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
