/*
 * Binds supplier rows through HasClickAdapter's from/to mapping, using the constructor that sets
 * no clickable child view.
 */
package com.welratro.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 供应商列表：按from/to绑定
 */
public class ShopsListAdapter extends HasClickAdapter {

	public ShopsListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
