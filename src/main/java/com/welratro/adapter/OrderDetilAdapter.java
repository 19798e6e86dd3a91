/*
 * Shows one product line of an order's details. After the superclass builds the row, it loads the
 * image from "Path" and writes "FactPrice" with two decimals. The two constructors differ only in
 * whether a per-row click id and listener are passed to the superclass.
 */
package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.welratro.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class OrderDetilAdapter extends HasClickAdapter{
List<JsonMap<String, Object>> data;
	
	public OrderDetilAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource, resId,
				clickListener);
		this.data=data;
	}
	@SuppressWarnings("unchecked")
	public OrderDetilAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		// The double cast through the raw List lets a list typed with Map wildcards be stored as
		// JsonMap rows. A row that is not a JsonMap fails with ClassCastException once getView
		// reads it.
		this.data = (List<JsonMap<String, Object>>) (List) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView i_p_l_tv_price = (TextView) v.findViewById(R.id.i_p_l_tv_price);
		AsyImgView i_s_o_d_p_l_aiv_pic=(AsyImgView) v.findViewById(R.id.i_s_o_d_p_l_aiv_pic);

		i_s_o_d_p_l_aiv_pic.setImgUrl(data.get(position).getStringNoNull("Path"));
		// A FactPrice of "12.5" shows as "12.50", and text Double.valueOf can't read throws
		// NumberFormatException. The pattern uses the default locale, so the decimal separator may
		// be a comma.
		i_p_l_tv_price.setText(new DecimalFormat("0.00").format(Double.valueOf(data.get(position).getStringNoNull("FactPrice"))));
		return v;
	}

}
