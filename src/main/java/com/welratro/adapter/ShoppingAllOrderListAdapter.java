/*
 * Draws each order in the order list after the superclass has built the row. It shows the real
 * amount paid from "RealTotal" with two decimals, the payment method text and the payment status
 * text. A status of "未支付" is coloured red and any other status green. The second constructor also
 * passes a per-row click target and listener to the superclass.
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
 * 商品订单列表
 * 
 
 * 
 */
public class ShoppingAllOrderListAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;
	private Context context;
	private int resId = 0;
	@SuppressWarnings("unchecked")
	public ShoppingAllOrderListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		// Unchecked cast, because getView reads each row as a JsonMap.
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public ShoppingAllOrderListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {
		super(context, data, resource, from, to, defaultImgResource,resId,clickListener);
		this.data = (List<JsonMap<String, Object>>) data;
		// Stored here as well as passed to the superclass.
		this.resId = resId;
		this.context = context;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_money);// 实际支付
		TextView paystate=(TextView) v.findViewById(R.id.i_s_o_a_o_tv_paystate1);//支付状态
		TextView payway=(TextView) v.findViewById(R.id.i_s_o_a_o_tv_payway);//支付方式
		// A RealTotal of "99.5" shows as "99.50", and non-numeric text throws
		// NumberFormatException.
		tv.setText(new DecimalFormat("0.00").format(Double.valueOf(data.get(position).getStringNoNull("RealTotal"))));
		payway.setText(data.get(position).getStringNoNull("StrOrderPayType"));//支付方式
		
		paystate.setText(data.get(position).getStringNoNull("StrOrderPayStatus"));
		// Only the exact string "未支付" turns red. Both branches set a colour, so a recycled row
		// never keeps the previous row's colour.
		if(data.get(position).getStringNoNull("StrOrderPayStatus").equals("未支付")){
			paystate.setTextColor(context.getResources().getColor
					(R.color.TextColorRed1));
		}else{
			paystate.setTextColor(context.getResources().getColor
					(R.color.TextColorGreen));
		}
		
		return v;

	}
}
