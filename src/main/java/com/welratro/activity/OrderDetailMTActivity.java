/*
 * Shows a voucher order for consumer pickup and hands it on for confirmation. onCreate reads the
 * order number, voucher code, a scan flag and a pass-through flag from intent extras "msg1" to
 * "msg4", and picks the title from the code's length. When the scan flag is set,
 * flushOrderDetailMt renders the order JSON cached on the application object. It fills the text
 * views, keeps the order number and totals in fields and builds the product list. confirm later
 * reads those fields and the first product to start MtOrderConfirm, so it relies on that render
 * having run.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;

import com.welratro.R;
import com.welratro.adapter.HasClickAdapter;
import com.welratro.adapter.OrderDetilAdapter;
import com.welratro.view.ListViewNoScroll;
import com.fenriza.AymActivity;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderDetailMTActivity extends AymActivity {

	/**
	 * Holds the most recently created instance; it is reassigned on each onCreate.
	 */
	public static OrderDetailMTActivity instance = null;

	private final String TAG = getClass().getSimpleName();

	@ViewInject(id = R.id.s_o_d_lvns_prolist)
	private ListViewNoScroll lvns_productList;// 商品
	// 商品list
	private List<JsonMap<String, Object>> data_proList;
	// 商品Adapter
	private BaseAdapter adapter_proList;

	private List<JsonMap<String, Object>> proList;

	@ViewInject(id = R.id.tv_mt_state)
	private TextView tv_status;
	@ViewInject(id = R.id.tv_ordercode_mt)
	private TextView tv_ordercode_mt;
	@ViewInject(id = R.id.tv_time_mt)
	private TextView tv_time_mt;
	@ViewInject(id = R.id.tv_payment_mt)
	private TextView tv_payment;
	@ViewInject(id = R.id.tv_mt_sendmethod_id)
	private TextView tv_sendmethod;
	@ViewInject(id = R.id.tv_total_mt)
	private TextView tv_total_mt;
	@ViewInject(id = R.id.tv_totals_mt)
	private TextView tv_totals_mt;
	private String payStatus;// 支付方式
	private String orderStatus;// 订单状态
	private String ordernumber;// 订单编号
	private String createTime;// 创建时间
	/**
	 * paymoney and totalPrice keep the raw strings from the order JSON; the views show them
	 * reformatted, while confirm sends totalPrice as it came.
	 */
	private String paymoney;// 支付交易金额
	private String totalPrice;// 货款总金额
	@ViewInject(click = "confirm", id = R.id.complete_order_confirm_mt)
	private Button bt_confirm;
	private boolean issearchcode;//判断扫描回来用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_mt);
		instance = this;
		orderNumber = getIntent().getStringExtra("msg1");
		code = getIntent().getStringExtra("msg2");
		// msg3 defaults to false when absent, which routes to getData_orderDetail instead of the
		// cached scan result.
		issearchcode = getIntent().getBooleanExtra("msg3", false);
		flag=getIntent().getStringExtra("msg4");
		// The title comes only from the code's length: 12 characters gives the first title, 10 the
		// second, 11 the third; any other length leaves the title unset.
		if (code.length() == 12) {
			initActivityTitle("美团订单", true);
		} else if (code.length() == 10) {
			initActivityTitle("大众点评订单", true);
		} else if (code.length() == 11) {
			initActivityTitle("伯乔金融", true);
		}
		// Delivery method is fixed to consumer pickup for every order shown here.
		tv_sendmethod.setText("消费者自提");
		if(issearchcode){
			flushOrderDetailMt(getMyApplication().getCodeinfo());
		}else{
			getData_orderDetail();
		}
	}

	private String flag;
	private String code;
	private String orderNumber;

	private void getData_orderDetail() {

	}

	// 刷新订单信息，团购方式
	private void flushOrderDetailMt(JsonMap<String, Object> data) {
		getSharedPreferences("sp_userinfo", MODE_APPEND);
		payStatus = data.getStringNoNull("PayStatus");
		orderStatus = "自提";
		ordernumber = data.getStringNoNull("OrderNum");
		tv_ordercode_mt.setText(ordernumber);
		createTime = data.getStringNoNull("OrderCreatTime");
		tv_time_mt.setText(createTime);
		// Status text is always the pending-shipment label, whatever the order data holds.
		tv_status.setText("待发货");
		// The payment label covers only 12 and 10 character codes; an 11 character code leaves the
		// view with its layout text.
		if (code.length() == 12) {
			tv_payment.setText("美团券");
		} else if (code.length() == 10) {
			tv_payment.setText("大众点评券");
		}
		paymoney = data.getStringNoNull("RealTotal");
		totalPrice = data.getStringNoNull("ProTotalMoney");
		// DecimalFormat "0.00" gives two decimals, e.g. "12.5" becomes "12.50" and "3.456" becomes
		// "3.46"; a blank or non-numeric value makes Double.valueOf throw NumberFormatException.
		tv_total_mt.setText(getString(R.string.money_sign)
				+ new DecimalFormat("0.00")
						.format(Double.valueOf(totalPrice)));
		tv_totals_mt.setText(getString(R.string.money_sign)
				+ new DecimalFormat("0.00").format(Double.valueOf(paymoney)));
		// 优惠券金额
		String coupon = data.getStringNoNull("CouponDiscount");
		Log.i(".............", "coupon=" + coupon);
		proList = data.getList_JsonMap("OrderDetailVOList");
		// The adapter is attached only for a non-empty list, so an order with no products leaves
		// the list view without an adapter.
		if (proList.size() != 0) {
			// 设置商品
			setAdapter_productList(proList);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void confirm(View v) {
			// An order not loaded or without products goes on without a product name.
			boolean hasPro = proList != null && proList.size() > 0;
			double price = hasPro ? Double.parseDouble(proList.get(0).get("FactPrice").toString()) : 0;
			// Only the first product's name is passed on, so a multi-product order sends a single
			// name.
			String productName = hasPro ? proList.get(0).get("ProductName").toString() : "";
			// Vendor name comes from the shared preferences in sp under "name", and is empty when
			// unset.
			String vendorName = sp.getString("name", "");
			Intent it = new Intent(this, MtOrderConfirm.class);
			// verificationCode carries the code from "msg2", price carries the raw totalPrice
			// string, and flag forwards "msg4" unchanged.
			it.putExtra("verificationCode", code);
			it.putExtra("price", totalPrice);
			it.putExtra("productName", productName);
			it.putExtra("vendorName", vendorName);
			it.putExtra("orderNum", ordernumber);
			it.putExtra("flag",flag);
			startActivity(it);

	}

	private final int what_Send = 1;
	private final int what_Detail = 2;

	/**
	 * Binds ProductName, FactPrice and Amount of each product map, in that order, to the row's
	 * name, price and quantity text views.
	 */
	private void setAdapter_productList(List<JsonMap<String, Object>> data) {
		data_proList = data;
		adapter_proList = new OrderDetilAdapter(this, data_proList,
				R.layout.item_shopping_order_detail_product_list, new String[] {
						"ProductName", "FactPrice", "Amount" }, new int[] {
						R.id.i_u_s_p_l_tv_name, R.id.i_p_l_tv_price,
						R.id.i_p_l_tv_shuliang }, 0, 0, clickListener);
		lvns_productList.setAdapter(adapter_proList);
	}

	private HasClickAdapter.ItemOneViewClickListener clickListener = new HasClickAdapter.ItemOneViewClickListener() {

		@Override
		public void onClick(View iv, int position) {
		}
	};

	private final int what_Cancel = 3;// 退货

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
		}
	};


}
