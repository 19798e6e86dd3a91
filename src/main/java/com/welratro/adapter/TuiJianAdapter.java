/*
 * Binds product rows: the base HasClickAdapter fills the mapped fields, then getView sets the
 * image URL from "ProductPic". It shows the "TerracePrice" and "VendorPrice" values with a
 * currency sign, and labels "TerraceStatus" and "VendorStatus" as listed or unlisted.
 */
package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.welratro.R;

import java.util.List;

public class TuiJianAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;

	public TuiJianAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		AsyImgView aiv = (AsyImgView) v.findViewById(R.id.i_t_aiv);
		// Each row reads its own entry by position, so data must stay in step with the list the
		// base adapter was given.
		aiv.setImgUrl(data.get(position).getStringNoNull("ProductPic"));

		TextView tv_cankaoshoujia = (TextView) v.findViewById(R.id.i_t_cankaoshoujia);
		// The sign is simply prefixed to the stored string, so a TerracePrice of "12.5" displays
		// as "¥12.5" with no number formatting.
		tv_cankaoshoujia.setText("\u00a5" + data.get(position).getStringNoNull("TerracePrice"));

		TextView tv_bendianshoujia = (TextView) v.findViewById(R.id.i_t_bendianshoujia);
		tv_bendianshoujia.setText("\u00a5" + data.get(position).getStringNoNull("VendorPrice"));

		TextView tv_pingtaizhuangtai = (TextView) v.findViewById(R.id.i_t_pingtaizhuangtai);
		// The comparison is exact and case-sensitive; any other value, including an empty or
		// "Online" one, shows the unlisted label.
		if (data.get(position).getStringNoNull("TerraceStatus").equals("online")) {
			tv_pingtaizhuangtai.setText("已上架");
		} else {
			tv_pingtaizhuangtai.setText("已下架");
		}

		TextView tv_bendianzhuangtai = (TextView) v.findViewById(R.id.i_t_bendianzhuangtai);
		// The vendor status follows the same rule independently, so the two labels can differ for
		// one product.
		if (data.get(position).getStringNoNull("VendorStatus").equals("online")) {
			tv_bendianzhuangtai.setText("已上架");
		} else {
			tv_bendianzhuangtai.setText("已下架");
		}
		return v;

	}
}
