/*
 * Shows a rating as a horizontal row of five system star images.
 */
package com.welratro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 评价星级（0-5颗星）
 */
public class LayoutProductCommentStartView extends LinearLayout {

	public LayoutProductCommentStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setStartNum(int num) {
		// Old stars are removed first so repeated calls do not append. For 3, the first three are
		// filled; below 0 fills none and above 5 fills all five.
		removeAllViews();
		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(i < num ? android.R.drawable.star_on : android.R.drawable.star_off);
			addView(iv);
		}
	}
}
