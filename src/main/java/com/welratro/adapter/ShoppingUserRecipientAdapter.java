/*
 * Binds recipient rows held as JsonMap entries: the base HasClickAdapter fills each row, then
 * getView colours the name by the row's "isDefault" flag and sets a choice icon from "isSelect" or
 * from a match between the row's "id" and the address id passed to the constructor. The icon is
 * hidden when resid or defaultImgResource equals 1. getSelectPosition scans the same list that
 * getView reads.
 */
package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.welratro.R;

import java.util.List;

public class ShoppingUserRecipientAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;
	private Context context;
	private int defaultImgResource;
	private String addressid;
	private int resid;
	private int selectPosition;

	/**
	 * Returns the last index whose "isSelect" is true, or -1 when no row is flagged or the list is
	 * empty; for example, flags [true, false, true] give 2. The field is recomputed on every call.
	 */
	public int getSelectPosition() {
		selectPosition = -1;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getBoolean("isSelect")) {
				selectPosition = i;
			}
		}
		return selectPosition;
	}

	public ShoppingUserRecipientAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int resId, int defaultImgResource,
			HasClickAdapter.ItemOneViewClickListener clickListener, String Addressid) {

		super(context, data, resource, from, to, defaultImgResource, resId, clickListener);
		this.data = data;
		this.context = context;
		this.defaultImgResource = defaultImgResource;
		this.addressid = Addressid;
		this.resid = resId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		ImageView iv = (ImageView) v.findViewById(R.id.i_s_u_r_i_ib_chooice);
		TextView name = (TextView) v.findViewById(R.id.i_s_u_r_i_tv_recipient_name);
		if (resid == 1) {
			iv.setVisibility(View.GONE);
		}

		if (data.get(position).getBoolean("isDefault")) {
			name.setTextColor(name.getResources().getColor(R.color.TextColorRed));
		} else {
			name.setTextColor(name.getResources().getColor(R.color.TextColorBlack));
		}
		// When the view has no icon (iv null), this branch is skipped.
		if (1 == defaultImgResource) {
			iv.setVisibility(View.GONE);
		} else if (iv != null) {
			if (data.get(position).getBoolean("isSelect")) {
				iv.setImageResource(R.drawable.shopping_select_all);
			} else {
				iv.setImageResource(R.drawable.shopping_select_noall);
			}
		}

		// the currently chosen address is always shown as selected
		if (data.get(position).getStringNoNull("id").equals(addressid)) {

			// This check runs after the isSelect branch, so a matching id overrides an unselected
			// image. When either flag has hidden the icon, the image is still set but stays
			// invisible.
			if (iv != null) {
				iv.setImageResource(R.drawable.shopping_select_all);
			}
		}
		return v;
	}

}
