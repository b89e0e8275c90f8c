// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share platforms (the app sends the
// ordinal to its server).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, SMS, EMAIL
}
