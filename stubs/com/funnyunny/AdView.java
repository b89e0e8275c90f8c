// Stand-in for the DianLe native ad SDK's AdView: a plain grey placeholder showing "广告"; no ad is fetched.
package com.funnyunny;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
	}
}
