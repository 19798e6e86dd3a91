/*
 * Lists category names from each row's name key as plain TextViews and highlights the row whose
 * position equals selectedPosition.
 */
package com.welratro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

/**
 * 商品分类列表（分类名"name"），选中项高亮
 */
public class EateryMenuTypeAdapter extends BaseAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;
	/**
	 * -1 means no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public EateryMenuTypeAdapter(Context context, List<JsonMap<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged so that visible rows
	 * redraw.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// Converts 14dp to pixels; at density 2.0 this gives 28 px top and bottom padding and
			// 14 px left and right.
			int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(padding / 2, padding, padding / 2, padding);
			tv.setGravity(Gravity.CENTER);
		}
		// Text and colors are set on every call, including for recycled convertViews, so a reused
		// view never keeps another row's text or highlight.
		tv.setText(data.get(position).getStringNoNull("name"));
		// 选中项白底红字，其余灰底黑字
		tv.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#F0F0F0"));
		tv.setTextColor(position == selectedPosition ? Color.RED : Color.BLACK);
		return tv;
	}
}
