// Stand-in for the Umeng social SDK's UMSocialService: nothing is posted anywhere, so the share
// content is not kept. openShare reports a share to the platform in the static field platform
// (the share board's pick; WEIXIN_CIRCLE unless set); postShare reports a share to the given
// platform. Both call onStart, then onComplete(platform, 200, entity).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	public static SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMediaObject media) {
	}

	public void setAppWebSite(String url) {
	}

	public void openShare(Activity activity, SnsPostListener listener) {
		postShare(activity, platform, listener);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
