package com.welratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.welratro.R;

import java.util.List;

/**
 * 
 * 
 * 营业员--店面信息--营业员广告适配器
 */
public class ShopAdvertisingAdapter extends SimpleAsyImgAdapter {

	private List<JsonMap<String, Object>> data;
	private Context context;
private int check=0;//0 广告要滚动，大于0 广告不要滚动
	public ShopAdvertisingAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource,int check) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.check=check;
		this.context = context;
	}

	/**
	 * 广告的个数
	 */
	@Override
	public int getCount() {
		// With check 0 or less and some ads the count is Integer.MAX_VALUE, so the banner can scroll
		// on and on. Positions are folded back onto the real list below. No ads give no rows.
		return check > 0 || data.size() == 0? data.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position around the list size, so with 3 ads position 7 gives item 1.
		return data.get(position % (data.size()==0?1:data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size()==0?1:data.size()),
				convertView, parent);
		
		AsyImgView aiv_pic=(AsyImgView) v.findViewById(R.id.i_shop_aiv_guanggao_pic);//广告图
		// An image load error, including OutOfMemoryError, is swallowed, so the row view is still
		// returned.
		try {
			aiv_pic.setImgUrl(data.get(position % data.size()).getStringNoNull("Path"));
		} catch (OutOfMemoryError e) {
		} catch(Exception e){
			
		}
		return v;
	}

	

}
