/*
 * Collects the details needed to place an order and submits it. onCreate reads the goods total,
 * the selected-products JSON, shipping values and the product type from the intent extras. It
 * fills in default amounts, then starts three asynchronous requests for payment types, points and
 * the default address, whose replies come back through callBack and are told apart by their what
 * code. The address, remark and payment method can be changed in child screens, whose results
 * return through onActivityResult under request codes 1, 2 and 3. tijiao asks for confirmation and
 * then posts the order on a background thread. The reply reaches handler, which on success opens
 * the commit screen and finishes this one.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.welratro.adapter.PaymentListAdapter;
import com.welratro.adapter.SelectProductAdapter1;
import com.welratro.view.ListViewNoScroll;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交订单界面
 */
public class ShopingAddOrderActivity extends AymActivity {
	/**
	 * Used only when logging the chosen payment type.
	 */
	private final String TAG = ShopingAddOrderActivity.class.getSimpleName();
	// 商品列表
	@ViewInject(id = R.id.s_a_o_lvns_prolist)
	private ListViewNoScroll lvns_proList;
	// 积分
	@ViewInject(id = R.id.a_s_a_o_tv_jifen)
	private TextView tv_jifen;
	/**
	 * The click attribute binds this button to the public tijiao(View) method by name, so renaming
	 * that method breaks the binding.
	 */
	@ViewInject(click = "tijiao", id = R.id.s_a_o_ib_commitorder)
	private Button ib_tijiao_dingdan;

    //积分可抵金额
    @ViewInject(id = R.id.a_s_a_o_tv_jifen1)
    private TextView tv_jifen1;

    /**
     * Each toggle reruns oncheck to recompute the payable amount, and its state at submit time
     * decides usePoint.
     */
    @ViewInject(id = R.id.a_s_a_o_cb_jifen)
    private CheckBox cb_jifen;

