/*
 * Shows the products chosen for an order, one per row, with name, unit price, quantity and a line
 * total computed here as price times amount. The unit price and amount are shown as given, while
 * the total is formatted to two decimals.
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

public class SelectProductAdapter1 extends HasClickAdapter{
private List<JsonMap<String, Object>> data;

@SuppressWarnings("unchecked")
public SelectProductAdapter1(Context context,
		List<? extends Map<String, ?>> data, int resource, String[] from,
		int[] to, int defaultImgResource) {
	super(context, data, resource, from, to, defaultImgResource);
	// Unchecked cast, because getView reads each row as a JsonMap.
	this.data = (List<JsonMap<String, Object>>) data;
}
@Override
public View getView(int position, View convertView, ViewGroup parent) {
	View v = super.getView(position, convertView, parent);
	TextView tv_proname=(TextView) v.findViewById(R.id.i_s_a_o_tv_productname);//商品名称
	TextView tv_danjia=(TextView) v.findViewById(R.id.i_s_a_o_tv_danjia);//单价
	TextView tv_shuliang=(TextView) v.findViewById(R.id.i_s_a_o_tv_productnum);//数量
	TextView tv_zongjia=(TextView) v.findViewById(R.id.i_s_a_o_tv_zongjia);//总价
	
	tv_proname.setText(data.get(position).getStringNoNull("ProductSaleName"));
	tv_danjia.setText("￥"+data.get(position).getStringNoNull("ProductPrice"));
	tv_shuliang.setText(data.get(position).getStringNoNull("Amount"));
	// Both parse calls throw NumberFormatException on text that is not a number, so each row needs
	// a numeric ProductPrice and Amount.
	Double danjia=Double.parseDouble(data.get(position).getStringNoNull("ProductPrice"));
	Double shuliang=Double.parseDouble(data.get(position).getStringNoNull("Amount"));
	Double zongjia=danjia*shuliang;
	// "#.00" keeps two decimals but drops the leading zero. For example, 12.5 × 2 gives "25.00",
	// while 0.25 × 2 gives ".50".
	DecimalFormat df=new DecimalFormat("#.00");
	tv_zongjia.setText("￥"+df.format(zongjia));
	return v;
}
}
