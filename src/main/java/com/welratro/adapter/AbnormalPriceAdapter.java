/*
 * A list adapter for abnormally priced products. It lets HasClickAdapter bind the standard fields,
 * then fills in the reference price, the store price, the on-sale status and the picture. Each
 * row's edit button passes that row's item and position to AlertPriceCallBack.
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
 * 异常商品列表适配器
 * 
 */
public class AbnormalPriceAdapter extends HasClickAdapter {
	/**
	 * This is the same list that is given to super, so a position indexes both.
	 */
	private List<JsonMap<String, Object>> data;
	private AlertPriceCallBack callBack;

	public AbnormalPriceAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, AlertPriceCallBack callBack) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.callBack = callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// 参考售价
		TextView tv_cankaojia = (TextView) v
				.findViewById(R.id.i_a_p_cankaoshoujia);
		tv_cankaojia.setText("¥"+data.get(position).getStringNoNull("Avgprice"));
		// 状态
		TextView tv_status = (TextView) v.findViewById(R.id.i_a_p_zhuangtai);
		String status =data.get(position).getStringNoNull("Status");
		// Only "online" and "offline" set the status text; any other value leaves whatever text
		// the view already has.
		if(status.equals("online")){
			tv_status.setText("已上架");
		}else if(status.equals("offline")){
			tv_status.setText("已下架");
		}
		// 本店售价
		TextView tv_bendianjia = (TextView) v
				.findViewById(R.id.i_a_p_bendianshoujia);
		tv_bendianjia.setText("¥" + data.get(position).getStringNoNull("VendorPrice"));
		// 图片和菜品
		AsyImgView aiv = (AsyImgView) v.findViewById(R.id.i_a_p_aiv);
		aiv.setImgUrl(data.get(position).getStringNoNull("Path"));
		// 修改按钮
		TextView tv_alert = (TextView) v.findViewById(R.id.i_a_p_xiugai);
		// The listener is replaced on every bind, and it captures the final position so that a
		// recycled view reports its current row.
		tv_alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 修改售价
				callBack.alert(data.get(position), position);
			}
		});
		return v;
	}

	// 回调
	public interface AlertPriceCallBack {
		/**
		 * Receives the row's data map and its list position when the edit button is tapped.
		 */
		void alert(JsonMap<String, Object> item, int position);
	}
}
