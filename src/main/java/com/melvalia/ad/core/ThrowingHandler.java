/*
 * Any message delivered to this handler throws an unchecked RuntimeException.
 */
package com.melvalia.ad.core;

import android.os.Handler;
import android.os.Message;

final class ThrowingHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		throw new RuntimeException();
	}
}
