// Stand-in for the Umeng social SDK's platform share contents (the WeiXin ones extend it):
// title, text, link and picture; nothing is posted, so nothing is kept.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	public void setTitle(String title) {
	}

	public void setShareContent(String content) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
