/*
 * Builds a dialog that offers a fixed set of avatar images in a grid, along with a title, a
 * message and two buttons. The Builder collects texts and listeners through chained setters.
 * create() inflates the layout, wires each button to forward its click together with the dialog
 * and the button constant, and fills the table row by row. Tapping an image dims it to mark it as
 * chosen and restores the image chosen before it. The current choice is exposed in the public
 * field prevImageView.
 */
package com.melvalia.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrinia.funny.R;

/**
 * 选择系统头像的对话框
 */
public class SelectPhotoDialog extends Dialog {

	/**
	 * theme is a style resource; create() passes CustomDialog.
	 */
	public SelectPhotoDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/** 每行头像数 */
		private static final int COLUMNS = 4;
		/**
		 * Drawable ids are shown in this order: 19 images at 4 per row give 5 rows, and the last
		 * row holds 3.
		 */
		private static final int[] PHOTOS = { R.drawable.funny_photo_0, R.drawable.funny_photo_1, R.drawable.funny_photo_2,
				R.drawable.funny_photo_3, R.drawable.funny_photo_4, R.drawable.funny_photo_5, R.drawable.funny_photo_6,
				R.drawable.funny_photo_7, R.drawable.funny_photo_8, R.drawable.funny_photo_9, R.drawable.funny_photo_10,
				R.drawable.funny_photo_11, R.drawable.funny_photo_12, R.drawable.funny_photo_13, R.drawable.funny_photo_14,
				R.drawable.funny_photo_15, R.drawable.funny_photo_16, R.drawable.funny_photo_17, R.drawable.funny_photo_18 };

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/** 当前选中的头像(选中时半透明) */
		public ImageView prevImageView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Reads the texts when it runs, but looks up each button listener field only at click
		 * time, so a listener set after create() still takes effect. The listener receives this
		 * dialog.
		 */
		public SelectPhotoDialog create() {
			final SelectPhotoDialog dialog = new SelectPhotoDialog(context, R.style.CustomDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.funny_edituserinfo_photo_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});

			TableLayout tlPhoto = (TableLayout) layout.findViewById(R.id.tlPhoto);
			TableRow row = null;
			for (int i = 0; i < PHOTOS.length; i++) {
				// Starts a new row at indices 0, 4, 8, 12 and 16. Index 0 always creates one, so
				// row is set before its first use.
				if (i % COLUMNS == 0) {
					row = new TableRow(context);
					tlPhoto.addView(row);
				}
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(PHOTOS[i]);
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Undoes the dim on the earlier choice so only one image looks chosen.
						// setAlpha(int) takes 0 to 255, so 100 is about 40% opaque.
						if (prevImageView != null) {
							prevImageView.setAlpha(255);
						}
						// v is the tapped image itself, so it becomes the new choice.
						prevImageView = (ImageView) v;
						prevImageView.setAlpha(100);
					}
				});
				row.addView(imageView);
			}
			// The dialog is returned but not shown; the caller decides when to show it.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
