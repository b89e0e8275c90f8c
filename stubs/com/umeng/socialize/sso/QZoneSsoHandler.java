// Stand-in for the Umeng social SDK's QZoneSsoHandler: a share platform handler that does nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
