// Stand-in for android-gif-drawable's GifImageView: a plain ImageView. setImageURI of a file
// shows the picture's first frame, decoded with BitmapFactory; nothing is animated.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme()))
			setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		else
			super.setImageURI(uri);
	}
}
