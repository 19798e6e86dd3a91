/*
 * Adds unit price, quantity and a two-decimal line total to each order row, on top of the from/to
 * binding done by the parent adapter.
 */
package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.welratro.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 采购订单商品：名称、单价、数量、小计
 */
public class SelectProductAdapter2 extends HasClickAdapter {

	public SelectProductAdapter2(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Each row must be a JsonMap. The total multiplies Price by Amount and formats it with
		// 0.00, e.g. Price 2.5 and Amount 3 show ￥7.50.
		JsonMap<String, Object> row = (JsonMap<String, Object>) getItem(position);
		((TextView) v.findViewById(R.id.i_s_a_o_tv_danjia)).setText("￥" + row.getStringNoNull("Price"));//单价
		((TextView) v.findViewById(R.id.i_s_a_o_tv_productnum)).setText(row.getStringNoNull("Amount"));//数量
		((TextView) v.findViewById(R.id.i_s_a_o_tv_zongjia)).setText("￥"
				+ new DecimalFormat("0.00").format(row.getDouble("Price") * row.getDouble("Amount")));//总价
		return v;
	}
}
