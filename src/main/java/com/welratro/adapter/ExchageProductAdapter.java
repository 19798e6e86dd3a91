/*
 * Binds exchange items through HasClickAdapter's from/to mapping, using the constructor that
 * leaves resId at 0, so no child view is clickable.
 */
package com.welratro.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 兑换商品列表：按from/to绑定
 */
public class ExchageProductAdapter extends HasClickAdapter {

	public ExchageProductAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
