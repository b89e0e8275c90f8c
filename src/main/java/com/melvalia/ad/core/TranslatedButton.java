/*
 * Button that passes any text it is given through the exit screen's toLines before display,
 * whatever the buffer type.
 */
package com.melvalia.ad.core;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

final class TranslatedButton extends Button
{
	TranslatedButton(Context context)
	{
		super(context);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type)
	{
		super.setText(SsjjExitScreenManager.toLines(text), type);
	}
}
