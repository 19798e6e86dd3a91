/*
 * Shows an image from a URL in a dialog styled with pic_dialog. The Builder collects the URL, an
 * optional tap listener and an optional custom view. create inflates dialog_normal_layout, loads
 * the URL into its AsyImgView, and makes a tap on the image call the listener with
 * BUTTON_POSITIVE. When a custom view is set, it also replaces the content container's children.
 * Each create call builds a new dialog from the Builder's current values.
 */
package com.welratro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import aym.view.asyimgview.AsyImgView;

import com.welratro.R;

/**
 * 显示图片的dialog
 */
public class ShowPicDialog extends Dialog {

	public ShowPicDialog(Context context) {
		super(context);
	}

	public ShowPicDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/** 上下文 */
		private Context context;

		/**
		 * When this is null, create attaches no click handler, so tapping the image does nothing.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener;

		/** 大图的url */
		private String img_url;

		/** contentView不为空，则视为自定义布局 */
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setImgUrl(String img_url) {
			this.img_url = img_url;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * create only builds the dialog; the caller must call show on the result.
		 */
		public ShowPicDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final ShowPicDialog dialog = new ShowPicDialog(context, R.style.pic_dialog);

			View layout = inflater
					.inflate(R.layout.dialog_normal_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			AsyImgView aiv_pic = ((AsyImgView) layout
					.findViewById(R.id.show_aiv_pic));
			aiv_pic.setImgUrl(img_url);
			if (positiveButtonClickListener != null) {
				aiv_pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is passed to the listener so it can dismiss it. The variable
						// is final so the anonymous class can capture it.
						positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			// set content
			if (contentView != null) {
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
			}

			// create ends by setting the whole inflated layout, including any custom content, as
			// the dialog's view.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
