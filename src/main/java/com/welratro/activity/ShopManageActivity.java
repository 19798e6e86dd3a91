/*
 * Vendor screen for managing products, with a category list beside that category's products, split
 * by a radio group into online and offline listings. Every request goes through getDataUtil and
 * comes back through the single callBack, which uses the what code to route category, count,
 * product list, status change and recommend replies. Each category's rows are cached in map_all,
 * and local edits (rows moved offline or online, recommend flips, price changes) are kept in
 * separate lists that are reapplied whenever a category is shown again. The adapter callbacks
 * record the row being acted on in callbackmap, callbacklist and index, and the matching reply
 * reads them back, so each reply refers to the latest action.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.EateryMenuTypeAdapter;
import com.welratro.adapter.MyProductListAdapter;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 店铺管理
 */
public class ShopManageActivity extends AymActivity {
	/**
	 * Row map of the latest adapter action; the status, recommend and price replies read and
	 * update it, so a second action before the first reply overwrites it.
	 */
	JsonMap<String, Object> callbackmap;
	private final String TAG = getClass().getName(); 
	@ViewInject(id = R.id.a_s_m_rg)
	private RadioGroup rg;
	
	@ViewInject(id = R.id.s_m_a_rb_yishangjia)
	private RadioButton rb_yishangjia;
	
	@ViewInject(id = R.id.s_m_a_rb_yixiajia)
	private RadioButton rb_yixiajia;
	private List<JsonMap<String, Object>>data_classify;//菜品分类
	/**
	 * These four lists are overlays on the cached rows: they are reapplied when a category list is
	 * rebuilt and are all cleared together on a tab switch.
	 */
	private List<JsonMap<String, Object>> data_selectProduct_xiajia;//被选中的商品下架索引
	private List<JsonMap<String, Object>> data_selectProduct_shangjia;//被选中的商品上架索引
	private List<JsonMap<String, Object>> data_selectProduct_tuijian;//被选中的商品推荐索引
	private List<Map<String, Object>> data_selectProduct_xiugai;//被修改价格的商品
	/**
	 * Each place that sets this also stores it under typeId in map_all, so changes to it reach the
	 * cache; it stays null until the first product list reply.
	 */
	private List<Map<String, Object>> data_type;//某个分类下的某些商品；每次点击的时候请求一次网络，如缓存有则不请求网络
	@ViewInject(id = R.id.s_m_a_eatery_menu_mlv_type, itemClick = "mlv_type")
	private MyLoadMoreListView mlv_type;//菜品分类
	@ViewInject(id = R.id.s_m_a_eatery_menu_mlv_product, itemClick = "mlv_product")
	private MyLoadMoreListView mlv_product;//菜品列表
	
