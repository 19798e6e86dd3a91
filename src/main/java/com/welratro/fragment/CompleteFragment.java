/*
 * Shows a paged, pull-to-refresh list of completed orders for the current vendor, fetched from a
 * web service. onStart and swipe refresh request a fresh list and the list's load-more listener
 * requests the next page; all three go through getData_orderList, whose reply arrives in callBack.
 * Non-empty replies go to setAdatper_orderlist, which builds a new adapter on page 0 and otherwise
 * appends to the shared data_orderlist. Tapping a row opens the order detail screen with that
 * row's order number. init must run before any request because the loader uses the views it finds.
 */
package com.welratro.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.adddata.LoadingDataDialogManager;

import com.welratro.R;
import com.welratro.activity.ShoppingOrderDetailActivity;
import com.welratro.adapter.ShoppingAllOrderListAdapter;
import com.welratro.util.Confing;
import com.welratro.view.MyLoadMoreListView;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private MyLoadMoreListView mylist;
	
	private List<JsonMap<String, Object>> data_orderlist; // 数据源
	private BaseAdapter adapter_orderlist;

	private ProgressBar pb;

	protected GetServicesDataUtil getDataUtil;
	/**
	 * Tags each request so that callBack handles only replies carrying this tag.
	 */
	private final int what_oneData = 1;
	protected LoadingDataDialogManager loadingToast;
	
	private SwipeRefreshLayout mSwipeLayout;
	public CompleteFragment() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_complete, container, false);
		init(view);
		return view;
	}

	public static final CompleteFragment newInstance() {
		return new CompleteFragment();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reloads from scratch every time the fragment starts, including on return from the detail
		// screen.
		getData_orderList(true);
	}

	private void init(View view) {

		pb = (ProgressBar) view.findViewById(R.id.c_f_progressBar1);
		pb.setVisibility(View.VISIBLE);
		loadingToast = LoadingDataDialogManager.init(getActivity());
		getDataUtil = GetServicesDataUtil.init();

		mylist = (MyLoadMoreListView) view.findViewById(R.id.f_n_list_yiwancheng);
		mylist.setOnItemClickListener(onItemClickListener);
		mylist.setAutoLoadMore(true);
		mylist.openAutoCorrectCurrentPage(10);
		mylist.setLoadMoreDataListener(loadMoreDataListener);

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.c_f_srl);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// The spinner starts on; it is switched off only by RefreshOver after a reply.
		mSwipeLayout.setRefreshing(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 加载数据
	 */
	private void getData_orderList(boolean chearAllData) {
		mSwipeLayout.setRefreshing(true);
		// A full reload detaches the adapter and drops the rows first, so the reply rebuilds the
		// list instead of appending to stale data.
		if(chearAllData){
			mylist.setAdapter(null);
			adapter_orderlist=null;
			data_orderlist=null;
			
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "todayOrderListComplete");
		params.put("VendorId", Confing.getUserVendorId(getActivity()));
		// Paging values are taken from the list itself, so the page asked for follows whatever
		// page the list last recorded.
		params.put("currentPage", mylist.getNextPage());
		params.put("pageSize", mylist.getPageSize());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/todayOrderComplete");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			// There are three outcomes. A network failure marks the load as failed and shows a
			// network error. A server-reported error only marks the load as failed. A success with
			// a null or empty "Info" list changes nothing, so after a full reload the list stays
			// empty.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(getActivity(), entity.getInfo())) {
					if (entity.what == what_oneData) {
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (data != null && data.size() > 0) {
							setAdatper_orderlist(data);
						}
					}
				} else {
					mylist.loadDataError();
				}
			} else {
				mylist.loadDataError();
				ShowGetDataError.showNetError(getActivity());
			}
			// These steps run on every outcome, so the progress bar always hides and the spinner
			// always stops.
			pb.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
			RefreshOver();
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			Intent intent=new Intent(getActivity(),ShoppingOrderDetailActivity.class);
			// arg2 is the tapped position, used directly as an index into data_orderlist. The
			// order number travels under the "msg1" extra.
			intent.putExtra("msg1", data_orderlist.get(arg2).getString("OrderNum"));
			startActivity(intent);
		}
	};
	private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
		// Page 0 creates a new adapter over the reply list. Later pages append to it, which needs
		// an earlier page-0 reply to have set data_orderlist and adapter_orderlist.
		if (mylist.getCurrentPage() == 0) {
			data_orderlist = data;
			adapter_orderlist = new ShoppingAllOrderListAdapter(getActivity(), data_orderlist, R.layout.item_shopping_order_all_order,
					new String[] { "OrderNum", "StrOrderStatus", "RealTotal", "StrCreateTime" },
					new int[] { R.id.i_s_o_a_o_tv_dingdanhao1, R.id.i_s_o_a_o_tv_state, R.id.i_s_o_a_o_tv_money, R.id.i_s_o_a_o_tv_time1 },
					R.drawable.address_default_on);
			mylist.setAdapter(adapter_orderlist);
		} else {
			data_orderlist.addAll(data);
			adapter_orderlist.notifyDataSetChanged();
		}
	}

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {

			// Passes false so that existing rows are kept and the next page is appended.
			getData_orderList(false);
		}

	};
	@Override
	public void onRefresh() {
	getData_orderList(true);
		
	}
	private void RefreshOver() {
        // The 500 ms delay keeps the spinner visible briefly even when the reply is immediate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 500);
    }
}
