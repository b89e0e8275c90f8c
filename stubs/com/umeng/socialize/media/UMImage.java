// Stand-in for the Umeng social SDK's UMImage: a share picture from a resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	public UMImage(Context context, int resId) {
	}
}
