/*
 * Shows a paged, pull-to-refresh list of today's orders that are in delivery for the current
 * vendor, fetched from a web service. onStart and swipe refresh trigger a full reload and the
 * list's load-more listener requests further pages; each goes through getData_orderList, and the
 * reply arrives in callBack. setAdatper_orderlist builds a new adapter for page 0 and appends
 * later pages to data_orderlist. Tapping a row opens the order detail screen for that order. init
 * must run before any load because it creates the views and service helper the loader uses.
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

// 配送中页面
public class DispatchingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private MyLoadMoreListView mylist;
	private List<JsonMap<String, Object>> data_orderlist; // 数据源
	private BaseAdapter adapter_orderlist;

	private SwipeRefreshLayout mSwipeLayout;
	private ProgressBar pb;

	protected GetServicesDataUtil getDataUtil;
	/**
	 * The tag sent with each request; callBack processes only replies that carry it.
	 */
	private final int what_oneData = 1;
	protected LoadingDataDialogManager loadingToast;

	public DispatchingFragment() {
		super();
	}

	public static final DispatchingFragment newInstance() {
		return new DispatchingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dispatching, container, false);

		init(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning from the detail screen refetches the whole list.
		getData_orderList(true);

	}

	private void init(View view) {

		pb = (ProgressBar) view.findViewById(R.id.f_d_progressBar1);
		pb.setVisibility(View.VISIBLE);
		loadingToast = LoadingDataDialogManager.init(getActivity());
		getDataUtil = GetServicesDataUtil.init();

		mylist = (MyLoadMoreListView) view.findViewById(R.id.f_n_list_peisongzhong);
		mylist.setOnItemClickListener(onItemClickListener);
		mylist.setAutoLoadMore(true);
		// Configures the list's own paging before the first request reads getNextPage and
		// getPageSize from it.
		mylist.openAutoCorrectCurrentPage(10);
		mylist.setLoadMoreDataListener(loadMoreDataListener);

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.d_f_srl);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// The spinner stays on until RefreshOver clears it after a reply.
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
		// Clearing the adapter and rows before the request means a reply rebuilds the list rather
		// than appending to stale data.
		if(chearAllData){
			mylist.setAdapter(null);
			adapter_orderlist=null;
			data_orderlist=null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "todayOrderListDistribution");
		params.put("VendorId", Confing.getUserVendorId(getActivity()));
		params.put("currentPage", mylist.getNextPage());
		params.put("pageSize", mylist.getPageSize());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/todayOrderDistribution");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			// A network failure marks the load as failed and shows a network error, and a
			// server-reported error only marks it failed. A successful reply whose "Info" list is
			// null or empty leaves the list unchanged, so it stays blank after a full reload.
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
			// This runs on every outcome, so the spinner always stops 500 ms later. The progress
			// bar is then hidden and the refresh layout shown.
			RefreshOver();
			pb.setVisibility(View.GONE);

			mSwipeLayout.setVisibility(View.VISIBLE);
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent(getActivity(), ShoppingOrderDetailActivity.class);
			// arg2 indexes data_orderlist directly. The order number is passed under the "msg1"
			// extra.
			intent.putExtra("msg1", data_orderlist.get(arg2).getString("OrderNum"));
			startActivity(intent);

		}
	};

	private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
		// Page 0 replaces the rows and adapter. Any other page appends, which depends on a page-0
		// reply having set both fields first.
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

			// false keeps the loaded rows so that the new page is appended.
			getData_orderList(false);
		}

	};

	@Override
	public void onRefresh() {
		// Same path as onStart: the list is cleared and reloaded.
		getData_orderList(true);

	}

	private void RefreshOver() {
		// The delay keeps the refresh spinner visible for at least 500 ms after each reply.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, 500);
	}

}
