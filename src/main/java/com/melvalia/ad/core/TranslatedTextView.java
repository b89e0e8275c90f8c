/*
 * Text view that runs each text through the exit screen's toLines before it is displayed.
 */
package com.melvalia.ad.core;

import android.content.Context;
import android.widget.TextView;

final class TranslatedTextView extends TextView
{
	TranslatedTextView(Context context)
	{
		super(context);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type)
	{
		super.setText(SsjjExitScreenManager.toLines(text), type);
	}
}
