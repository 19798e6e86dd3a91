/*
 * Shows the cart list returned by getShoppingCartNoUser() and lets the user change quantities,
 * select rows, delete selected rows and go on to checkout. onCreate reads the shop id, base
 * shipping cost and minimum order amount from the intent. Each onResume marks every entry selected
 * and builds a new adapter over that list. Quantity, Stock, LimitAccount and select edits are
 * written straight into those entry maps. Every change ends in flustZongJia, which switches
 * between the empty and non-empty layouts and redraws the total from the adapter.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import com.welratro.R;
import com.welratro.adapter.ShoppingCartAdapter;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.ShowGetDataError;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShopingCarActivity extends AymActivity {

	private final String TAG = getClass().getSimpleName();

	@ViewInject(id = R.id.s_ib_qujiesuan)
	private Button bt_qujiesuan;
	@ViewInject(click = "goShopping", id = R.id.s_ib_goshopping)
	private ImageButton ib_goShopping;
	@ViewInject(click = "quanXuan", id = R.id.s_ib_quanxuan)
	private ImageButton ib_quanxuan;
	@ViewInject(id = R.id.shopping_rl_commite)
	private RelativeLayout ll_top;
	/** 提示是否有商品，如果有则显示商品列表，如果没有则显示没有商品图片 */
	@ViewInject(id = R.id.s_cart_empty)
	private LinearLayout ll_empty;
	@ViewInject(id = R.id.s_cart_notempty)
	private LinearLayout ll_notEmpty;
	@ViewInject(id = R.id.s_lmlv_shopping_product, itemClick = "shoppingCartOnItemClick")
	private MyLoadMoreListView lmlv_productList;
	@ViewInject(id = R.id.s_tv_zongjia)
	private TextView tv_zongjia;
	/**
	 * Locale.US keeps the decimal separator a dot (12.5 becomes "12.50"), so the checkout listener
	 * can read the total back with Double.parseDouble.
	 */
	DecimalFormat fmt = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Both come from intent extras and default to 0. OrderFullAmount is the lowest total that
	 * checkout accepts, so a default of 0 lets any non-negative total through.
	 */
	double BaseShippingCost;
	double OrderFullAmount;
	private ShoppingCartAdapter adapter_showProductList;
	private List<JsonMap<String, Object>> data_showProductList;
	private String ShopId;
	private double totalPrice = 0.00;

	/**
	 * isJia picks the action: -1 lowers the quantity, 1 raises it, and 2 sets it to shoppingNum.
	 * Any other value leaves the quantity as it is, but the entry is still written back and the
	 * views refreshed.
	 */
	private ShoppingCartAdapter.IChangeProNumCallBack changeProNumCallBack = new ShoppingCartAdapter.IChangeProNumCallBack() {
		@Override
		public void onNumChange(JsonMap<String, Object> data, int position,
				int isJia, int shoppingNum) {
			data.getStringNoNull("Id");
			int num = data.getInt("number");
			double price =  data.getDouble("ShowPrice");
            // Truncates the price to two decimals: 12.349 becomes 1234 and then 12.34.
            int priceint = (int) (price * 100);  
            price = priceint / 100.0;
			int Stock = data.getInt("Stock");
			int LimitAccount = data.getInt("LimitAccount");
			double totleShopPrice = 0.00;
			switch (isJia) {
			case -1:
				// The quantity never drops below 1 this way. A decrement returns one unit to Stock
				// and one to the daily limit.
				if (num > 1) {
					num --;
					Stock++;
					LimitAccount++;
					totleShopPrice = -price;
				}
				else{
					totleShopPrice = 0;
				}
				break;

			case 1:
				// An increment is capped at 999. It returns early, leaving the entry untouched and
				// skipping the refresh, when Stock or LimitAccount has reached 0.
				if (num < 999) {
					if(Stock<=0){
						toast.showToast("库存不足！");
						return;
					}
					if (LimitAccount<=0) {
						toast.showToast("该商品已达今日限购上限！");
						return;
					}
					num++;
					Stock--;
					LimitAccount--;
					}
				break;
			case 2:
				// A direct set does not check or adjust Stock or LimitAccount.
				num = shoppingNum;
				break;
			}
			data.put("number", num);
			data.put("Stock", Stock);
			data.put("LimitAccount", LimitAccount);
			//修改总价
			getMyApplication().setTotleprice(totalPrice + totleShopPrice);
			if (totalPrice + totleShopPrice <= 0) {
				totalPrice = 0;
			}

			// Rows are redrawn from the updated maps first, so flustZongJia reads the adapter's
			// new total.
			adapter_showProductList.notifyDataSetChanged();
			flustZongJia();
		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ShopingCarActivity.this);
			builder.setTitle(R.string.shopping_prompt);
			builder.setMessage(R.string.shopping_confirm_delete);

			// The positive button is labelled cancel and does nothing. The negative button carries
			// the delete.
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.setNegativeButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							List<JsonMap<String, Object>> weidenglu = getMyApplication().getShoppingCartNoUser();
							
							List<JsonMap<String, Object>> scInfo = adapter_showProductList.getSelectData();
							// 从后往前删除，避免删除后跳过下一项
							for (int i = weidenglu.size() - 1; i >= 0; i--) {
								for (int j = 0; j < scInfo.size(); j++) {
									if(weidenglu.get(i).getStringNoNull("ProductName").equals
											(scInfo.get(j).getStringNoNull("ProductName"))){
										weidenglu.remove(i);
										break;
									}
								}
							}
							// onResume rebuilds the adapter from the shortened list and marks
							// every remaining entry selected again.
							onResume();
							flustZongJia();
							adapter_showProductList.notifyDataSetChanged();
						}
					});
			builder.show();
		}
	};
	
	private View.OnClickListener quJieSuanClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (adapter_showProductList != null) {
				// Reads back the text flustZongJia wrote, e.g. "￥25.00" gives 25.0. The adapter
				// null check above guarantees that format was used.
				Double price =  Double.parseDouble(tv_zongjia.getText().toString().replace("￥", "").trim());
				
				// The minimum amount is checked before the selection, so an empty selection with a
				// total below the minimum shows the minimum-amount toast.
				if (price < OrderFullAmount) {
					toast.showToast("商品总价不能低于"+OrderFullAmount);
				}else if (adapter_showProductList.getSelectData().size() != 0) {
					
					// Each selected entry becomes a plain map. Amount is taken from "number", and
					// UserAccount from the stored "name" preference, or "" when it is absent.
					List<Map<String, Object>> data = new ArrayList<>();
					for (JsonMap<String, Object> map : adapter_showProductList.getSelectData()) {
						Map<String, Object> m = new HashMap<>();
						m.put("ProductId", map.getStringNoNull("ProductId"));
						m.put("ProductSaleName", map.getStringNoNull("ProductName"));
						m.put("speStr", map.getStringNoNull("speStr"));
						m.put("Amount", map.getStringNoNull("number"));
						m.put("UserAccount", sp.getString("name", ""));
						m.put("ProductPrice", map.getStringNoNull("ProductPrice"));
						data.add(m);
						Log.i("", "ProductId="+ map.getStringNoNull("ProductId")
								+";ProductSaleName="+map.getStringNoNull("ProductName")
								+";speStr="+map.getStringNoNull("speStr")
								+";number="+map.getStringNoNull("number")
								+";ProductPrice="+map.getStringNoNull("ProductPrice")
								+";UserAccount="+sp.getString("name", "")
								+";Id="+map.getStringNoNull("Id"));

					}
					
					JsonMapOrListJsonMap2JsonUtil<String, Object> util = 
							new JsonMapOrListJsonMap2JsonUtil<String, Object>();
					
					// msg1 is the adapter's total, msg2 the JSON array of the maps above, and msg3
					// to msg5 pass on the values this screen received.
					Intent intent = new Intent(ShopingCarActivity.this, ShopingAddOrderActivity.class);
					intent.putExtra("msg1", adapter_showProductList.getTotlePrice());
					intent.putExtra("msg2", util.listJsonMap2Json(data));
					intent.putExtra("msg3", BaseShippingCost);
					intent.putExtra("msg4", OrderFullAmount);
					intent.putExtra("msg5", ShopId);
					startActivity(intent);
				}else {
					toast.showToast(R.string.shopping_noselectpro);
				}
				
			}
		}
	};

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
			}
		}

		// Only lets ShowGetDataError react to a reply whose code is not 1; a successful reply
		// changes nothing on screen.
		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(
					ShopingCarActivity.this, mString)) {
				return;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoping_car);
		initActivityTitle(R.string.shopping_title, true, R.string.shopping_delete,
				deleteClickListener, true);
		// The intent keys are shifted here: msg1 is the shop id, msg2 the base shipping cost and
		// msg3 the minimum order amount.
		ShopId = getIntent().getStringExtra("msg1");
		BaseShippingCost = getIntent().getDoubleExtra("msg2", 0);
		OrderFullAmount = getIntent().getDoubleExtra("msg3", 0);
		bt_qujiesuan.setOnClickListener(quJieSuanClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Detaching the adapter first means an empty cart leaves no stale rows behind.
		lmlv_productList.setAdapter(null);
		//如果有数据则显示出来
		if (getMyApplication().getShoppingCartNoUser().size() != 0) {
//			进来时，选择所有的
			for (JsonMap<String, Object> data : getMyApplication().getShoppingCartNoUser()) {
				// Every entry is reselected on each resume, so coming back from checkout resets
				// the selection.
				data.put("select", true);
			}
			setAdapter_productList(getMyApplication().getShoppingCartNoUser());
		}else {
			bt_fun.setVisibility(View.INVISIBLE);
			ll_empty.setVisibility(View.VISIBLE);
			ll_notEmpty.setVisibility(View.INVISIBLE);
			ll_top.setVisibility(View.INVISIBLE);
		}
		// 改变图片为全选
		ib_quanxuan.setImageResource(R.drawable.shopping_select_all);

	}

	/**
	 * Shows the empty or the list layout from the cart size, then writes the total and sets the
	 * function button and select-all icon.
	 */
	private void flustZongJia() {
		Log.i(TAG, "ShoppingCartNoUser().size()="+getMyApplication().getShoppingCartNoUser().size());
		if (getMyApplication().getShoppingCartNoUser().size() == 0) {
			bt_fun.setVisibility(View.GONE);;
			ll_empty.setVisibility(View.VISIBLE);
			ll_notEmpty.setVisibility(View.INVISIBLE);
		}else {
			bt_fun.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.INVISIBLE);
			ll_notEmpty.setVisibility(View.VISIBLE);
		}

		if (adapter_showProductList == null) {
			tv_zongjia.setText(getString(R.string.shopping_zongji) + "￥0.00");
		} else {
			tv_zongjia.setText("￥"
					+ fmt.format(adapter_showProductList.getTotlePrice()));
			// When no row is selected the button is hidden, except when the adapter has no rows at
			// all. In that case 0 equals 0 and the select-all icon is shown.
			if (adapter_showProductList.getSelectData().size() > 0) {
				if (getMyApplication().getShoppingCartNoUser().size() == 0) {
					bt_fun.setVisibility(View.INVISIBLE);
				}else {
					bt_fun.setVisibility(View.VISIBLE);
				}
			} else {
				if (adapter_showProductList.getCount() == adapter_showProductList
						.getSelectData().size()) {
					ib_quanxuan.setImageResource(R.drawable.shopping_select_all);
				}else {
					bt_fun.setVisibility(View.INVISIBLE);
					ib_quanxuan.setImageResource(R.drawable.shopping_select_noall);
				}
			}
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	private void setAdapter_productList(
			List<JsonMap<String, Object>> data) {

		// Kept so quanXuan and the item click can change entries by position.
		data_showProductList = data;
		if (data_showProductList != null) {
			adapter_showProductList = new ShoppingCartAdapter(ShopingCarActivity.this,
					data_showProductList, R.layout.item_shoppingcart_product_list,
					new String[] { "ProductName",
			"ProductId", "number", "ShowPrice" }, new int[] {
					R.id.i_s_pl_tv_proname, R.id.i_s_pl_tv_prono,
					R.id.i_s_pl_tv_pronum, R.id.i_s_pl_tv_proprice },
					R.drawable.img_def_product, changeProNumCallBack);
			lmlv_productList.setAdapter(adapter_showProductList);
			
			flustZongJia();
			// Asks the main screen to refresh its cart count badge.
			getMyApplication().getMain().flushShoppingCatrProCount(true);
		}
	}

	public void quanXuan(View v) {
		if (adapter_showProductList != null) {
			boolean isSelectAll = false;
			// When every row is already selected this deselects all and clears the adapter's
			// selection list. Otherwise it only sets each entry's select flag to true.
			if (adapter_showProductList.getCount() == adapter_showProductList
					.getSelectData().size()) {
				isSelectAll = false;
				adapter_showProductList.getSelectData().clear();
			}else {
				isSelectAll = true;
				
			}
			
			for (JsonMap<String, Object> data : data_showProductList) {
				data.put("select", isSelectAll);
			}
			ib_quanxuan
					.setImageResource(isSelectAll ? R.drawable.shopping_select_all
							: R.drawable.shopping_select_noall);
			
			for (JsonMap<String, Object> data : data_showProductList) {
				data.put("select", isSelectAll);
			}
				adapter_showProductList.notifyDataSetChanged();
				flustZongJia();
			
		}
	}

	/**
	 * Toggles one row. Its icon is updated directly, without a full redraw, and both its select
	 * flag and the adapter's selection list are changed. Any exception, such as a stale position,
	 * is silently ignored.
	 */
	public void shoppingCartOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			ImageView iv_select = (ImageView) view
					.findViewById(R.id.i_s_iv_xuanze);
			boolean select = data_showProductList.get(position).getBoolean(
					"select");
			select = select ? false : true;
			iv_select.setImageResource(select ? R.drawable.shopping_select_all
					: R.drawable.shopping_select_noall);
			data_showProductList.get(position).put("select", select);
			if (select) {
				adapter_showProductList.addSelectData(position);
			} else {
				adapter_showProductList.removeSelectData(position);
			}
			
			
				// Keeps the select-all icon in step with whether every row is now selected.
				if (adapter_showProductList.getCount() == adapter_showProductList
						.getSelectData().size()) {
					ib_quanxuan.setImageResource(R.drawable.shopping_select_all);
				}else {
					ib_quanxuan.setImageResource(R.drawable.shopping_select_noall);
				}
			
			flustZongJia();
		} catch (Exception e) {
		}
	}

	private void postData_jiesuan() {
		loadingToast.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> map = new HashMap<>();
			}
		}).start();
		
	}

	/**
	 * Closes this screen and switches the main tab host to its first tab.
	 */
	public void goShopping(View v) {
		finish();
		getMyApplication().getMain().getTabHost().setCurrentTab(0);
	}

	@Override
	public void finish() {
		// Every exit, including back and goShopping, reports RESULT_OK to a caller waiting for a
		// result.
		setResult(RESULT_OK);
		super.finish();
	}

}
