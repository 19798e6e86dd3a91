/*
 * Fills the extra fields of each supplier-shop row in a merchant's purchase list after the
 * superclass has built the row. These are the icon from "ImgPath", the product count with a "种"
 * suffix, the main commodities, the delivery area and the minimum order price with a "¥" prefix.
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

/**
 * 商家店铺-我的进货单适配器
 * 
 * 
 *
 */
public class MyPurchaseShopListAdapter extends HasClickAdapter{

		private List<JsonMap<String, Object>> data;
		
		public MyPurchaseShopListAdapter(Context context,
				List<JsonMap<String, Object>> data, int resource, String[] from,
				int[] to, int defaultImgResource) {
			super(context, data, resource, from, to, defaultImgResource);
			// Kept alongside the superclass's copy so getView can read each row's map by position.
			this.data=data;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View conView = super.getView(position, convertView, parent);
			AsyImgView aiv_pic=(AsyImgView) conView.findViewById(R.id.i_m_s_l_aiv);//图标
            TextView tv_ProductAmount =(TextView) conView.findViewById(R.id.i_m_s_l_tv_2);//条数
            TextView tv_zhuying =(TextView) conView.findViewById(R.id.i_m_s_l_tv_3);//主营品种
            TextView tv_peisong=(TextView) conView.findViewById(R.id.i_m_s_l_tv_4);//配送区域
            TextView tv_qisongjia=(TextView) conView.findViewById(R.id.i_m_s_l_tv_5);//起送价
            
			aiv_pic.setImgUrl(data.get(position).getStringNoNull("ImgPath"));//图标
			// A ProductAmount of "12" shows as "12种".
			tv_ProductAmount.setText(data.get(position).getStringNoNull("ProductAmount")+"种");//条数
			tv_zhuying.setText(data.get(position).getStringNoNull("MainCommodities"));//主营品种
			tv_peisong.setText(data.get(position).getStringNoNull("SubDistrictString"));//配送区域
			// A StartimgPrice of "20" shows as "¥20"; the text is used as given, with no number
			// formatting.
			tv_qisongjia.setText("¥"+data.get(position).getStringNoNull("StartimgPrice"));//起送价
			
			return conView;
		}

	}
