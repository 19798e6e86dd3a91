/*
 * Always reports itself as focused, so a marquee-configured TextView keeps scrolling even while
 * another view holds focus.
 */
package com.welratro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动的跑马灯TextView
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
