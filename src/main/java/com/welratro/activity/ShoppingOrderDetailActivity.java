/*
 * Shows one order's details and lets the vendor ship, confirm or cancel it. Details come from the
 * code info held by the application when the screen is opened by code search, or otherwise from a
 * GetOrderByOrderNum request. flushOrderDetail fills the views and picks which bottom buttons to
 * show from the order status. Every request goes through the single callBack, which dispatches on
 * the what code. The ship and cancel paths end by fetching the details again, so the screen always
 * shows the backend's latest state.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.HasClickAdapter;
import com.welratro.adapter.OrderDetilAdapter;
import com.welratro.view.ListViewNoScroll;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/******************
 * 订单详情
 * 
 *
 */
public class ShoppingOrderDetailActivity extends AymActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Product rows of the order; set up by setAdapter_productList.
	 */
	@ViewInject(id=R.id.s_o_d_a_lvns_prolist)
	private ListViewNoScroll lvns_productList;//listView
	private List<JsonMap<String, Object>> data_proList;//list
	private BaseAdapter adapter_proList;//adapter
	/**
	 * OrderDetailVOList of the last loaded detail.
	 */
	private List<JsonMap<String, Object>> proList;//商品列表
	
	@ViewInject(id=R.id.i_s_o_a_o_tv_dingdanhao)
	private TextView tv_dingdanhao;//订单编号框
	
	@ViewInject(id=R.id.i_s_o_a_o_tv_time)
	private TextView tv_shijian;//订单时间框
	
	@ViewInject(click="cancel",id=R.id.order_detail_bt_quxiaoorder)
	private Button tv_cancelorder;//取消订单按钮
	
	@ViewInject(click="confirm",id=R.id.shopping_order_detail_fahuo)
	private Button tv_confirmsend;//确认发货按钮
	
	@ViewInject(click="confirm",id=R.id.shopping_order_detail_confirm)
	private Button bt_confirm;//确认验证订单按钮
	
	@ViewInject(id=R.id.s_o_d_tv_zhuangtai)
	private TextView tv_zhuangtai;//状态
	@ViewInject(id=R.id.s_o_d_tv_payment)
	private TextView tv_payment;//支付框
	@ViewInject(id=R.id.s_o_d_tv_shouhuoren_dizhi)
	private TextView tv_shouhuren_dizhi;//收货人地址
	@ViewInject(id=R.id.s_o_d_tv_lianxidianhua)
	private TextView tv_shouhuren_dianhua;//收货人电话
	
	@ViewInject(id=R.id.s_o_d_a_tv_shouhuoren)
	private TextView tv_shouhuren;//收货人名字
	@ViewInject(id=R.id.s_o_d_tv_shishou)
	private TextView tv_yingfuzonge;//应付总额
	@ViewInject(id=R.id.s_o_d_tv_shangpinzonge)
	private TextView tv_shangpinjine;//商品金额
	
	@ViewInject(id=R.id.s_o_d_tv_beizhu)
	private TextView tv_remark;//备注框
	@ViewInject(id=R.id.s_o_d_tv_peisongfei)
	private TextView tv_peisongfei;//配送费
	
	@ViewInject(id=R.id.ll_bottom)
	private RelativeLayout ll_bottom;//底下的两个按钮
	@ViewInject(id=R.id.s_o_d_tv_sendmethod)
	private TextView tv_sendmethod;
	/**
	 * Order number from the intent extra msg1; this is the value getData_orderDetail sends.
	 */
	private String orderNumber;//订单编号
	
	/**
	 * Request tags; callBack branches on entity.what to tell the three replies apart.
	 */
	private final int what_Send=1;//发货
	private final int what_Detail=2;//详情
	private final int what_Cancel=3;//取消订单
	
	/**
	 * Set only by flushOrderDetail; confirm branches on it.
	 */
	private String OrderStatus;//订单状态
	private String PayStatus;//支付状态
	/**
	 * Parsed in confirm with the pattern yyyy/MM/dd HH:mm:ss.
	 */
	private String CreateTime;//订单时间
	private String PayTypeId;//支付方式
	private String Tel;//电话
	@ViewInject(id=R.id.scrollview1)
	private ScrollView scrollView1;
	@ViewInject(id=R.id.s_o_d_ll_info)
	private LinearLayout ll_info;//info
	/**
	 * Its body is empty, so taps on product rows do nothing.
	 */
	private HasClickAdapter.ItemOneViewClickListener clickListener = new HasClickAdapter.ItemOneViewClickListener() {
		@Override
		public void onClick(View v, int position) {
			
		}
	};
	
	/**
	 * Verification code from the extra msg2, forwarded to InPutCodeDialog.
	 */
	private String code;
	/**
	 * OrderNum taken from the last loaded detail; confirm, cancel and the refetch paths use it
	 * rather than orderNumber.
	 */
	private String ordernumber;
	
	private JsonMap<String, Object> codeinfo;
	private boolean issearchcode=false;
	/**
	 * RealTotal as text; it is parsed as a double for display.
	 */
	private String paymoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initActivityTitle(R.string.shopping_order_detail_title, true);
		this.orderNumber=getIntent().getStringExtra("msg1");
		this.code=getIntent().getStringExtra("msg2");
		// When msg3 is true, no request is made and the details come from the application's held
		// code info.
		this.issearchcode=getIntent().getBooleanExtra("msg3", false);
		
		// Fixed text, set before any detail is loaded.
		tv_sendmethod.setText("快来自送");
		if(issearchcode){
			flushOrderDetail(getMyApplication().getCodeinfo());
		}else{
			getData_orderDetail();
		}
		
	}


	//刷新订单详情
	private void flushOrderDetail(JsonMap<String, Object> info){
		Log.i(TAG, "info="+info.getStringNoNull("OrderStatus"));
		OrderStatus = info.getStringNoNull("OrderStatus");
		PayStatus = info.getStringNoNull("PayStatus");
		tv_zhuangtai.setText(OrderStatus);
		// Awaiting shipment shows the bar without the confirm button; in delivery shows confirm
		// and hides the ship button; any other status hides the whole bar.
		if(OrderStatus.equals("待发货")){
			ll_bottom.setVisibility(View.VISIBLE);
			bt_confirm.setVisibility(View.GONE);
		}else if(OrderStatus.equals("配送中")){
			ll_bottom.setVisibility(View.VISIBLE);
			bt_confirm.setVisibility(View.VISIBLE);
			tv_confirmsend.setVisibility(View.GONE);
		}else{
			ll_bottom.setVisibility(View.GONE);
		}
		ordernumber = info.getStringNoNull("OrderNum");
		tv_dingdanhao.setText(ordernumber);//订单号
		CreateTime = info.getStringNoNull("OrderCreatTime");
		tv_shijian.setText(CreateTime);//下单时间
		tv_payment.setText(info.getStringNoNull("PayTypeStr"));
		
		tv_shouhuren_dizhi.setText(info.getStringNoNull("Address"));
		Tel = info.getStringNoNull("Tel");
		tv_shouhuren_dianhua.setText(Tel);

		tv_shouhuren.setText(info.getStringNoNull("Consignee"));
		paymoney=info.getStringNoNull("RealTotal");
		// Double.valueOf throws NumberFormatException on non-numeric text; DecimalFormat 0.00
		// turns 12.5 into 12.50.
		tv_yingfuzonge.setText(getString(R.string.money_sign)+new DecimalFormat("0.00").format(Double.valueOf(paymoney)));
		
		tv_shangpinjine.setText(getString(R.string.money_sign)+new DecimalFormat("0.00").format(Double.valueOf(info.getStringNoNull("ProTotalMoney"))));
		
		String coupon=info.getStringNoNull("CouponDiscount");//优惠券
		
		// The coupon discount is only logged and not displayed.
		Log.i(".............", "coupon="+coupon);
		
		tv_remark.setText(info.getStringNoNull("Remark"));
		
		// Uses a literal yuan sign, not the money_sign resource used for the totals above.
		tv_peisongfei.setText("¥"+new DecimalFormat("0.00").format(Double.valueOf(info.getStringNoNull("Freight"))));
		
		
		proList = info.getList_JsonMap("OrderDetailVOList");
		// With an empty product list the adapter is left as it was.
		if(proList.size()!=0){
			setAdapter_productList(proList); // 设置商品list
		}
		PayTypeId = info.getStringNoNull("PayTypeId");
		// The info panel becomes visible only after every field has been filled.
		ll_info.setVisibility(View.VISIBLE);
		scrollView1.smoothScrollTo(0, 20);
	}
	
	
	private void setAdapter_productList(List<JsonMap<String, Object>> data) {
		this.data_proList = data;
		// Maps ProductName, FactPrice and Amount onto the three row views, in that order.
		adapter_proList = new OrderDetilAdapter(this, data_proList,
				R.layout.item_shopping_order_detail_product_list, new String[] {
						"ProductName", "FactPrice", "Amount" }, new int[] {
						R.id.i_u_s_p_l_tv_name, R.id.i_p_l_tv_price,
						R.id.i_p_l_tv_shuliang },
						0, 0,
				clickListener);
		lvns_productList.setAdapter(adapter_proList);
	}
	
	//====================获取订单详情======================
	//发货 1 
	//详情 2 
	//取消订单 3 
	private void getData_orderDetail() {
		// Dismissed in callBack on every outcome.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrTxt");
		params.put("orderNum", orderNumber);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShopSupplierService.asmx/GetOrderByOrderNum");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		// Marks this as the detail reply for callBack.
		queue.setWhat(what_Detail);
		getDataUtil.getData(queue);
	}
	
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		public void onLoaded(GetServicesDataQueue entity) {
			// isOk covers the transport; a failure shows the network error.
			if (entity.isOk()) {
				// No branch runs unless ShowGetDataError.isOkAndCodeIsNot1 accepts the reply.
				if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingOrderDetailActivity.this,entity.getInfo())) {
					if (entity.what == what_Send) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						// The refetch sends orderNumber, so it first takes the number from the
						// loaded detail.
						orderNumber=ordernumber;
						getData_orderDetail();
					} else if (entity.what == what_Detail) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty Info list is reported as a network error and nothing is
						// refreshed.
						if (list.size() == 0) {
							ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
						} else {
							// Only the first entry is used.
							JsonMap<String, Object> info = list.get(0);//成功的话，就刷新界面
							flushOrderDetail(info);
						}
					} else if (entity.what == what_Cancel) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						orderNumber=ordernumber;
						getData_orderDetail();
					}
				}

			} else {
				ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
			}
			// Reached after every branch, so the loading toast shown by each request is always
			// closed.
			loadingToast.dismiss();

		}
	};
	
	//取消订单
	View.OnClickListener cancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Result code 102 is handled in onActivityResult.
			Intent intent =new Intent(ShoppingOrderDetailActivity.this,CancelOrder1Activity.class);
			intent.putExtra("msg1", ordernumber);
			startActivityForResult(intent, 102);
		}
	};
	
	/**
	 * The ship and confirm buttons both land here; OrderStatus picks the path.
	 */
	@SuppressLint("SimpleDateFormat")
	public void confirm(View v){
		// 确定发货
		if(OrderStatus.equals("待发货")){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String date = sdf.format(new Date());
			Date time = null;
			Date createtime=null;
			Log.i("", "time="+date);
			try {
				time = sdf.parse(date);
				// A CreateTime that does not match the pattern throws ParseException; the catch
				// only prints it, so no dialog appears.
				createtime = sdf.parse(CreateTime);

				Log.i("", "time="+time+"createtime="+createtime);
				
				long endtime = time.getTime() - createtime.getTime();
				// Elapsed minutes: created 10:00:00 and now 10:45:30 gives 2730000 ms, which is
				// 45.
				long m = endtime / (1000 * 60);//分钟
				AlertDialog.Builder builder = new  
						AlertDialog.Builder(ShoppingOrderDetailActivity.this); 
				builder.setTitle("温馨提示"); 
				builder.setMessage("是否确认发货？"); 
				// The positive button carries the cancel label and does nothing.
				builder.setPositiveButton("取消",new   
						android.content.DialogInterface.OnClickListener(){ 
					@Override 
					public   void  onClick(DialogInterface arg0, 
							int  arg1) { 
					} 
				});
				
				
				// The negative button carries the confirm label and sends DeliverGoods.
				builder.setNegativeButton("确定",new   
						android.content.DialogInterface.OnClickListener(){ 
					@Override 
					public   void  onClick(DialogInterface arg0, int  arg1) { 
						loadingToast.show();
						Map<String,Object> params=new HashMap<String, Object>();
						params.put("Params_key", "DeliverGoods");
						params.put("OrderNum", ordernumber);
						GetDataQueue queue=new GetDataQueue();
						queue.setActionName("/VendorWebService.asmx/DeliverGoods");
						queue.setParamsNoJson(params);
						queue.setCallBack(callBack);
						// The reply shows Msg and then reloads the details through callBack.
						queue.setWhat(what_Send);
						getDataUtil.getData(queue);
					} 
				});  
				builder.show();
				
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
		}else{
			Intent intent =new Intent(this,InPutCodeDialog.class);
			intent.putExtra("msg1", ordernumber);
			intent.putExtra("msg2", code);
			// An unpaid order passes the displayed total; a paid one passes a zero amount.
			if(PayStatus.equals("未支付")){
				intent.putExtra("msg3", tv_yingfuzonge.getText());
			}else{
				intent.putExtra("msg3", "￥0.00");
			}
			// Result 101 marks the order finished without a refetch.
			startActivityForResult(intent, 101);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// 101 comes from the code dialog: the order is marked finished locally without
			// refetching. 102 comes from cancel: the order is reloaded from the backend, also when
			// it was opened by its code.
			if(101==requestCode){
				//确认收货
				tv_zhuangtai.setText(R.string.orderfinish);
				ll_bottom.setVisibility(View.GONE);
			}else if(102==requestCode){
				//取消订单
				bt_fun.setVisibility(View.GONE);
				// Needed because getData_orderDetail sends orderNumber, not ordernumber.
				orderNumber=ordernumber;
				getData_orderDetail();
			}
		}
		
	}

	public void oncall(View v){
		Intent intent=new Intent();
		// ACTION_CALL dials at once rather than opening the dialer, and needs the CALL_PHONE
		// permission.
		intent.setAction(Intent.ACTION_CALL);
		Log.i(TAG, "tel:"+Tel);
		// Tel comes from the last loaded detail.
		intent.setData(Uri.parse("tel:"+Tel));
		startActivity(intent);
	}
	
	/**
	 * Does the same as the cancel listener field: opens the cancel screen with request code 102.
	 */
	public void cancel(View v){
		Intent intent =new Intent(this,CancelOrder1Activity.class);
		intent.putExtra("msg1", ordernumber);
		startActivityForResult(intent, 102);
	}
	
}
