/*
 * Binds purchase-order rows through HasClickAdapter's from/to mapping, using the constructor
 * without a clickable child id.
 */
package com.welratro.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 采购订单列表：按from/to绑定
 */
public class MyOrderListAdapter extends HasClickAdapter {

	public MyOrderListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
