/*
 * Fetches the vendor's exchangeable third-party products from ThirdProductInfo once, when the
 * screen is created, and lists them. A progress bar shows until the reply arrives.
 * getData_getExchage tags the request with what_oneData. The shared callback checks that tag,
 * pulls the "Info" array from the reply and hands it to setListAdapter.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.ExchageProductAdapter;
import com.welratro.util.Confing;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 兑换商品
 * 
 */
public class ExchangeProductActivity extends AymActivity {
	@ViewInject(id = R.id.a_e_p_list_myorder)
	private MyLoadMoreListView mylist;
	private BaseAdapter mylistadapter;
	/**
	 * Request tag matched in the callback so the reply is routed to the list-building branch.
	 */
	private final int what_oneData = 1;
	
	@ViewInject(id = R.id.a_e_p_progressBar1)
	private ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_product);
		
		initActivityTitle("兑换商品", true);
		pb.setVisibility(View.VISIBLE);
		getData_getExchage();
	}
	private void getData_getExchage() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		// The vendor id comes from Confing, so the list is scoped to the signed-in vendor.
		params.put("VendorId", Confing.getUserVendorId(this));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("VendorWebService.asmx/ThirdProductInfo");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private void setListAdapter(List<JsonMap<String, Object>> list) {
		
		// Keys and view ids pair by position: "VendorShowName" fills i_e_p_mingcheng and
		// "SourceStr" fills i_e_p_pingtai in each row.
		mylistadapter = new ExchageProductAdapter(this,
				list,
				R.layout.item_exchange_product,
				new String[] { "VendorShowName",
						"SourceStr" },
				new int[] { R.id.i_e_p_mingcheng,
						R.id.i_e_p_pingtai }, 0);
		mylist.setAdapter(mylistadapter);
	}
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() 
	{
		
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if(entity.isOk()){
				if(ShowGetDataError.isOK(ExchangeProductActivity.this, entity.getInfo())){
					if(entity.what == what_oneData){
						List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty "Info" array leaves no adapter set, so the list shows no rows.
						if (list.size() > 0) {
							setListAdapter(list);
						}
					}
				}
			}else{
				ShowGetDataError.showNetError(ExchangeProductActivity.this);
			}
			// Runs after every outcome, including network errors and failed checks, so the spinner
			// always stops and the list is revealed.
			pb.setVisibility(View.GONE);
			mylist.setVisibility(View.VISIBLE);
		}
	};
}
