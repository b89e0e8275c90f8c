/*
 * Shows a fixed about screen whose one behaviour is a back image that closes the activity when a
 * touch is released over it.
 */
package com.melvalia.personal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrinia.funny.R;

public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_personal_aboutus_layout);
		_ivBack = (ImageView) this.findViewById(R.id.ivBack);
		_ivBack.setOnTouchListener(new View.OnTouchListener() {
			// Stays true while the finger remains inside the image, so lifting it elsewhere does
			// not close the screen.
			private boolean IsUp = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.argb(255, 210, 210, 210));
					IsUp = true;
					break;
				case MotionEvent.ACTION_UP:
					if (IsUp) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						AboutUsActivity.this.finish();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging outside the view's bounds drops the pressed colour and cancels the
					// close.
					if (event.getX() > v.getWidth() || event.getX() < 0f
							|| event.getY() > v.getHeight() || event.getY() < 0f) {
						v.setBackgroundColor(Color.argb(255, 255, 255, 255));
						IsUp = false;
					} else
						IsUp = true;
					break;
				}
				// Consuming every event is what keeps MOVE and UP events coming to this listener
				// after DOWN.
				return true;
			}
		});
	}

	private ImageView _ivBack;
}
