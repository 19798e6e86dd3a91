// Stand-in for the android-viewbadger library (not served by any registry): a TextView badge that
// show() and hide() make visible or gone.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