	private EateryMenuTypeAdapter typeAdapter;
	private MyProductListAdapter productadapter;
	/**分类id*/
	private String typeId;
	/**
	 * Converter used only by toListJsonMap.
	 */
	private JsonMapOrListJsonMap2JsonUtil<String, Object>until;
	@ViewInject(id = R.id.a_s_m_iv_back ,click="back")
	private ImageView iv_back;
	/**
	 * Cache of product rows per category id for the current tab, so revisiting a category needs no
	 * request.
	 */
	private HashMap<String, Object>map_all = new HashMap<String, Object>();
	/**
	 * Either online or offline; sent with the list and recommend requests, and read by the status
	 * reply to pick an overlay list.
	 */
	private String status = "online";
	/**
	 * Position in callbacklist of the row whose recommend flag is pending; only the recommend
	 * callback sets it.
	 */
	int index;
	/**
	 * List handed over with the latest adapter action; the status and recommend replies refill
	 * data_type from it.
	 */
	List<JsonMap<String, Object>> callbacklist = new ArrayList<JsonMap<String,Object>>();
	/*监听正在上架还是已下架*/
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener(){ 
		// Both branches do the same reset apart from status: the cache and every overlay describe
		// the other tab, so they are dropped, and the category reply then reloads products for the
		// kept typeId.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId){
			case R.id.s_m_a_rb_yishangjia:
				status = "online";
				map_all.clear();
				if (data_type != null)
					data_type.clear();
				data_selectProduct_xiajia.clear();
				data_selectProduct_shangjia.clear();
				data_selectProduct_tuijian.clear();
				data_selectProduct_xiugai.clear();
				getData_ShopCategory();//获取商品分类列表				
				break;
			case R.id.s_m_a_rb_yixiajia:
				status = "offline";
				map_all.clear();
				if (data_type != null)
					data_type.clear();
				data_selectProduct_xiajia.clear();
				data_selectProduct_shangjia.clear();
				data_selectProduct_tuijian.clear();
				data_selectProduct_xiugai.clear();
				getData_ShopCategory();//获取商品分类列表	 			
				break;
			}
		}
	};
	/*推荐*/
	MyProductListAdapter.tuijiancallback tuijian = new MyProductListAdapter.tuijiancallback() {
		
		@Override
		public void tuijian(List<JsonMap<String, Object>> data,int position, int type) {
			// Type 1 asks to recommend and 0 to cancel; any other value sends nothing. The row and
			// position are saved first because the reply reads them, not these arguments.
			if (type == 1) {
				callbacklist = data;
				callbackmap = data.get(position);
				index = position;
				Log.i(TAG, "callbackmap"+ callbackmap);
				getData_tuijian(data.get(position).getStringNoNull("ProductId"), "1");//商品推荐接口
			} else if (type == 0) {
				callbacklist = data;
				callbackmap = data.get(position);
				index = position;
				Log.i(TAG, "callbackmap"+ callbackmap);
				getData_tuijian(data.get(position).getStringNoNull("ProductId"), "0");//商品推荐接口
			}
		}
	};
	/*上下架*/
	MyProductListAdapter.shangjiacallback shangjia = new MyProductListAdapter.shangjiacallback() {
		
		@Override
		public void shangjia(List<JsonMap<String, Object>> data,int position, int type) {
			// Type 1 puts the product online and 0 takes it offline, resending its current price
			// as VendorPrice. The reply picks the overlay list by the tab status, not by this
			// type.
			if (type == 1) {
				callbacklist = data;
				callbackmap = data.get(position);
				getData_updatapv(data.get(position).getStringNoNull("ProductId"), data.get(position).getStringNoNull("ProductPrice"), "online");
				Log.i(TAG, "上架》》》》》"+data_selectProduct_shangjia);
			}else if (type == 0) {
				callbacklist = data;
				callbackmap = data.get(position);
				getData_updatapv(data.get(position).getStringNoNull("ProductId"), data.get(position).getStringNoNull("ProductPrice"), "offline");
			}
		}
	};
	/*纠错*/
	MyProductListAdapter.jiucuocallback jiucuo = new MyProductListAdapter.jiucuocallback() {
		
		@Override
		public void jiucuo(JsonMap<String, Object> data) {
			// The row's fields travel as one Bundle under msg1; no result is awaited.
			Bundle callback = new Bundle();
			callback.putString("ProductId",data.getStringNoNull("ProductId"));
			callback.putString("ProductName", data.getStringNoNull("ProductName"));
			callback.putString("ProductPrice", data.getStringNoNull("ProductPrice"));
			callback.putString("ProductPic", data.getStringNoNull("ProductPic"));
			callback.putString("Status", data.getStringNoNull("Status"));
			Intent intent = new Intent(ShopManageActivity.this, ProductJiuCuoActivity.class);
			intent.putExtra("msg1", callback);
			startActivity(intent);
		}
	};
	/*修改*/
	MyProductListAdapter.xiugaicallback xiugai = new MyProductListAdapter.xiugaicallback() {
		
		@Override
		public void xiugai(JsonMap<String, Object> data) {
			// Request code 1 routes the result to onActivityResult, and callbackmap keeps the row
			// so the new price can be written back to it.
			callbackmap =data;
			Intent intent = new Intent(ShopManageActivity.this, XiuGaiShouJiaActivity.class);
			intent.putExtra("msg1", data.getStringNoNull("ProductId"));
			intent.putExtra("msg2", data.getDouble("ProductPrice"));
			intent.putExtra("msg3", data.getStringNoNull("Status"));
			intent.putExtra("msg4", data.getStringNoNull("ProductName"));
			startActivityForResult(intent,1);			
		}
	};
	/**修改商品价格回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit changes nothing.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 1:
			// Example: ProductId 7 edited to 12.5 puts 12.5 into callbackmap and into the row with
			// ProductId 7, which goes to the front of data_selectProduct_xiugai, so a later
			// rebuild in mlv_type applies 12.5 before any older edit of that product.
			String newPrice = data.getStringExtra("ProductPrice");
			callbackmap.put("ProductPrice", newPrice );
			// A new list holding the same row maps; it replaces data_type and the cache entry
			// below.
			List<Map<String, Object>>list = new ArrayList<Map<String,Object>>();
			list.addAll(data_type);
			Log.i(TAG, "list"+list);
			for (Map<String, Object>map : list) {
				// Only the first row with that ProductId is updated; if none matches, the cache is
				// still replaced but no price edit is recorded.
				if (map.get("ProductId").equals(callbackmap.get("ProductId"))) {
					map.put("ProductPrice", callbackmap.get("ProductPrice"));
					data_selectProduct_xiugai.add(0, map);
					Log.i("data_selectProduct_xiugai", data_selectProduct_xiugai.toString());
			
					Log.i(TAG, "map"+map);
					break;
				}
			}
			data_type.clear();
			data_type = list;
			map_all.put(typeId, list);
			Log.i(TAG, "data_type"+data_type);
			Log.i(TAG, "map_all"+map_all);
			Log.i(TAG, "list"+list);
			// Redraws the product list with the updated row.
			productadapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**返回
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The overlay lists and callbackmap must exist before any category reply or tab change,
		// since the listener and callBack clear and iterate them. The category reply then starts
		// the first product fetch.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manage);
		initActivityTitle(false);
		rg.setOnCheckedChangeListener(listener);
		data_selectProduct_xiajia = new ArrayList<JsonMap<String,Object>>();
		data_selectProduct_shangjia = new ArrayList<JsonMap<String,Object>>();
		data_selectProduct_tuijian = new ArrayList<JsonMap<String,Object>>();
		data_selectProduct_xiugai = new ArrayList<Map<String,Object>>();
		callbackmap =  new JsonMap<String, Object>();
    	mlv_product.setAutoLoadMore(true);
		mlv_product.openAutoCorrectCurrentPage(1000);
		until = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
		getData_Upproduct();//获取数量
		getData_ShopCategory();//获取商品分类列表	 		
	}

	/**
	 * The what codes 101 to 105 are callBack's only way to tell the five requests apart, so each
	 * must stay distinct.
	 */
	private final int what_getProductType = 103;
	/**
	 * 获取商品分类
	 */
	private void getData_ShopCategory() {
    	loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "Shop");
		params.put("VendorId", sp.getString("id", ""));
		 GetDataQueue queue = new GetDataQueue();
		 queue.setActionName("/KLShopOrProduct.asmx/ShopCategory");
		 queue.setParamsNoJson(params);
		queue.setWhat(what_getProductType);
		queue.setCallBack(callBack);
    	getDataUtil.getData(queue);
	}
	private final int what_Addproduct = 101;
	/**
	 * 获取商品总数和上下架的数量
	 */
	private void getData_Upproduct() {
		// The reply writes the online and offline totals into the two radio labels.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "ProCount");
		params.put("VendorId", sp.getString("id", ""));
		 GetDataQueue queue = new GetDataQueue();
		 queue.setActionName("/ProudctWebService.asmx/ProNum");
		 queue.setCallBack(callBack);
		 queue.setWhat(what_Addproduct);
		 queue.setParamsNoJson(params);
		 getDataUtil.getData(queue);
	}
    /**获取当前分类下的商品列表
     */
	private final int what_getProductList = 102;
    /**
     * One request for page 1 with a page size of 2000 for typeId in the current status. No loading
     * toast is shown here, though the reply dismisses one.
     */
    private void getData_productlist() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "Category");
        params.put("VendorId", sp.getString("id", ""));
        params.put("PageIndex", 1);
        params.put("PageSize", 2000);
        params.put("CategoryId", typeId);
        params.put("OrderByType", "1");
        params.put("Status", status);
        Log.i("My", "商品" + params.toString());
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/VendorWebService.asmx/ShopCategoryProductLineStatus");
        queue.setParamsNoJson(params);
        queue.setWhat(what_getProductList);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }
    /**
     * 修改商品上下架状态
     */
	private final int what_shangjia =104;
	/**
	 * The status parameter is the target state and hides the field; the field keeps the viewed
	 * tab, which the reply reads.
	 */
	private void getData_updatapv(String ProductId,String VendorPrice,String status) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "updatepv");
		params.put("VendorId", sp.getString("id", ""));
		params.put("ProductId", ProductId);
		params.put("VendorPrice", VendorPrice);
		params.put("status", status);
		Log.i("My", "商品" + params.toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/UpdatePv");
		queue.setParamsNoJson(params);
		queue.setWhat(what_shangjia);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	   /**
     * 修改商品推荐状态
     */
	private final int what_tuijian = 105;
	/**
	 * Status sent is the tab being viewed; IsRecommend is the target flag, 1 or 0.
	 */
	private void getData_tuijian(String ProductId,String  IsRecommend) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", sp.getString("id", ""));
		params.put("ProductId", ProductId);
		params.put("IsRecommend", IsRecommend);
		params.put("status", status);
		Log.i("My", "商品" + params.toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/ProductSetRecommend");
		queue.setParamsNoJson(params);
		queue.setWhat(what_tuijian);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	/**
	 * One callback serves every request here, and the what code tells the replies apart. The
	 * loading toast is dismissed after every reply; a failed transport shows the network error.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack(){
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ShopManageActivity.this, entity.getInfo())) {
					if (what_getProductType == entity.getWhat()) {//返回的是菜品分类
						List<JsonMap<String, Object>> data_type_ = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty category list leaves the adapters and typeId as they were and
						// fetches no products.
						if (data_type_ != null&&data_type_.size()>0) {
								data_classify = data_type_;
							setTypeAdapter(data_type_);
							// typeId survives tab switches, so only the first load falls back to
							// the first category.
							if (TextUtils.isEmpty(typeId))
								typeId = data_classify.get(0).getStringNoNull("id");
							getData_productlist();
						}
					} else if(what_Addproduct == entity.getWhat()){
						List<JsonMap<String, Object>> data_type_ = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// Both totals come from the first Info row, as OnNumber and OffNumber.
						rb_yishangjia.setText("已上架("+data_type_.get(0).getStringNoNull("OnNumber")+")");
						rb_yixiajia.setText("已下架("+data_type_.get(0).getStringNoNull("OffNumber")+")");
					}else if (what_getProductList == entity.getWhat()) {//商品列表 
						List<Map<String, Object>> data_type_ = JsonParseHelper.getMap_List(entity.getInfo(), "Info");
						List<Map<String, Object>> data_delete=new ArrayList<Map<String,Object>>();
						// Online rows get Status 1; offline rows keep what the service sent.
						if (status.equals("online")) {
							for (Map<String, Object> map : data_type_) {
								map.put("Status", 1);
								// Rows in the offline overlay are collected for removal, and
								// recommend flips from the overlay replace the service value, so
								// the list matches local changes.
								for(JsonMap<String, Object> map_ :data_selectProduct_xiajia){
									if (map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
										data_delete	.add(map);
										break;
									}
								}
								for(JsonMap<String, Object> map_ :data_selectProduct_tuijian){
									if (map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
										map.put("IsRecommend", map_.get("IsRecommend"));
										break;
									}
								}
								
								
							}
						}else if (status.equals("offline")) {
							Log.i(TAG, "data_selectProduct_shangjia>>>>>>>"+data_selectProduct_shangjia);
							for (Map<String, Object> map : data_type_) {
								for(JsonMap<String, Object> map_ :data_selectProduct_shangjia){
									if (map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
										data_delete	.add(map);
										break;
									}
								}
								for(JsonMap<String, Object> map_ :data_selectProduct_tuijian){
									if (map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
										map.put("IsRecommend", map_.get("IsRecommend"));
										break;
									}
								}
								
							}
						}
						
						// removeAll matches rows by map equality, dropping every row equal to a
						// collected one.
						if (data_delete.size()>0) {
							data_type_.removeAll(data_delete);
						}
						data_type = data_type_;
						// Cached under the current typeId so mlv_type can rebuild it without a
						// request.
						map_all.put(typeId, data_type_);
						setMyProductListAdapter(toListJsonMap(data_type));
						Log.i(TAG, "daHashMaps="+data_type_.size());
					}else if(what_shangjia == entity.getWhat()){
						// On the online tab the change was taking the product offline, so the row
						// joins the offline overlay; on the offline tab it joins the online one.
						if (status.equals("online")) {
							toast.showToast("商品 "+callbackmap.getStringNoNull("ProductName")+"下架成功！");
							data_selectProduct_xiajia.add(callbackmap);
							
						}else if (status.equals("offline")) {
							toast.showToast("商品"+callbackmap.getStringNoNull("ProductName")+"上架成功！");
							data_selectProduct_shangjia.add(callbackmap);
						}
						// Totals are refetched so the radio labels show the new counts.
						getData_Upproduct();//获取数量
						// The row leaves the shown tab's list, and data_type and the cache are
						// refilled from callbacklist.
						callbacklist.remove(callbackmap);
						data_type.clear();
						data_type.addAll(callbacklist);
						map_all.put(typeId, data_type);
						productadapter.notifyDataSetChanged();	
					}else if(what_tuijian == entity.getWhat()){
						// Code 0 means done and 1 means the recommend limit was reached; any other
						// code changes nothing.
						String code = JsonParseHelper.getJsonMap(entity.getInfo()).getString("Code");
						if (code.equals("0")) {
							// The new flag is the opposite of the row's current one, written to
							// both callbackmap and the row at index in callbacklist.
							if (callbackmap.get("IsRecommend").toString().equals("0")) {
								toast.showToast("商品 "+callbackmap.getStringNoNull("ProductName")+"推荐成功！");
								callbackmap.put("IsRecommend", "1");
								callbacklist.get(index).put("IsRecommend", "1");
								Log.i(TAG, "callbackmap"+callbackmap);
								Log.i(TAG, "callbacklist"+callbacklist);
							}else if (callbackmap.get("IsRecommend").toString().equals("1")) {
								toast.showToast("商品"+callbackmap.getStringNoNull("ProductName")+"取消推荐成功！");

								callbackmap.put("IsRecommend", "0");
								callbacklist.get(index).put("IsRecommend", "0");
								Log.i(TAG, "callbackmap"+callbackmap);
								Log.i(TAG, "callbacklist"+callbacklist);
							}
							// Recorded so the toggled flag is reapplied when this category is
							// rebuilt from the cache or refetched. The newest goes first, as the
							// reapply loops take the first entry of a product.
							data_selectProduct_tuijian.add(0, callbackmap);
							// data_type and the cache are refilled from callbacklist so the
							// flipped flag survives a later rebuild.
							data_type.clear();
							Log.i(TAG, "data_selectProduct_tuijian"+data_selectProduct_tuijian);
							data_type.addAll(callbacklist);
							map_all.put(typeId, data_type);
							productadapter.notifyDataSetChanged();
						}else if(code.equals("1")){
							toast.showToast("最多能推荐10件商品！");
						}
						
					}
				} else {
					ShowGetDataError.showNetError(ShopManageActivity.this);
				}
			} else {
				ShowGetDataError.showNetError(ShopManageActivity.this);
			}
			loadingToast.dismiss();
		}
	};
	/**
	 * 设置分类Adapter
	 */
	private void setTypeAdapter(List<JsonMap<String, Object>> data_type_) {
		// Selects the row whose numeric id equals typeId, counting a row without id as 1; with
		// several matches the last wins. On the first load typeId is still null, so parseInt
		// throws NumberFormatException and the catch leaves no row selected.
		typeAdapter = new EateryMenuTypeAdapter(ShopManageActivity.this, data_type_);
		try {
			for (int i = 0; i < data_type_.size(); i++) {
				if (data_type_.get(i).getInt("id", 1) == Integer.parseInt(typeId)) {
					typeAdapter.setSelectedPosition(i);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mlv_type.setAdapter(typeAdapter);
	}
	/**
	 * 设置商品列表Adapter
	 */
	private void setMyProductListAdapter(List<JsonMap<String, Object>> data_product) {
		productadapter = new MyProductListAdapter(ShopManageActivity.this, 
				data_product, 
				R.layout.item_menu_my_product, 
				new String[]{"ProductName"}, 
				new int[]{R.id.item_eatery_menu_name},
				 0,
				 tuijian,
				 shangjia,
				 jiucuo,
				 xiugai);
		mlv_product.setAdapter(productadapter);
	}
	/**
	 * 获取每个条目的对应数据，让在加载数据时候不用每次都去请求网络
	 */
	public void mlv_type(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// A cached list is rebuilt locally; otherwise a fetch is made and its reply builds the
		// product adapter.
		typeId = data_classify.get(position).getStringNoNull("id");
		if ( map_all.get(typeId) == null ) {
			getData_productlist();
		}else {
			data_type = (List<Map<String, Object>>) map_all.get(typeId);
			Log.i(TAG, "商品列表>>>>"+data_type);
			Log.i(TAG, "data_selectProduct_xiugai>>>>"+data_selectProduct_xiugai);
			List<Map<String, Object>> data_delete=new ArrayList<Map<String,Object>>();
			// Same overlays as in the fetch reply, plus price edits, which only this path applies.
			if (status.equals("online")) {
				data_delete	.clear();
				for (Map<String, Object> map : data_type) {
					for(JsonMap<String, Object> map_ :data_selectProduct_xiajia){
						if (map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
							data_delete	.add(map);
							break;
						}
					}
					for(JsonMap<String, Object> _map_ :data_selectProduct_tuijian){
						if (_map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
							map.put("IsRecommend", _map_.get("IsRecommend"));
							Log.i(TAG, "推荐已修改map》》》》"+map);
							break;
						}
					}
					
					for(Map<String, Object> map2 :data_selectProduct_xiugai){
						if (map2.get("ProductId").toString().equals(map.get("ProductId").toString())) {
							map.put("ProductPrice", map2.get("ProductPrice"));
							Log.i(TAG, "已修改map》》》》"+map);
							break;
						}
					}
					
				}
			}else if (status.equals("offline")) {
				Log.i(TAG, "data_selectProduct_shangjia>>>>>>>"+data_selectProduct_shangjia);
				data_delete	.clear();
				for (Map<String, Object> map : data_type) {
					for(JsonMap<String, Object> _map_ :data_selectProduct_shangjia){
						if (_map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
							data_delete	.add(map);
							break;
						}
					}
					for(JsonMap<String, Object> _map_ :data_selectProduct_tuijian){
						if (_map_.getStringNoNull("ProductId").equals(map.get("ProductId").toString())) {
							map.put("IsRecommend", _map_.get("IsRecommend"));
							break;
						}
					}
					for(Map<String, Object> map_ :data_selectProduct_xiugai){
						if (map_.get("ProductId").toString().equals(map.get("ProductId").toString())) {
							map.put("ProductPrice", map_.get("ProductPrice"));
							break;
						}
					}
						
					
				}
			}
			// Removal changes the cached list itself, since data_type is the object held in
			// map_all.
			if (data_delete.size()>0) {
				data_type.removeAll(data_delete);
			}
			setMyProductListAdapter(toListJsonMap(data_type));
		}
		// The highlight moves at once, even before a fetched list arrives.
		typeAdapter.setSelectedPosition(position);
		typeAdapter.notifyDataSetChanged();
		mlv_type.setSelection(position);
	}
	/**
	 * listmap 转 listjsonmap
	 */
	private List<JsonMap<String, Object>> toListJsonMap (List<Map<String, Object>>data){
		// Rows go to JSON through until and are parsed back into JsonMap rows for the adapter.
		return JsonParseHelper.getList_JsonMap(until.listJsonMap2Json(data));
	}
}
