/*
 * Shows a paged supplier list from the vendor web service and opens a product list for the tapped
 * supplier. onCreate sets up the load-more list and at once starts DialogActivity for a result; a
 * result code of 0 closes this screen. Each onResume reloads with the old list cleared,
 * loadMoreDataListener fetches further pages, and callBack hands rows to setAdatper_shopslist,
 * which replaces or appends depending on the list's current page.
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
import com.welratro.adapter.ShopsListAdapter;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class PurchaseActivity extends AymActivity {
	@ViewInject(id = R.id.lv_shops, itemClick = "myOrderItemClick")
	private MyLoadMoreListView myLoadMoreListView;
	/**
	 * Rows behind the adapter; item positions index into it when a supplier is tapped.
	 */
	private List<JsonMap<String, Object>> data_shopslist;
	private BaseAdapter adapter_shoplist;
	private final int what_oneData = 1;
	/**
	 * Both request settings are set in onCreate, before onResume first uses them.
	 */
	private String ActionName;
	private String Params_key;
	private String SuppliersId;// 供应商id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		initActivityTitle(R.string.purchase, true);
		myLoadMoreListView.setAutoLoadMore(true);
		myLoadMoreListView.openAutoCorrectCurrentPage(10);
		myLoadMoreListView.setLoadMoreDataListener(loadMoreDataListener);
		ActionName = "/VendorWebService.asmx/SupplierList";
		Params_key = "StrText";

		// 创建Intent
		Intent intent = new Intent(PurchaseActivity.this, DialogActivity.class);
		// The request code 0 is not checked later; only the result code decides.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return, e.g. back from ProductListActivity, so the
		// list is always refetched.
		getData_shopsList(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode：上面传入的触发码
		if (resultCode == 0) {
			finish();
		}
	}

	private void setAdatper_shopslist(List<JsonMap<String, Object>> data) {
		// Page 0 builds a new adapter over the rows; later pages add rows to the held list and
		// notify the adapter.
		if (myLoadMoreListView.getCurrentPage() == 0) {
			data_shopslist = data;
			adapter_shoplist = new ShopsListAdapter(this, data_shopslist,
					R.layout.item_shops_list, new String[] { "Name" },
					new int[] { R.id.i_s_o_a_o_tv_dingdanhao1 }, 0);
			myLoadMoreListView.setAdapter(adapter_shoplist);

		} else {
			data_shopslist.addAll(data);
			adapter_shoplist.notifyDataSetChanged();
		}
	}

	private void getData_shopsList(boolean chearAllData) {
		loadingToast.show();
		// True from onResume drops the adapter and rows before the request; false from load-more
		// keeps them for appending.
		if (chearAllData) {
			myLoadMoreListView.setAdapter(null);
			adapter_shoplist = null;
			data_shopslist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", Params_key);
		// VendorId comes from preference "id", empty if never stored.
		params.put("VendorId", sp.getString("id", ""));
		params.put("PageIndex", myLoadMoreListView.getNextPage());
		params.put("PageSize", myLoadMoreListView.getPageSize());

		final GetDataQueue queue = new GetDataQueue();
		queue.setActionName(ActionName);
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private final GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(PurchaseActivity.this, entity.getInfo())) {
					if (entity.what == what_oneData) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty or missing Info list leaves the current list untouched.
						if (data != null && data.size() > 0) {
							setAdatper_shopslist(data);
							SuppliersId = data.get(0).getStringNoNull("Id");
						}
					} else {
						switch (entity.what) {
						}
					}
				} else {
					// A rejected reply and a network failure both report the failed load to the
					// list; only the network case also shows an error.
					myLoadMoreListView.loadDataError();
				}
			} else {
				myLoadMoreListView.loadDataError();
				ShowGetDataError.showNetError(PurchaseActivity.this);
			}
			// Dismissed on every path, pairing with the show in getData_shopsList.
			loadingToast.dismiss();
		}
	};

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		@Override
		public void loadMore() {
			getData_shopsList(false);

		}
	};

	/**
	 * Bound by name through itemClick; position 2 sends the third row's Id as the string extra
	 * "msg1".
	 */
	public void myOrderItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent myIntent = new Intent(PurchaseActivity.this,
				ProductListActivity.class);
		myIntent.putExtra("msg1", data_shopslist.get(position).getStringNoNull("Id"));
		startActivity(myIntent);

	}
}
