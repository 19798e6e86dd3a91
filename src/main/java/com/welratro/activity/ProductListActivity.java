/*
 * Shows one supplier's product categories and products, lets the user set quantities, and keeps a
 * running item count, total price and shipping-fee label before handing the selection to the
 * shopping cart screen. onCreate requests the categories and a notice text. The category response
 * appends a search entry with id 24 and then requests the products of the chosen category. Each
 * product response merges counts from data_selectProduct, is cached per category in map_all, is
 * shown in a new adapter, and then triggers a request for shipping cost and free-shipping
 * threshold. Quantity changes come from the adapter's updateNum callback or the detail panel's
 * iscut and isadd, and all of them go through refreshPrice.
 */
package com.welratro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.welratro.R;
import com.welratro.adapter.EateryMenuProductAdapter;
import com.welratro.adapter.EateryMenuTypeAdapter;
import com.welratro.view.AlwaysMarqueeTextView;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductListActivity extends AymActivity {
	private final String TAG = this.getClass().getName();

	/**
	 * Category list; a tapped row is routed by name to the mlv_type method.
	 */
	@ViewInject(id = R.id.eatery_menu_mlv_type, itemClick = "mlv_type")
	private MyLoadMoreListView mlv_type;

	/**
	 * Product list; a tapped row is routed by name to the mlv_product method.
	 */
	@ViewInject(id = R.id.eatery_menu_mlv_product, itemClick = "mlv_product")
	private MyLoadMoreListView mlv_product;

	private EateryMenuTypeAdapter typeAdapter;
	private EateryMenuProductAdapter productAdapster;

	/**
	 * Raw product maps of the category or search now shown. They are edited in place for number,
	 * Stock and LimitAccount, and updateNum indexes them by adapter position, so their order must
	 * match the adapter's rows.
	 */
	private List<Map<String, Object>> data_type;
	/**
	 * JSON-converted form of data_type made on each load; iscut and isadd write counts into it,
	 * and isadd can add its maps to data_selectProduct.
	 */
	private List<JsonMap<String, Object>> _ProductAdapter_data;
	/**
	 * Categories from the server plus the appended search entry whose id is 24.
	 */
	private List<JsonMap<String, Object>> data_classify;
	List<JsonMap<String, Object>> data_AdapterShopping;
	List<JsonMap<String, Object>> data_Shopping;

	/**
	 * Taken from the "msg1" extra and sent as ProductTypeId in every request except search, which
	 * reads it back from the application object.
	 */
	private String SuppliersId;
	/**
	 * Current category id; it is the CategoryId request parameter and the key into map_all.
	 */
	private String typeId;
	/**
	 * Category id to the raw product list of its last response; a category found here is shown
	 * again without a new request.
	 */
	private HashMap<String, Object> map_all = new HashMap<String, Object>();

	@ViewInject(id = R.id.shopdetail_tv_amount)
	private TextView tv_amount;// 数量

	@ViewInject(id = R.id.shopdetail_tv_addmoney)
	private TextView tv_addmoney;// 配送费

	@ViewInject(id = R.id.shopdetail_tv_totelprice)
	private TextView tv_totelprice;// 总价

	@ViewInject(id = R.id.eatery_menu_ll_delete)
	private RelativeLayout ll_delete;// 删除RelativeLayout

	@ViewInject(id = R.id.eatery_menu_tv_delete)
	private AlwaysMarqueeTextView tv_delete;// 删除TextView

	@ViewInject(id = R.id.shopdetail_select_aiv_pic)
	private AsyImgView select_aiv_pic;// 选中图片

	@ViewInject(id = R.id.shopdetail_select_menu_name)
	private TextView select_menu_name;// 选中名字

	@ViewInject(id = R.id.shopdetail_select_tv_number)
	private TextView select_tv_number;// 选中数量

	@ViewInject(id = R.id.shopdetail_select_tv_price)
	private TextView select_tv_price;// 选中金额

	@ViewInject(id = R.id.shopdetail_select_iv_cut, click = "iscut")
	private ImageView select_iv_cut;// 减少按钮

	@ViewInject(id = R.id.shopdetail_select_iv_add, click = "isadd")
	private ImageView select_iv_add;// 添加按钮

	@ViewInject(id = R.id.shopdetail_select_ll_pic)
	private LinearLayout select_ll_pic;// 选中详情

	@ViewInject(id = R.id.shopdetail_iv_shoppingcar)
	private ImageView iv_shoppingcar;// 购物车按钮

	private int IsAttention;

	/**
	 * Both come from the logistics response and stay 0 until it arrives, so at first every total
	 * counts as reaching the free-shipping threshold.
	 */
	double BaseShippingCost;
	double OrderFullAmount;

	/**
	 * These fields are set by mlv_product for the product in the detail panel; iscut and isadd act
	 * on ProductId and pruductprice.
	 */
	private String ProductId;// 点选商品ID
	private String ShopId;
	private String pruductimage;// 点选商品图片
	private int pruducttype;// 点选商品状态
	private String pruductName;// 点选商品名字
	private String pruductAddress;// 点选商品地址
	private double pruductprice;// 点选商品价格

	/**
	 * Count shown in the detail panel for ProductId.
	 */
	private int thenumber;// 选择数量

	/**
	 * Item count over all products; adds stop once it passes 998, and each new product adapter is
	 * given its current value.
	 */
	private int totalNumber;
	private double totalPrice;// 总的价格
	AnimationSet set;
	/**
	 * False while an add animation runs; isadd starts no second animation and iscut does nothing
	 * until onAnimationEnd sets it back.
	 */
	private boolean isfinish = true;
	private ImageView buyImg;
	private ViewGroup anim_mask_layout = null;
	private boolean isback = false;

	/**
	 * Converter used by toListJsonMap.
	 */
	private JsonMapOrListJsonMap2JsonUtil<String, Object> until;

	@ViewInject(click = "Search", id = R.id.searchpro_iv_search)
	private ImageView iv_search;

	@ViewInject(id = R.id.searchpro_et_search)
	private EditText ed_search;
	private List<JsonMap<String, Object>> data_search;

	/**
	 * Products the user has chosen, one map per ProductId carrying number, Stock and LimitAccount;
	 * every product load copies counts back from it, and the cart screen receives it.
	 */
	private List<JsonMap<String, Object>> data_selectProduct;

	View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ProductListActivity.this, SearchProductActivity.class));
		}
	};

	/**
	 * Request codes that callBack uses to tell responses apart; each must be distinct.
	 */
	private final int what_getProductType = 103;
	private final int what_getProductList = 104;
	private final int what_getVendorLogistical = 105;
	private final int what_getguanggao = 106;
	private final int what_search = 107;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		mlv_product.setAutoLoadMore(true);
		mlv_product.openAutoCorrectCurrentPage(1000);

		// Created before any request is sent, because every product response iterates this list.
		data_selectProduct = new ArrayList<JsonMap<String, Object>>();// 选中的商品

		until = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
		SuppliersId = getIntent().getStringExtra("msg1");
		// Stored in the application object, where getData_search reads it back.
		getMyApplication().setCaiGouShopId(SuppliersId);

		initActivityTitle(false);
		// Both requests run at once; each shows loadingToast, and callBack dismisses it after each
		// response.
		getData_ShopCategory();
		getData_guanggao();
		// 软键盘搜索按钮
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the keyboard's search action is consumed; any other action returns false
				// and keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					if (!isTextEmpty(ed_search.getText().toString())) {

						// Selects the appended search category (id 24) so the results are listed
						// under it and cached under that id.
						for (int i = 0; i < data_classify.size(); i++) {
							if (data_classify.get(i).getStringNoNull("id").equals("24")) {
								typeId = "24";
								// 更新typeAdapter
								typeAdapter.setSelectedPosition(i);
								typeAdapter.notifyDataSetChanged();
								mlv_type.setSelection(i);
							}
						}

						// The keyword is sent untrimmed here, while Search trims it.
						getData_search(ed_search.getText().toString());
					} else
						toast.showToast(R.string.search_keynonull);
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Click handler of iv_search; same flow as the keyboard search, but the keyword is trimmed.
	 */
	public void Search(View v) {
		if (!isTextEmpty(ed_search.getText().toString())) {

			for (int i = 0; i < data_classify.size(); i++) {
				if (data_classify.get(i).getStringNoNull("id").equals("24")) {
					typeId = "24";
					// 更新typeAdapter
					typeAdapter.setSelectedPosition(i);
					typeAdapter.notifyDataSetChanged();
					mlv_type.setSelection(i);
				}
			}

			getData_search(ed_search.getText().toString().trim());
		} else
			toast.showToast("请输入搜索内容！");

	}

	// ProductName 关键字 ProductTypeId 商家id
	private void getData_search(String keyword) {
		// The response is handled in callBack as what_search.
		loadingToast.show();

		String action_ = "VendorWebService.asmx/SelectVendorProduct";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("ProductTypeId", getMyApplication().getCaiGouShopId());
		params.put("ProductName", keyword);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setCallBack(callBack);
		queue.setWhat(what_search);
		queue.setParamsNoJson(params);

		getDataUtil.getData(queue);
	}

	/**
	 * Its response, what_getProductType, starts the chain categories, then products, then
	 * logistics.
	 */
	private void getData_ShopCategory() {

		String action_ = "VendorWebService.asmx/ShopCategoryByProductType";
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "Shop");
		params.put("ProductTypeId", SuppliersId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getProductType);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	/**
	 * Its response reaches the final else branch of callBack, which puts the first item's
	 * ContentInfo into the scrolling tv_delete text.
	 */
	private void getData_guanggao() {

		String action_ = "VendorWebService.asmx/GetNews";
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("ProductTypeId", SuppliersId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getguanggao);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	/**
	 * Asks for the products of typeId, one page of up to 1000 items, using mlv_product's next page
	 * number; callBack handles the reply as what_getProductList.
	 */
	private void getData_FoodsList(boolean isClearAllData) {
		String action_ = "/VendorWebService.asmx/SupplierCategoryProduct";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("CategoryId", typeId);
		params.put("PageIndex", mlv_product.getNextPage());
		params.put("PageSize", 1000);
		params.put("ProductTypeId", SuppliersId);
		Log.i("My", "商品" + params.toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getProductList);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	/**
	 * Builds the category adapter and highlights the row whose id equals typeId, with getInt
	 * defaulting a missing id to 1. On the first load typeId is still null, so Integer.parseInt
	 * throws NumberFormatException, which is caught, and no row is highlighted here.
	 */
	private void setTypeAdapter(List<JsonMap<String, Object>> data) {
		typeAdapter = new EateryMenuTypeAdapter(this, data);
		try {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getInt("id", 1) == Integer.parseInt(typeId)) {
					typeAdapter.setSelectedPosition(i);
				}
			}
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}
		mlv_type.setAdapter(typeAdapter);
	}

	/**
	 * Makes a new adapter on every call, passing the current totalNumber, the cart icon and
	 * productNumCallBack, which receives its quantity changes.
	 */
	private void setProductAdapter(List<JsonMap<String, Object>> data) {
		productAdapster = new EateryMenuProductAdapter(ProductListActivity.this, data, R.layout.item_eatery_menu_product, new String[] { "ProductName" },
				new int[] { R.id.item_eatery_menu_name }, 0, 0, productNumCallBack, iv_shoppingcar, totalNumber);
		mlv_product.setAdapter(productAdapster);
	}

	/**
	 * Category tap: a cached category is rebuilt locally, any other is fetched; the tapped row is
	 * then highlighted.
	 */
	public void mlv_type(AdapterView<?> arg0, View arg1, int position, long arg3) {
		typeId = data_classify.get(position).getStringNoNull("id");
		Log.i(TAG, ">>>>>>>>>>>>>>" + typeId);
		if (map_all.get(typeId) != null) {// 已加载过商品
			data_type = (List<Map<String, Object>>) map_all.get(typeId);
			_ProductAdapter_data = toListJsonMap(data_type);
			// Each count is reset to 0 and then taken from the data_selectProduct entry with the
			// same ProductId, with its Stock and LimitAccount, so choices made earlier survive.
			// Example: 3 of product A chosen earlier, so A's row shows 3 again.
			for (Map<String, Object> map : data_type) {
				map.put("number", 0);
				for (JsonMap<String, Object> _map2 : data_selectProduct) {
					if (_map2.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
						Log.i(TAG, "1111111111111" + _map2.getStringNoNull("number"));
						map.put("number", _map2.get("number"));
						map.put("Stock", _map2.get("Stock"));
						map.put("LimitAccount", _map2.get("LimitAccount"));
						break;
					}
				}
			}
			// The adapter gets a JSON round-trip of data_type; updateNum writes changes back into
			// data_type by position.
			setProductAdapter(toListJsonMap(data_type));
		} else {
			getData_FoodsList(true);
		}
		typeAdapter.setSelectedPosition(position);
		typeAdapter.notifyDataSetChanged();
		mlv_type.setSelection(position);

	}

	/**
	 * Bound by name through the itemClick attribute on mlv_product: shows the tapped product in the
	 * detail panel, whose iscut and isadd change its count.
	 */
	public void mlv_product(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The row item is the adapter's JsonMap, so number holds the count merged in when the list
		// was loaded.
		JsonMap<String, Object> map = (JsonMap<String, Object>) arg0.getItemAtPosition(position);
		ProductId = map.getStringNoNull("ProductId");
		pruductName = map.getStringNoNull("ProductName");
		pruductimage = map.getStringNoNull("ProductPic");
		pruductprice = map.getDouble("ProductPrice", 0);
		thenumber = map.getInt("number");
		select_aiv_pic.setImgUrl(pruductimage);
		select_menu_name.setText(pruductName);
		select_tv_price.setText("￥" + doubleToString2(pruductprice));
		select_tv_number.setText(thenumber + "");
		select_ll_pic.setVisibility(View.VISIBLE);
	}

	/**
	 * Requested after each product list load; the response goes to reflushinformation.
	 */
	private void getData_VendorLogistical() {

		String action_ = "/VendorWebService.asmx/getBaseInformationAndorid";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("ProductTypeId", SuppliersId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action_);
		queue.setParamsNoJson(params);
		queue.setWhat(what_getVendorLogistical);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);

	}

	/**
	 * Converts by serializing the maps to JSON text with until and parsing that text back into a
	 * JsonMap list.
	 */
	private List<JsonMap<String, Object>> toListJsonMap(List<Map<String, Object>> data) {
		return JsonParseHelper.getList_JsonMap(until.listJsonMap2Json(data));

	}

	/**
	 * Reads the first item's logisticalMode. A cost of 0 or less is stored as 0, so -5 shows
	 * "+0.0元". A threshold above 0 leaves the notice text alone; otherwise a fixed delivery note
	 * replaces it.
	 */
	private void reflushinformation(JsonMap<String, Object> data) {
		BaseShippingCost = data.getJsonMap("logisticalMode").getDouble("BaseShippingCost", 0);
		OrderFullAmount = data.getJsonMap("logisticalMode").getDouble("OrderFullAmount", 0);
		if (BaseShippingCost <= 0) {
			BaseShippingCost = 0;
		}

		tv_addmoney.setText("+" + BaseShippingCost + "元");

		if (OrderFullAmount > 0) {
			return;
		} else {
			tv_delete.setText("30分钟送达");
		}
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A failed request shows a network error; loadingToast is dismissed whichever branch
			// runs.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ProductListActivity.this, entity.getInfo())) {
					if (what_getProductType == entity.getWhat()) {

						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");

						// 追加“搜索”分类
						JsonMap<String, Object> map = new JsonMap<String, Object>();
						map.put("id", 24);
						map.put("name", "搜索");
						data.add(map);
						if (data != null && data.size() > 0) {
							data_classify = data;
							setTypeAdapter(data);
							// A category already chosen is kept; otherwise the first one is used.
							if (TextUtils.isEmpty(typeId))
								typeId = data_classify.get(0).getStringNoNull("id");
							getData_FoodsList(true);
						}
					} else if (what_getProductList == entity.getWhat()) {

						List<Map<String, Object>> daHashMaps = JsonParseHelper.getMap_List(entity.getInfo(), "Info");
						data_type = daHashMaps;
						_ProductAdapter_data = toListJsonMap(data_type);
						// Same count merge as in mlv_type, done before caching so the cache holds
						// the merged counts.
						for (Map<String, Object> map : data_type)// data_type迭代
						{
							map.put("number", 0);
							for (JsonMap<String, Object> _map2 : data_selectProduct)// data_selectProduct迭代
							{
								if (_map2.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
									Log.i(TAG, "1111111111111" + _map2.getStringNoNull("number"));
									map.put("number", _map2.get("number"));
									map.put("Stock", _map2.getStringNoNull("Stock"));
									map.put("LimitAccount", _map2.getStringNoNull("LimitAccount"));
									break;
								}
							}
						}

						// Cached under whatever typeId holds when this response arrives.
						map_all.put(typeId, daHashMaps);
						Log.i(TAG, "daHashMaps=" + daHashMaps.size());
						setProductAdapter(toListJsonMap(daHashMaps));
						// Shipping data is fetched after each product list.
						getData_VendorLogistical();
					} else if (what_getVendorLogistical == entity.getWhat()) {

						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (data != null && data.size() > 0) {
							reflushinformation(data.get(0));
						}

						Log.i(TAG, "配送费data=" + data);

					} else if (what_search == entity.getWhat()) {

						// Search results go through the same merge, but no logistics request
						// follows.
						List<Map<String, Object>> daHashMaps = JsonParseHelper.getMap_List(entity.getInfo(), "Info");
						data_type = daHashMaps;
						_ProductAdapter_data = toListJsonMap(data_type);

						for (Map<String, Object> map : data_type)// data_type迭代
						{
							map.put("number", 0);
							for (JsonMap<String, Object> _map2 : data_selectProduct)// data_selectProduct迭代
							{
								if (_map2.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
									Log.i(TAG, "1111111111111" + _map2.getStringNoNull("number"));
									map.put("number", _map2.get("number"));
									map.put("Stock", _map2.getStringNoNull("Stock"));
									map.put("LimitAccount", _map2.getStringNoNull("LimitAccount"));
									break;
								}
							}
						}
						// typeId is "24" after a search, so tapping the search category later
						// shows these cached results.
						map_all.put(typeId, daHashMaps);
						Log.i(TAG, "daHashMaps=" + daHashMaps.size());
						setProductAdapter(toListJsonMap(data_type));

					}

					else {
						// Reached by the notice response; trailing spaces pad the text in the
						// scrolling label.
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (data != null && data.size() > 0) {
							String str = data.get(0).getStringNoNull("ContentInfo");
							tv_delete.setText(str + "                                                                                                         ");
						}
					}
				}
			} else
				ShowGetDataError.showNetError(ProductListActivity.this);
			loadingToast.dismiss();

		}

	};
	/**
	 * Adapter callback: isJia -1 removes one unit, 1 adds one, 2 sets the count to shoppingNum. It
	 * reads number, Stock and LimitAccount of the row from data_type by position, and the cast
	 * needs number to be an Integer.
	 */
	private EateryMenuProductAdapter.IProductNumCallBack productNumCallBack = new EateryMenuProductAdapter.IProductNumCallBack() {

		@Override
		public void updateNum(JsonMap<String, Object> data, int position, int isJia, int shoppingNum) {

			JsonMap<String, Object> isExist = null;

			Log.e(TAG, "isJia:" + isJia);
			Log.i(TAG, "data_type.size()=" + data_type);
			int num = (Integer) data_type.get(position).get("number");
			int stock = Integer.parseInt(data_type.get(position).get("Stock").toString());
			int LimitAccount = Integer.parseInt(data_type.get(position).get("LimitAccount").toString());
			double PreferentialPrice = data.getDouble("ProductPrice");
			Log.e(TAG, "num:" + num);
			switch (isJia) {
			// Stock and limit are given back only when 0 or above, so negative values stay as they
			// are and never block. A count already at 0 returns with no change; otherwise the
			// price is negated so refreshPrice subtracts one unit.
			case -1:
				if (stock >= 0) {
					stock = stock + 1;
				}
				if (LimitAccount >= 0) {
					LimitAccount = LimitAccount + 1;
				}
				if (num > 0) {
					num--;
					PreferentialPrice = -PreferentialPrice;
					break;
				} else
					return;
			// A stock or limit of 0 blocks the add; positive values drop by one. Example: stock 3,
			// limit 1 becomes stock 2, limit 0, and the next add shows the limit toast. Adds also
			// stop once the cart total passes 998.
			case 1:
				if (stock == 0) {
					toast.showToast("该商品库存不足！");
					return;
				} else {
					if (LimitAccount == 0) {
						toast.showToast("该商品已达今日限购上限！");
						return;
					}
					if (LimitAccount > 0) {
						LimitAccount = LimitAccount - 1;
					}
					if (stock > 0) {
						stock = stock - 1;
					}
					if (totalNumber > 998) {
						toast.showToast("当前购物车已满");
						return;
					} else if (999 > num) {
						num++;
					}
					break;
				}
			// Example: num 2 and shoppingNum 5 make three add calls and no remove calls; at most
			// one of the two loops runs.
			case 2:
				// One unit at a time, so stock, limit and the totals follow each unit.
				for (int i = num; i < shoppingNum; i++)
					updateNum(data, position, 1, 1);
				for (int i = num; i > shoppingNum; i--)
					updateNum(data, position, -1, 1);
				return;
			}
			// Finds the selection entry with the same ProductId.
			for (JsonMap<String, Object> _jsoMap : data_selectProduct) {
				if (data.getStringNoNull("ProductId").equals(_jsoMap.getStringNoNull("ProductId"))) {
					isExist = _jsoMap;
				}
			}

			// The old entry is replaced by the adapter's map carrying the new values, and it is
			// left out once the count reaches 0.
			if (isExist != null) {
				Log.e(TAG, "contains:1");
				data_selectProduct.remove(isExist);
				data.put("number", num);
				data.put("Stock", stock);
				data.put("LimitAccount", LimitAccount);
				if (num > 0)
					data_selectProduct.add(data);
			} else {
				data.put("number", num);
				data.put("Stock", stock);
				data.put("LimitAccount", LimitAccount);
				Log.e(TAG, "contains:0");
				data_selectProduct.add(data);
			}
			Log.e(TAG, "data_selectProduct:" + data_selectProduct);
			// Keeps the detail panel in step when it shows this product.
			if (data.getStringNoNull("ProductId").equals(ProductId)) {
				select_tv_number.setText(num + "");
				thenumber = num;
			}
			// Written back so later calls and category reloads read the new values.
			data_type.get(position).put("number", num);
			data_type.get(position).put("Stock", stock);
			data_type.get(position).put("LimitAccount", LimitAccount);
			// The signed unit price makes refreshPrice move the total and count by one unit.
			refreshPrice(PreferentialPrice, data);
			productAdapster.notifyDataSetChanged();
		}
	};

	/**
	 * Detail-panel minus: lowers thenumber by one and writes it into the selection,
	 * _ProductAdapter_data and data_type. The list is then rebuilt and one unit price subtracted;
	 * at 0 nothing changes.
	 */
	public void iscut(View v) {
		if (thenumber > 0) {
			// No decrement while an add animation is pending: the tap then changes nothing.
			if (isfinish) {
				thenumber--;
			} else
				return;
			select_tv_number.setText(thenumber + "");
			for (JsonMap<String, Object> _map : data_selectProduct)// data_selectProduct迭代
			{
				if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
					_map.put("number", thenumber);
				}
			}
			for (JsonMap<String, Object> _map : _ProductAdapter_data)// ProductAdapter迭代
			{
				if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
					_map.put("number", thenumber);
				}
			}
			for (Map<String, Object> _map : data_type)// data_type迭代
			{
				if (ProductId.equals(_map.get("ProductId").toString())) {
					_map.put("number", thenumber);
				}
				Log.e(TAG, "productId:" + _map);
			}
			// Rebuilt so the row shows the new count.
			setProductAdapter(toListJsonMap(data_type));
			refreshPrice(-pruductprice, null);

		} else
			thenumber = 0;
	}

	/**
	 * Detail-panel plus: checks the cart cap and the 999 per-product cap, then flies an image from
	 * the tapped button to the cart icon. The count changes only when the animation ends.
	 */
	public void isadd(View v) {
		if (totalNumber > 998)
			toast.showToast("当前购物车已满");
		else if (999 > thenumber) {
			int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
			v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）

			buyImg = new ImageView(this);// buyImg是动画的图片
			buyImg.setImageResource(R.drawable.sign);// 设置buyImg的图片

			// 这里是动画开始
			if (isfinish) {
				isfinish = false;
				anim_mask_layout = createAnimLayout(ProductListActivity.this);
				set = setAnim(buyImg, start_location, 0, ProductListActivity.this, iv_shoppingcar, anim_mask_layout);

				set.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Records whether the product is already in the selection, so its map is
						// added at most once.
						boolean _isIn = false;
						isfinish = true;
						thenumber = thenumber + 1;
						anim_mask_layout.removeAllViews();
						Log.i(TAG, "thenumber=" + thenumber);
						select_tv_number.setText(thenumber + "");// 选择数量（数量图标）
						for (JsonMap<String, Object> _map : data_selectProduct)// data_selectProduct迭代
						{
							if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
								_map.put("number", thenumber);
								_isIn = true;
							}
						}
						// A product not yet selected enters the selection as its
						// _ProductAdapter_data map.
						for (JsonMap<String, Object> _map : _ProductAdapter_data)// ProductAdapter迭代
						{
							if (ProductId.equals(_map.getStringNoNull("ProductId"))) {
								_map.put("number", thenumber);
								if (!_isIn)
									data_selectProduct.add(_map);// 不在已选列表中则加入
							}
						}
						for (Map<String, Object> _map : data_type)// data_type迭代
						{
							if (ProductId.equals(_map.get("ProductId").toString())) {
								_map.put("number", thenumber);
							}
							Log.e(TAG, "productId:" + _map);
						}
						setProductAdapter(toListJsonMap(data_type));
						// Adds one unit to the total and count.
						refreshPrice(pruductprice, null);
					}
				});
			}
		}
	}

	/**
	 * price is a signed unit price, so each call accounts for exactly one item: the count goes up
	 * for price >= 0 and down otherwise. Example: two adds at 12.5 give a total of 25.0 and a count
	 * of 2, and with OrderFullAmount 20 the shipping label shows +0.0元. The total and the count
	 * are both clamped at 0.
	 */
	private void refreshPrice(double price, JsonMap<String, Object> data) {

		totalPrice = totalPrice + price;

		if (totalPrice < 0)
			totalPrice = 0;

		Log.i(TAG, "totalPrice=" + totalPrice + "   OrderFullAmount=" + OrderFullAmount);
		if (totalPrice >= OrderFullAmount) {
			tv_addmoney.setText("+0.0元");
		} else {
			tv_addmoney.setText("+" + BaseShippingCost + "元");
		}

		tv_totelprice.setText("￥" + doubleToString2(totalPrice));
		if (price >= 0) {
			totalNumber++;
		} else {
			totalNumber--;
		}
		if (totalNumber <= 0) {
			totalNumber = 0;
		}
		tv_amount.setText(totalNumber + "");

	}

	/**
	 * Hides the layout holding the notice text.
	 */
	public void OnDelete(View v) {
		ll_delete.setVisibility(View.GONE);
	}

	public void OnBack(View v) {
		this.finish();
	}

	/**
	 * Starts CaptureActivity with request 4; onActivityResult has no case for 4, so only a
	 * cancelled result has an effect, closing this screen.
	 */
	public void OnCollect(View v) {

		Intent intent = new Intent(ProductListActivity.this, CaptureActivity.class);
		startActivityForResult(intent, 4);
	}

	/**
	 * The selection is stored in the application before the checks. Moving on needs at least one
	 * item and a total at or above OrderFullAmount. Example: threshold 20 and total 15 shows the
	 * minimum-price toast.
	 */
	public void OnGoShoppingCart(View v) {
		getMyApplication().setShoppingCartNoUser(data_selectProduct);
		Intent intent = new Intent(ProductListActivity.this, ShopingCarActivity.class);
		intent.putExtra("msg1", SuppliersId);
		intent.putExtra("msg2", BaseShippingCost);
		intent.putExtra("msg3", OrderFullAmount);
		if (totalNumber <= 0) {
			toast.showToast(R.string.shopping_toast_nobuy);
		} else if (totalPrice < OrderFullAmount) {
			toast.showToast("商品总价不能低于" + OrderFullAmount);
		} else {
			Log.i(TAG, "data_selectProduct=" + data_selectProduct);
			startActivityForResult(intent, 100);
		}

	}

	/**
	 * On RESULT_OK for request 100, totals are recomputed from the selection the cart may have
	 * changed. Example: 12.5 × 2 plus 3 × 1 gives 28.0 and 3 items. The current category is then
	 * reloaded. RESULT_CANCELED from any request closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				Log.e(TAG, "data_selectProduct:" + data_selectProduct);// 我的购物列表

				double price = 0;
				int number = 0;
				for (JsonMap<String, Object> _map2 : data_selectProduct)// data_selectProduct迭代
				{
					// getFloat reads the price as a float, so the sum can differ slightly from the
					// double totals kept by refreshPrice.
					price = price + _map2.getFloat("ProductPrice") * _map2.getInt("number");
					number = number + _map2.getInt("number");
				}
				totalPrice = price;
				totalNumber = number;

				if (totalPrice < 0)
					totalPrice = 0;
				Log.i(TAG, "totalPrice=" + totalPrice + "   OrderFullAmount=" + OrderFullAmount);
				if (totalPrice >= OrderFullAmount) {
					tv_addmoney.setText("+0.0元");
				} else {
					tv_addmoney.setText("+" + BaseShippingCost + "元");
				}
				tv_totelprice.setText("￥" + doubleToString2(totalPrice));
				tv_amount.setText(totalNumber + "");
				getData_FoodsList(true);
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}

	}
}
