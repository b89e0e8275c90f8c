// Stand-in for the Umeng social SDK's share media type: what UMSocialService.setShareMedia takes.
package com.umeng.socialize.media;

public interface UMediaObject {
}
