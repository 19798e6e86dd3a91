/*
 * Base activity that removes the window title, sets up the services data utility and registers a
 * receiver that finishes the activity on one named broadcast. One such broadcast can therefore
 * close every live screen built on it. It also provides shared helpers: an ad gallery that scrolls
 * without end with indicator dots, a null-or-empty text check, two-decimal number formatting, and
 * an animation that flies a view onto a cart icon.
 */
package com.fenriza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;

import com.welratro.R;
import com.welratro.adapter.ShopAdvertisingAdapter;
import com.welratro.view.MyGallery;

import java.text.DecimalFormat;
import java.util.List;

public class MyActivity extends IntrusionActivity{
	/* *************************************** 成员 ****************************************** */

	protected GetServicesDataUtil		getDataUtil;

	/** 广告数据。 */
	List<JsonMap<String, Object>>		data_guanggao;

	/** 广告指示器父布局。 */
	LinearLayout						ll_guanggao;

	/** 广告画廊。 */
	MyGallery							g_guanggao;

	/* *************************************** Activity 生命周期驱动器重写 ****************************************** */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{			
		// 去除标题
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		// requestWindowFeature must run before any content is set, which is why it comes before
		// super.onCreate.
		super.onCreate(savedInstanceState);
		getDataUtil = GetServicesDataUtil.init();
		// A failed registration is swallowed so creation goes on; onDestroy guards the matching
		// unregister the same way.
		try{
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(GoShoppingCartBroadcastReceiver_ActionName);	
			registerReceiver(goShoppingCartBroadcastReceiver, myIntentFilter);
		}catch(Exception ee){

		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{		
		//去掉广播接收器
		try{
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		}catch(Exception ee){
		}
		
		super.onDestroy();
	}

	protected final MyApplication getMyApplication()
	{
		return (MyApplication) getApplicationContext();
	}

	/**
	 * Uses indicator style 0.
	 */
	protected void flushGuangGao(List<JsonMap<String, Object>> data,LinearLayout ll,MyGallery g)
	{
		flushGuangGao( data, ll, g, 0 );
	}
	
	/**
	 * With several items, -1 is passed to the adapter and the start position is near the middle of
	 * the int range, rounded down to a multiple of the item count so it maps to item 0 and the
	 * user can scroll either way. For example, Integer.MAX_VALUE / 2 is 1073741823; with 2 items
	 * it becomes 1073741822, and with 3 it stays, since it divides evenly. With one item the
	 * position is 0. With no items, only the image count and the hidden indicator are set.
	 */
	protected void flushGuangGao(List<JsonMap<String, Object>> data,LinearLayout ll,MyGallery g,int type)
	{
		data_guanggao = data;
		ll_guanggao = ll;
		g_guanggao = g;
		g.setImageNum(data.size());

		ll.setVisibility(View.GONE);

		if (data.size() != 0)
		{
			int _size = 1;
			int defSelect = 0;
			if (1 < data_guanggao.size())
			{
				_size = -1;
				defSelect = Integer.MAX_VALUE / 2;
				if (defSelect % data.size() != 0)
				{
					defSelect = defSelect - defSelect % data.size();
				}
				
			}

			BaseAdapter adapter = new ShopAdvertisingAdapter(this, data, R.layout.item_pro_img,
					new String[] {}, new int[] {},0,_size);
			g.setAdapter(adapter);
			g.setSelection(defSelect);

			fulshGuangGaoZhiShiQi(defSelect,type);

			g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					fulshGuangGaoZhiShiQi(position,type);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					fulshGuangGaoZhiShiQi(0,type);

				}
			});
		}
	}

	private void fulshGuangGaoZhiShiQi(int selectPposition)
	{
		fulshGuangGaoZhiShiQi(selectPposition, 0);
	}

	/**
	 * Rebuilds the dots from scratch on each selection and draws none for zero or one item. The
	 * position is taken modulo the item count, so 1073741823 with 3 items selects dot 0. A check
	 * of 0 uses the "2" drawables; any other value uses the "1" drawables.
	 */
	private void fulshGuangGaoZhiShiQi(int selectPposition,int check)
	{
		ll_guanggao.removeAllViews();

		// 只有一个轮播图，不需要指示器
		if (data_guanggao == null || data_guanggao.size() <= 1) {
			return;
		}

		int select = selectPposition % data_guanggao.size();
		/** 控件布局配置器。 */
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(4, 0, 4, 0);
		lp.weight = 1;

		for (int i = 0; i < data_guanggao.size(); i++)
		{
			ImageView iv = new ImageView(this,null,R.style.defaultImgBG);
			if(check == 0){
				if( i == select ){
					iv.setImageResource(R.drawable.index_guanggao_zhishiqi_select2);
				}else{
					iv.setImageResource(R.drawable.index_guanggao_zhishiqi_noselect2);
				}
			}else{
				if( i == select ){
					iv.setImageResource(R.drawable.index_guanggao_zhishiqi_select1);
				}else{
					iv.setImageResource(R.drawable.index_guanggao_zhishiqi_noselect1);
				}
			}
			
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ll_guanggao.addView(iv, lp);
		}

	}
	
	/**
	 * Only null or "" count as empty; a string of spaces returns false.
	 */
	protected boolean isTextEmpty(String con)
	{
		try
		{
			if (con == null || TextUtils.isEmpty(con))
				return true;
		} catch (Exception ee)
		{
		}
		return false;
	}

	/**
	 * 将double格式化为两位小数的String，不足小数位用0补全
	 * 
	 * @param aa 需要格式化的数字
	 * @return double的字符串
	 */
	public String doubleToString2(double aa)
	{
		String s = "0.00";
		try
		{
			// DecimalFormat rounds half-even by default, so 0.125 gives "0.12" and 2.5 gives
			// "2.50". The decimal separator follows the default locale.
			DecimalFormat df = new DecimalFormat("0.00");
			s = df.format(aa);// 将aa格式化为0.00的格式
		} catch (Exception e)
		{

		}

		return s;
	}

	/**
	 * Adds a full-size transparent layer on top of the window's decor view for animated views.
	 * Each call adds a new layer; the id Integer.MAX_VALUE is set on each one.
	 */
	public ViewGroup createAnimLayout(Context context){
		ViewGroup rootView=(ViewGroup) ((Activity) context).getWindow().getDecorView();
		LinearLayout animLayout=new LinearLayout(context);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	/**
	 * Only sets margins so the view sits at location inside a LinearLayout; the caller must add
	 * the view, as setAnim does first.
	 */
	public View addViewToAnimLayout(ViewGroup vg,View view,int[] location){
		int x=location[0];
		int y=location[1];
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin=x;
		lp.topMargin=y;
		view.setLayoutParams(lp);
		return view;
	}
	/**
	 * Moves v from start_location to the cart icon's window position: X moves linearly and Y
	 * accelerates, giving an arc over 400 ms. start_location must be in window coordinates, like
	 * the end point. For example, a start of (100,800) and a cart at (600,1500) with width 60 give
	 * endX 560 and endY 700. The set is returned so the caller can attach a listener.
	 */
	public AnimationSet setAnim(View v , int[] start_location,int position,Context context,ImageView iv_shoppingcar,ViewGroup anim_mask_layout){
		anim_mask_layout.addView(v);//把动画小球添加到动画层
		View view=addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location=new int[2];//存储动画结束位置的X、Y坐标
		iv_shoppingcar.getLocationInWindow(end_location);

		//计算位移
		int endX= end_location[0]- start_location[0]+iv_shoppingcar.getWidth();//动画位移的X坐标
		int endY= end_location[1]-start_location[1];//动画位移的y坐标
		TranslateAnimation translateAnimationX=new TranslateAnimation(0,endX,0,0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);//动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY=new TranslateAnimation(0,0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);//动画重复执行的次数
		translateAnimationX.setFillAfter(true);


		AnimationSet set=new AnimationSet(false);
		set.setFillAfter(true);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);//动画的执行时间
		view.startAnimation(set);
		return set;
	}

	
	public final String GoShoppingCartBroadcastReceiver_ActionName = "GoShoppingCartBroadcastReceiver";
	
	/**
	 * Any live activity built on this class finishes when a broadcast with this action arrives.
	 */
	public BroadcastReceiver goShoppingCartBroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if( GoShoppingCartBroadcastReceiver_ActionName.equals( intent.getAction() ))
			finish();
		}
	};
	
	private boolean		isDown	= false;
}