	/**
	 * Assigned only in setAdapter_zhifu once payment types arrive; list_mlv relies on it having
	 * been set there.
	 */
	private PaymentListAdapter adapter;
	// 商品总价
	@ViewInject(id = R.id.s_a_o_tv_shangpinprice)
	private TextView tv_qian_shangpin;
	// 首重运费
	@ViewInject(id = R.id.s_a_o_tv_yunfei)
	private TextView tv_qian_yunfei;
	// 优惠返现
	@ViewInject(id = R.id.s_a_o_tv_fanxian)
	private TextView tv_qian_fanxian;
	// 应付金额
	@ViewInject(id = R.id.s_a_o_tv_totalmoney)
	private TextView tv_qian_yingfujine;
	// 使用优惠券抵价
	@ViewInject(id = R.id.s_a_o_tv_privilege_discount)
	private TextView tv_privilege_discount;
	// 应付总额
	@ViewInject(id = R.id.s_a_o_tv_tatalpay)
	private TextView tv_qian_yingfuzonge;
	// 发票抬头
	@ViewInject(id = R.id.s_a_o_et_fapiaotaitou)
	private EditText et_fapiao_taitou;
	// 发票类型
	@ViewInject(id = R.id.s_a_o_rg_fapiaoleixing)
	private RadioGroup rg_fapiao_leixing;
	// 发票信息
	@ViewInject(id = R.id.s_a_o_tv_fapiaoxinxi)
	private TextView tv_fapiao_pugong;
	/**
	 * Tags attached to each GetDataQueue so callBack can tell which reply arrived; they only need
	 * to be distinct from each other.
	 */
	private final int what_tijiao = 1;
	private final int what_dizhi = 2;
	private final int what_jifen = 3;
	private final int what_paytype = 4;
	// 收货人信息
	@ViewInject(click = "selectShouHuoRan", id = R.id.s_a_o_ll_shouhuorenxinxi)
	private LinearLayout ll_shouhuoren;
	// 收货人
	@ViewInject(id = R.id.s_a_o_tv_shouhuoren)
	private TextView tv_shouhuren;
	// 收货人地址
	@ViewInject(id = R.id.s_a_o_tv_address)
	private TextView tv_shouhuren_dizhi;
	// 收货人电话
	@ViewInject(id = R.id.s_a_o_tv_phone)
	private TextView tv_shouhuren_dianhua;
	/**
	 * Parsed from selectProJson in onCreate, then shown in lvns_proList and sent as
	 * shoppingCartList when the order is submitted.
	 */
	private List<JsonMap<String, Object>> selectProduct;
	/**
	 * The raw JSON is kept so goCommited can forward it unchanged to the next screen.
	 */
	private String selectProJson;
	/**
	 * Pattern "#.00" always prints two decimals but no leading zero, so 12.5 gives "12.50" while
	 * 0.5 gives ".50".
	 */
	private DecimalFormat df;
	DecimalFormat fmt = new DecimalFormat("0.00");
	String productTypeId;
	int flog = 0;
	/**
	 * The point count from the server; tijiao copies it into usePoint only if cb_jifen is checked.
	 */
	private int jifen = 0;
    private int usePoint = 0;
	@ViewInject(click = "gobeizhu", id = R.id.ll_add_beizhu)
	private LinearLayout ll_beizhu;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the loading toast that getData_tijiao showed, whatever the outcome.
			loadingToast.dismiss();
			switch (msg.what) {
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			default:
				break;
			}
		}

		private void resultSuccess(Message msg) {
			// obj holds the raw response text posted by GetData.doPost.
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(ShopingAddOrderActivity.this,
					mString)) {
				// Only the first element of the Info array is used; it carries the order number
				// and random code.
				List<JsonMap<String, Object>> mapList = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info");
				if (mapList.size() > 0) {
					JsonMap<String, Object> map = mapList.get(0);
					// Tells the user to pay within 10 minutes, otherwise the order expires.
					toast.showToast("请在10分内支付，逾期订单将会失效！");
					// goCommited finishes this activity, so the remaining lines run on a screen
					// that is closing.
					goCommited(map.getStringNoNull("OrderNum"),
							map.getStringNoNull("OrderRandom"));
				}
                // Reparses the top-level JSON and compares Code as an Object against "1", showing
                // the server Msg when they match.
                if (JsonParseHelper.getMap(mString).get("Code").equals("1")) {
					toast.showToast(""
							+ JsonParseHelper.getMap(mString).get("Msg"));
				} else {
					Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + mapList);
				}
			}

		}
	};
	/**
	 * Sent as couponItemId; nothing in this class changes it.
	 */
	String couponid = "0";
	private List<JsonMap<String, Object>> paytype_list;
	/*
	 * 支付方式
	 */
	private String payType;
	// 支付方式
	@ViewInject(id = R.id.s_a_o_tv_payway)
	private TextView tv_zhifu;
	/**
	 * 首重费用
	 */
	double BaseShippingCost;
	/**
	 * 包邮所需费用
	 */
	double OrderFullAmount;
	/**
	 * Goods total from extra msg1, defaulting to 0; it is the base for every displayed amount.
	 */
	private double zongjia;
	/**
	 * 备注
	 */
	private String beizhu;
	/*
	 * 支付方式的选择
	 */
	@ViewInject(id = R.id.a_s_a_o_lvns, itemClick = "list_mlv")
	private ListViewNoScroll paytype_lvns;
    /*
	 * 支付方式选择界面
	 */

    @ViewInject(click = "payandsend", id = R.id.s_a_o_ll_payandsend)
    private LinearLayout ll_payandsend;
    /*
     * 返回购物车
     */
	@ViewInject(click = "goShoppingCart", id = R.id.s_a_o_ll_backshoppingcart)
	private LinearLayout ll_goshoppingcart;
	/**
	 * Money value of the points at 0.01 each, so 250 points give 2.50.
	 */
	private double jifen1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoping_add_order);
		initActivityTitle(R.string.shopping_add_order_title, true);
        cb_jifen.setOnCheckedChangeListener(oncheck);
		df = new DecimalFormat("#.00");
		Intent intent = getIntent();
		// The extras must be read before flushDefInfo, which formats zongjia and builds the
		// product list from selectProduct.
		zongjia = intent.getDoubleExtra("msg1", 0);
		selectProJson = intent.getStringExtra("msg2");
		// Read here but reset to 0.0 by flushDefInfo, so the freight sent on submit is 0.0.
		BaseShippingCost = intent.getDoubleExtra("msg3", 0);
		OrderFullAmount = intent.getDoubleExtra("msg4", 0);
		productTypeId = intent.getStringExtra("msg5");
		selectProduct = JsonParseHelper.getList_JsonMap(selectProJson);
		flushDefInfo();
		// Fired only after the views are populated, because the callbacks write into those views.
		getPoint();
		getDefaultShouHuoAddress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied; a cancelled child screen leaves the previous
		// address, remark or payment as it was.
		if (resultCode == Activity.RESULT_OK) {
			// Request codes: 1 is the recipient picker, 2 the remark editor, 3 the payment type
			// screen.
			if (requestCode == 1) {
				String shouhuoren = data.getStringExtra("msg1");
				String dianhua = data.getStringExtra("msg2");
				String dizhi = data.getStringExtra("msg3");
				// A non-empty addressId lets the next tijiao go past the address check and submit.
				addressId = data.getStringExtra("msg4");
				flushShouHuoRen(shouhuoren, dianhua, dizhi);
			} else if (requestCode == 2) {
				beizhu = data.getStringExtra("note");
			} else if (requestCode == 3) {
				payId = data.getStringExtra("paytype");
				payType = data.getStringExtra("paytypename");
				tv_zhifu.setText("支付方式：" + payType);
			}
		}
	}

    /*
     * 支付方式选择界面
     */
    public void payandsend(View v){
        Intent intent = new Intent(this, MyPayTypeActivity.class);
        // Passes the current payId so the picker can show the current choice.
        intent.putExtra("msg1", payId);
        startActivityForResult(intent, 3);
    }

	public void gobeizhu(View v) {
		Intent intent = new Intent(ShopingAddOrderActivity.this,
				OrderBeiZhuActivity.class);
		// Passes the existing remark, which is null if none has been entered yet.
		intent.putExtra("note", beizhu);
		startActivityForResult(intent, 2);
	}

	/**
	 * 设置各项金额相关默认信息
	 */
	private void flushDefInfo() {
		// Only starts the request; the payment list and default payId arrive later in callBack.
		getpaytype();
		tv_qian_yunfei.setText(getString(R.string.money_sign) + 0.0 + "");// 首重运费


        // Both payable lines start at the goods total, for example 99.9 becomes "99.90".
        yingfu = df.format(zongjia);
        BaseShippingCost=0.0;
		tv_qian_shangpin.setText(getString(R.string.money_sign)
				+ df.format(zongjia));// 商品总价
		tv_qian_fanxian.setText(getString(R.string.money_sign) + "0");// 优惠返现
		tv_qian_yingfujine.setText(getString(R.string.money_sign) + yingfu);// 应付金额
		tv_qian_yingfuzonge.setText(getString(R.string.money_sign) + yingfu);// 应付总额

		tv_privilege_discount.setText(getString(R.string.money_sign) + "0");// 使用优惠券金额
		// Starts with an empty invoice title; its text is read only when the order is confirmed.
		et_fapiao_taitou.setText("");
		setAdapter_porList();
	}

	/**
	 * 获取默认收货地址
	 */
	private void getDefaultShouHuoAddress() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");

		// Vendor id from shared preferences, or an empty string if it is not stored.
		params.put("VendorId", sp.getString("id", ""));
		GetDataQueue queue = new GetDataQueue();
		// The reply is tagged what_dizhi, and callBack picks the default address from it.
		queue.setActionName("/VendorWebService.asmx/getVendorDeliveryAddress");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_dizhi);
		getDataUtil.getData(queue);
	}

	/**
	 * 获取积分
	 */
	private void getPoint() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");

		params.put("VendorId", sp.getString("id", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("VendorWebService.asmx/GetVendorPoint");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		// The reply is handled by the what_jifen branch, which fills the point labels.
		queue.setWhat(what_jifen);
		getDataUtil.getData(queue);
	}

	/**
	 * 设置收货人信息
	 * 
	 * @param shr
	 * @param dh
	 * @param dz
	 */
	private void flushShouHuoRen(String shr, String dh, String dz) {
		tv_shouhuren.setText(shr);
		tv_shouhuren_dianhua.setText(dh);
		tv_shouhuren_dizhi.setText(dz);
	}

	/**
	 * 获取支付方式
	 */
	private void getpaytype() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		// The product type comes from the application object here, not from the productTypeId
		// extra.
		params.put("ProductTypeId", getMyApplication().getCaiGouShopId());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/getBaseInformationAndorid");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_paytype);
		getDataUtil.getData(queue);
	}

	// 收货地址Id
	private String addressId = "";
	// 支付编号
	private String payId = "1";

	public void tijiao(View v) {
		// Without an address, this opens the recipient picker under request code 1 and shows a
		// prompt instead of submitting.
		if (addressId.equals("")) {
            Intent intent = new Intent(ShopingAddOrderActivity.this,
                    ShoppingUserRecipientActivity.class);
            intent.putExtra("msg1", addressId);
            startActivityForResult(intent, 1);
            toast.showToast("请选择收货地址！");
        } else {
            // Points are all or nothing: the full jifen if the box is checked, otherwise zero.
            if(!cb_jifen.isChecked()){
                usePoint=0;
            }else {
                usePoint=jifen;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ShopingAddOrderActivity.this);
            builder.setTitle("确认提交订单？");

            // The button labelled 取消 (cancel) does nothing, and only the one labelled 确定 (confirm)
            // submits.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    getData_tijiao(et_fapiao_taitou.getText().toString());

                }
            });
            builder.show();
        }

	}

	/**
	 * 提交订单
	 */
	private void getData_tijiao(final String fapiaotaitou) {
		loadingToast.show();
		// The network call runs off the main thread; the Handler was created with the activity, so
		// the result is handled on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String mUrl = "https://appservice.example";
				String httpUrl = mUrl + "//VendorWebService.asmx/AddVendorOrdersTest";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("vendorName", sp.getString("name", ""));
				params.put("addressId", addressId);// 收货编号
				params.put("invoiceTitle", fapiaotaitou);// 发票抬头
				params.put("payTypeId", payId);// 支付方式
				// Gson serialises this list of maps as a JSON array inside the request body.
				params.put("shoppingCartList", selectProduct);// 购物车中商品列表
				params.put("couponItemId", couponid);// 优惠券编号
				params.put("Remark", beizhu);// 获取备注信息
				params.put("freight", BaseShippingCost);// 获取运费
				// This is the goods total alone; any points deduction travels separately as
				// usePoint.
				params.put("realPrice", df.format(zongjia));// 获取实付金额
				params.put("productTypeId", productTypeId);// 产品类型编号
                params.put("usePoint",usePoint);//使用多少个积分

				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The whole parameter map becomes one JSON string sent as the single form field
				// StrText.
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));
				Log.e("", "params:" + param);
				// The reply comes back as a handler message whose what is one of the R.id result
				// codes.
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();

	}

	/**
	 * 跳转到提交订单页面
	 */
	private void goCommited(String oId,String OrderRandom) {
		Intent intent = new Intent(ShopingAddOrderActivity.this,
				ShoppingCommitOrderActivity.class);
		intent.putExtra("msg1", oId);
		// substring(1) drops the first character, the currency sign set by flushDefInfo or
		// oncheck, so "¥97.50" becomes "97.50".
		intent.putExtra("msg2", tv_qian_yingfujine.getText().toString()
				.substring(1));
		intent.putExtra("msg3", payType);
		intent.putExtra("msg4", selectProJson);
		intent.putExtra("msg5", OrderRandom);
		intent.putExtra("msg6", productTypeId);
		intent.putExtra("msg7", payId);

		startActivity(intent);
		// Finishing here means Back from the commit screen does not return to this form.
		finish();
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Only successful transports are processed; the loading toast is dismissed at the end
			// in every case.
			if (entity.isOk()) {
				if (what_tijiao == entity.what) {

					if (ShowGetDataError.isOkAndCodeIsNot1(
							ShopingAddOrderActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> info = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (info.size() == 0) {
							ShowGetDataError
									.showNetError(ShopingAddOrderActivity.this);
						} else {
							JsonMap<String, Object> map = info.get(0);

						}
						Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + info);
					}
				} else if (what_dizhi == entity.what) {
					if (ShowGetDataError.isOK(ShopingAddOrderActivity.this,
							entity.getInfo())) {
						List<JsonMap<String, Object>> info = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// 使用默认地址，没有默认地址时使用第一个
						for (int i = 0; i < info.size(); i++) {
							if (info.get(i).getBoolean("isDefault")) {
								flushShouHuoRen(info.get(i).getStringNoNull(
										"consignee"), info.get(i).getStringNoNull(
										"phone"), info.get(i)
										.getStringNoNull("consigneeAddress"));
								addressId = info.get(i).getStringNoNull("id");
								break;
							} else {
								flushShouHuoRen(info.get(0).getStringNoNull(
										"consignee"), info.get(0).getStringNoNull(
										"phone"), info.get(0)
										.getStringNoNull("consigneeAddress"));
								addressId = info.get(0).getStringNoNull("id");
							}
						}
					}
				} else if (what_jifen == entity.what) {
					List<JsonMap<String, Object>> info = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (ShowGetDataError.isOkAndCodeIsNot1(
							ShopingAddOrderActivity.this, entity.getInfo())
							&& info.size() > 0) {
						tv_jifen.setText("使用"
								+ info.get(0).getStringNoNull("TotalPoint")
								+ "积分可抵");
						// Falls back to 0 if TotalPoint is missing, which makes jifen1 0.00.
						jifen = info.get(0).getInt("TotalPoint", 0);
						jifen1 = jifen * 0.01;
						tv_jifen1.setText("¥"+df.format(jifen1));
						// 积分返回前已勾选时，按积分重算应付金额
						if (cb_jifen.isChecked()) {
							oncheck.onCheckedChanged(cb_jifen, true);
						}
					}
                } else if (what_paytype == entity.what) {

					List<JsonMap<String, Object>> list = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (ShowGetDataError.isOkAndCodeIsNot1(
							ShopingAddOrderActivity.this, entity.getInfo())
							&& list.size() > 0) {
						// Payment methods are nested in a payType list inside the first Info
						// element.
						List<JsonMap<String, Object>> list_ = list.get(0)
								.getList_JsonMap("payType");

						setAdapter_zhifu(list_);
						paytype_list = list_;
						// Preselects the first method, matching adapter.setSelected(0) in
						// setAdapter_zhifu.
						if (list_.size() > 0) {
							payId = list_.get(0).getStringNoNull("Id");
							payType = list_.get(0).getStringNoNull("Name");
							tv_zhifu.setText("支付方式：" + payType);
							Log.i(TAG, list_.get(0).toString());
						}
					}
				}
			}
			// Also dismisses the toast for address, point and payment replies.
			loadingToast.dismiss();
		}
	};
    private String yingfu;

    CompoundButton.OnCheckedChangeListener oncheck = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                // Only the 应付金额 line changes; for example 100.00 minus 2.50 shows "¥97.50", while
                // the total line keeps the value set by flushDefInfo.
                tv_qian_yingfujine.setText("¥"+df.format(zongjia-jifen1));
            }else{
                tv_qian_yingfujine.setText("¥"+df.format(zongjia));
            }
        }
    };

	private void setAdapter_porList() {

		// Binds each product's ProductSaleName to the row's name view.
		BaseAdapter adapter = new SelectProductAdapter1(this, selectProduct,
				R.layout.item_shopping_addrder,
				new String[] { "ProductSaleName" },
				new int[] { R.id.i_s_a_o_tv_productname }, R.drawable.icon1);
		lvns_proList.setAdapter(adapter);
	}

	public void list_mlv(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the same list the adapter was built from, so the highlight and the
		// chosen payId stay in step.
		adapter.setSelected(position);
		payId = paytype_list.get(position).getStringNoNull("Id");
		payType = paytype_list.get(position).getStringNoNull("Name");
		tv_zhifu.setText("支付方式：" + payType);

	}

	private void setAdapter_zhifu(List<JsonMap<String, Object>> data) {

		// A null list leaves the previous adapter and selection in place.
		if (data != null) {
			adapter = new PaymentListAdapter(this, data,
					R.layout.item_shopping_addorder_payment,
					new String[] { "Name" },
					new int[] { R.id.item_shopping_addorder_gvns_payment }, 0);
			paytype_lvns.setAdapter(adapter);
			// Highlights row 0, in line with payId and payType being taken from the first entry in
			// callBack.
			adapter.setSelected(0);
		}
	}

	public void goShoppingCart(View v) {
		// Returns to the calling cart screen without submitting anything.
		finish();
	}
	public void selectShouHuoRan(View v) {
		Intent intent = new Intent(ShopingAddOrderActivity.this,
                ShoppingUserRecipientActivity.class);
		// Passes the current addressId, empty if none has been chosen, so the picker can show the
		// current choice.
		intent.putExtra("msg1", addressId);
		startActivityForResult(intent, 1);
	}
}
