// Stand-in for the DianLe native ad SDK's DataGoogleService: the SDK's background service, here
// an empty Service.
package com.funnyunny;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataGoogleService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
