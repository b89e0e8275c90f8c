// Stand-in for the ftnn ad SDK's GifView: an ImageView; a GIF shows its first frame.
package com.melvalia.ad.ftnn.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
	}

	public void setGifImage(InputStream in) {
		setImageBitmap(BitmapFactory.decodeStream(in));
		try {
			in.close();
		} catch (IOException e) {
		}
	}
}
