/*
 * Lists the current vendor's suppliers and opens a product list for the tapped one. onCreate sends
 * a single request. callBack stores the "Info" rows in list and builds the adapter from those same
 * rows. The click listener then reads Id and Name from list by position, so taps depend on the
 * callback having run. Nothing reloads the data after onCreate.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.MyPurchaseShopListAdapter;
import com.welratro.util.Confing;
import com.welratro.view.ListViewNoScroll;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyPurchaseShopListActivity extends AymActivity {
	@ViewInject(id=R.id.a_p_s_l_lvns_list)
	private ListViewNoScroll mylist;
	
	/**
	 * The adapter and list are built from the same rows, so a row's position in the view is its
	 * index in list.
	 */
	private BaseAdapter mylistadpter;
	private List<JsonMap<String, Object>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("商品进货", true);
		setContentView(R.layout.activity_mypurchase_shop_list);
		
		mylist.setOnItemClickListener(listener);
		
		// The data loads only once per activity instance; returning to the screen does not refresh
		// it.
		getData_shoplist();
	}
	
	private void getData_shoplist(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/SupplierList");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}
	
	private void mylist_setadpter(List<JsonMap<String, Object>> data){
		// Only the "Name" field is bound, to the one text view of each row.
		mylistadpter = new MyPurchaseShopListAdapter(this, data,
				R.layout.item_mypurchase_shop_list, 
				new String[]{"Name"},
				new int[]{R.id.i_m_s_l_tv_1}, 0);
		mylist.setAdapter(mylistadpter);
	}
	
	private final int what_oneData = 1;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// On a transport failure a network error is shown and list stays unset. A response
			// rejected by ShowGetDataError.isOK changes nothing.
			if (entity.isOk()) {
				loadingToast.dismiss();
				if (ShowGetDataError.isOK(MyPurchaseShopListActivity.this, entity.getInfo())) {
					if(entity.what == what_oneData){
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						list = data;
						mylist_setadpter(data);
					}
				}
			}else{
				ShowGetDataError.showNetError(MyPurchaseShopListActivity.this);
			}
		}
	};
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MyPurchaseShopListActivity.this,ProductListActivity.class);
			// msg1 carries the supplier Id and msg2 its Name, which ProductListActivity reads
			// under these keys.
			intent.putExtra("msg1", list.get(position).getStringNoNull("Id"));
			intent.putExtra("msg2", list.get(position).getStringNoNull("Name"));
			startActivity(intent);
		}
	};
}
