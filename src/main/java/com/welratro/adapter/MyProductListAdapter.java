/*
 * Binds each product row of a merchant's product-management list from its JsonMap: the picture,
 * the price with a "¥" prefix, an on/off-shelf checkbox driven by "Status" and a recommend button
 * styled by "IsRecommend". User actions are not applied here. They go out through four callbacks
 * given to the constructor. Edit and error-report hand over the row's map, while shelf and
 * recommend hand over the whole list, the position and the requested value 1 or 0. A null callback
 * leaves its control without a new listener.
 */
package com.welratro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.welratro.R;

import java.util.List;

public class MyProductListAdapter extends SimpleAsyImgAdapter {

	/**
	 * Same list the superclass was given, kept so getView and the listeners can read a row's
	 * fields by position.
	 */
	private List<JsonMap<String, Object>> data;
	private tuijiancallback tuijian;
	private shangjiacallback shangjia;
	private jiucuocallback jiucuo;
	private xiugaicallback xiugai;

	/**
	 * 商家店铺-我的商铺-管理商品---适配器
	 * @param xiugaicallback 修改商品接口
	 * @param jiucuocallback  商品纠错接口
	 * @param shangjiacallback 商家上架接口
	 * @param tuijiancallback 商家推荐接口
	 */
	public MyProductListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource,tuijiancallback tuijiancallback,shangjiacallback shangjiacallback, jiucuocallback jiucuocallback,
			xiugaicallback  xiugaicallback) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data=data;
        this.tuijian=tuijiancallback;
        this.shangjia=shangjiacallback;
        this.jiucuo=jiucuocallback;
        this.xiugai=xiugaicallback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View conView = super.getView(position, convertView, parent);
		TextView tv_price=(TextView) conView.findViewById(R.id.shopdetail_aiv_pic_tv_price);
		CheckBox cb1=(CheckBox) conView.findViewById(R.id.i_m_m_p_cb_shangjia);//上架
		// Clears any listener left on a recycled row before setChecked runs below, so restoring
		// this row's state does not report a change through the previous row's handler.
		cb1.setOnCheckedChangeListener(null);
		final TextView cb2=(TextView) conView.findViewById(R.id.i_m_m_p_cb_tuijian);//推荐
		AsyImgView aiv_pic=(AsyImgView) conView.findViewById(R.id.shopdetail_aiv_pic);//商品图片
		TextView tv_jiucuo=(TextView) conView.findViewById(R.id.i_m_m_p_cb_jiucuo);//纠错
		TextView tv_xiugai=(TextView) conView.findViewById(R.id.i_m_m_p_tv_xiugai);//修改
		
		
		String imgurl = data.get(position).getStringNoNull("ProductPic");
		aiv_pic.setTag(imgurl);
			if (aiv_pic.getTag() != null && aiv_pic.getTag().equals(imgurl)) {
				aiv_pic.setImgUrl(data.get(position).getStringNoNull("ProductPic"));
			}
		
		
		tv_price.setText("¥"+data.get(position).getStringNoNull("ProductPrice"));//价格
		// Status 1 shows the box checked with "下架", and 0 shows it unchecked with "上架". Any other
		// value leaves the checkbox as the recycled view had it.
		if(data.get(position).getInt("Status")==1){//1下架 0  上架
			cb1.setChecked(true);
			cb1.setText("下架");
		}else if(data.get(position).getInt("Status")==0){//判断商品是否上架
			cb1.setChecked(false);
			cb1.setText("上架");
		}
        // IsRecommend 1 gives white text on btn_bg_2, and 0 gives red text on btn_bg_1. Other
        // values keep the recycled styling.
        if (data.get(position).getInt("IsRecommend") == 1) {//判断是否推荐
			cb2.setTextColor(Color.WHITE);
			cb2.setBackgroundResource(R.drawable.btn_bg_2);
		} else if (data.get(position).getInt("IsRecommend") == 0) {
			cb2.setTextColor(Color.RED);
			cb2.setBackgroundResource(R.drawable.btn_bg_1);
		}
		if(xiugai!=null){
			tv_xiugai.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// position is final and captured, so the click reads this row's map at the
					// moment of the click.
					xiugai.xiugai(data.get(position));
					
				}
			});
		 }
		if(jiucuo!=null){
			tv_jiucuo.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					jiucuo.jiucuo(data.get(position));
					
				}
			});
		 }
		  if(shangjia!=null){
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle reports the new state: checked sends type 1 and unchecked sends type
				// 0, together with the whole list so the callee can update the row.
				if(isChecked){
					shangjia.shangjia(data,position,1);
				}else if (!isChecked) {
					shangjia.shangjia(data,position,0);
		         }

		      }

		  });
		  
          // This block sits inside the shangjia check, so the recommend button gets a listener
          // only when both shangjia and tuijian are set.
          if(tuijian!=null){
                 cb2.setOnClickListener(new View.OnClickListener() {

		          @Override
		         public void onClick(View v) {
		         	// Asks for the opposite of the current flag: recommended (1) requests 0 and
		         	// not recommended (0) requests 1. Any other value sends nothing.
		         	if (data.get(position).getInt("IsRecommend") == 1) {
				          tuijian.tuijian(data,position,0);
			         } else if (data.get(position).getInt("IsRecommend") == 0) {
				          tuijian.tuijian(data,position,1);
			    	}

		         }
	          });	  
            }	
		}
		return conView;
	}
	
	/**
	 * 商家推荐
	 * 
	 *
	 */
	public interface  tuijiancallback{
		/**
		 * type is the requested IsRecommend value, 1 or 0.
		 */
		void  tuijian(List<JsonMap<String, Object>> data,int position,int type);
	}
	/**
	 * 商家上架
	 * 
	 *
	 */
	public interface  shangjiacallback{
		/**
		 * type is the requested Status value: 1 when the box became checked, 0 when it became
		 * unchecked.
		 */
		void  shangjia(List<JsonMap<String, Object>> data,int position,int type);
		
	}
	
	/**
	 * 商品纠错接口
	 * 
	 */
	public interface  jiucuocallback{
		void  jiucuo(JsonMap<String, Object>datas);
	}
	/**
	 * 修改商品接口
	 * 
	 * 
	 *
	 */
	public interface  xiugaicallback{
		void  xiugai(JsonMap<String, Object>datas);
	}
}
