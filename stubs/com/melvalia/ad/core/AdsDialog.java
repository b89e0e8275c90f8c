// Stand-in for the SSJJ ad SDK's AdsDialog: a dialog with a header bar (a close button) over a
// padded content frame.
package com.melvalia.ad.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AdsDialog extends Dialog {
	private final LinearLayout root;
	private final FrameLayout header;
	private final FrameLayout content;

	public AdsDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		header = new FrameLayout(context);
		Button close = createCloseButton(context, false);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		header.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
		root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		content = new FrameLayout(context);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		super.setContentView(root);
	}

	public void setContentPadding(int padding) {
		content.setPadding(padding, padding, padding, padding);
	}

	public void setBackgroundColor(int color) {
		root.setBackgroundColor(color);
	}

	public void setDimColor(int color) {
		getWindow().setBackgroundDrawable(new ColorDrawable(color));
	}

	@Override
	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public View getHeaderView() {
		return header;
	}

	/** The flag changes nothing in the stand-in. */
	public static Button createCloseButton(Context context, boolean flag) {
		Button button = new Button(context);
		button.setText("×");
		return button;
	}
}
