// Stand-in for the Umeng social SDK's SocializeListeners: SnsPostListener hears a share start
// and finish (status 200 = shared).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public static interface SnsPostListener {
		public void onStart();

		public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
