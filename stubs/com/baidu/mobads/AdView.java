// Stand-in for the Baidu ad SDK's AdView (banner): a plain grey placeholder showing "广告"; no ad is fetched.
package com.baidu.mobads;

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
