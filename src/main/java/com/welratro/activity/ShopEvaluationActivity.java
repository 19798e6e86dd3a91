/*
 * Shows a vendor's customer reviews together with the shop's overall grade. onCreate issues two
 * queued requests, one for the review list (what_oneData) and one for the vendor info that holds
 * the grade (what_twoData). Both answers arrive in the same callBack, which routes them on
 * entity.what. Pull-to-refresh reloads only the review list. After every answer the callback
 * dismisses the loading toast and stops the refresh spinner half a second later.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.PingJiaAdapter;
import com.welratro.util.Confing;
import com.welratro.view.LayoutProductCommentStartView;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShopEvaluationActivity extends AymActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(id = R.id.a_s_e_mllv_pingsong)
	private MyLoadMoreListView mylist;
	private List<JsonMap<String, Object>> data_list;
	private BaseAdapter adapter_evaluationlist;

	@ViewInject(id = R.id.a_s_e_srl)
	private SwipeRefreshLayout mSwipeLayout;

	@ViewInject(id = R.id.s_e_a_lpcs)
	private LayoutProductCommentStartView star;
	@ViewInject(id = R.id.s_e_a_tv_pingjia_grade)
	private TextView tv_grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_evaluation);
		initActivityTitle("店铺评价", true);
		// With auto load-more off, the list holds only what the single VendorComment request
		// returns.
		mylist.setAutoLoadMore(false);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		getData_EvaluationList();
		getData_getEva();
	}

	private void getData_EvaluationList(){
		// Both requests switch the spinner on, and whichever answer comes back first ends it
		// through RefreshOver.
		mSwipeLayout.setRefreshing(true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/KLShopOrProduct.asmx/VendorComment");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}
	private void getData_getEva(){
		mSwipeLayout.setRefreshing(true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/KLShopOrProduct.asmx/GetVendorInfo");
		queue.setCallBack(callBack);
		queue.setWhat(what_twoData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}
	
	private final int what_oneData = 1;
	private final int what_twoData = 2;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// On a network failure the list is marked failed and a network error is shown; a
			// response rejected by ShowGetDataError.isOK only marks the list.
			if(entity.isOk()){
				if(ShowGetDataError.isOK(ShopEvaluationActivity.this,entity.getInfo())){
					if(entity.what==what_oneData){
						List<JsonMap<String,Object>>data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty or missing Info array keeps the previous adapter, so a refresh
						// that returns no reviews leaves the old list on screen.
						if(data!=null&&data.size()>0){
							setAdapter_Evaluationlist(data);
						}
					}else if(entity.what==what_twoData){
						List<JsonMap<String,Object>>data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if(data!=null&&data.size()>0){
							// Grade goes to the star view as an int, defaulting to 0, and to the
							// label as raw text plus "分"; for example, Grade 4 gives four stars
							// and "4分".
							star.setStartNum(data.get(0).getInt("Grade", 0));
							tv_grade.setText(data.get(0).getStringNoNull("Grade")+"分");
						}
					}
				}else{
					mylist.loadDataError();
				}
			}else{
				mylist.loadDataError();
				ShowGetDataError.showNetError(ShopEvaluationActivity.this);
			}
			loadingToast.dismiss();
			RefreshOver();
		}
	};

	public void setAdapter_Evaluationlist(List<JsonMap<String,Object>> data) {
		// Every successful load builds and attaches a fresh PingJiaAdapter instead of updating the
		// existing one.
		data_list = data;
		adapter_evaluationlist = new PingJiaAdapter(this, data_list,
				R.layout.item_pingjia, new String[] {}, new int[] {}, 0);
		mylist.setAdapter(adapter_evaluationlist);
	}

	@Override
	public void onRefresh() {
		getData_EvaluationList();
	}
	private void RefreshOver() {
		// The 500 ms delay keeps the spinner visible briefly even when the answer arrives quickly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, 500);
	}

}
