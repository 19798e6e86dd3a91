/*
 * Extends the async image list adapter so that one child view in each row, found by resId, reports
 * clicks together with the row's position.
 */
package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;
import java.util.Map;

/**
 * 可响应item中某个控件（resId）点击的Adapter
 */
public class HasClickAdapter extends SimpleAsyImgAdapter {
	/**
	 * 0 means no clickable child; the shorter constructor leaves resId at 0 and clickListener
	 * null.
	 */
	private int resId;
	private ItemOneViewClickListener clickListener;

	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	public HasClickAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			int defaultImgResource, int resId, ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource);
		this.resId = resId;
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		View view = resId == 0 ? null : v.findViewById(resId);
		if (view != null && clickListener != null) {
			// A fresh listener is set on every getView, so a recycled row reports its current
			// position, not the one it was first created for.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the final parameter captured when the row was bound, e.g. a view
					// reused for row 5 reports 5, not its earlier row.
					clickListener.onClick(view, position);
				}
			});
		}
		return v;
	}

	/** item中控件的点击回调 */
	public interface ItemOneViewClickListener {
		void onClick(View v, int position);
	}
}
