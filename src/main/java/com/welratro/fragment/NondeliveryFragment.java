/*
 * Fetches a vendor's pending orders from a web service and shows them in two lists: one for orders
 * the service returns as overtime and one for orders within five minutes. It also fetches today's
 * order count and passes it to a listener. onResume and a pull-to-refresh each send the same three
 * requests, and all three responses arrive at one callback, which tells them apart by their what
 * codes 1, 2 and 3. Both list-filling methods write the same adapter_orderlist and data_orderlist
 * fields, so those fields hold whichever list was filled last.
 */
package com.welratro.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.activity.MyOrderActivity;
import com.welratro.activity.ShoppingOrderDetailActivity;
import com.welratro.adapter.ShoppingAllOrderListAdapter;
import com.welratro.util.Confing;
import com.welratro.view.ListViewNoScroll;
import com.welratro.view.MyLoadMoreListView;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NondeliveryFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Because this field is static, every instance of this fragment reports counts to the listener
	 * from the latest newInstance call.
	 */
	private static MyOrderActivity.OrderNumTransferListener OrderNumTransferListener;

	private final String TAG = getClass().getSimpleName();
	private ProgressBar pb;

	protected GetServicesDataUtil getDataUtil;

	private ListViewNoScroll list_overtime;
	private MyLoadMoreListView list_normal;
	private TextView no_order_1, no_order_2;
	private SwipeRefreshLayout mSwipeLayout;
	
	private BaseAdapter adapter_orderlist;
	private List<JsonMap<String, Object>> data_orderlist;

	
	/**
	 * Request codes that the shared callback compares against entity.what to pick a branch.
	 */
	private final int what_oneData = 1;
	private final int what_twoData = 2;
	private final int what_ordernumber = 3;
	public NondeliveryFragment() {}

	public NondeliveryFragment(MyOrderActivity.OrderNumTransferListener listener) {}
	
	/**
	 * Builds the fragment with the no-argument constructor and stores the listener in the static
	 * field instead of the instance.
	 */
	public static final NondeliveryFragment newInstance(final MyOrderActivity.OrderNumTransferListener OrderNumTransferListener) {
		NondeliveryFragment mNondeliveryFragment = new NondeliveryFragment();
		NondeliveryFragment.OrderNumTransferListener = OrderNumTransferListener;
		return mNondeliveryFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nondelivery, container, false);
		init(view);
		return view;
	}

	/**
	 * Must run before onResume, because onResume and the callback use the labels, lists and swipe
	 * layout assigned here. The progress bar stays visible until the first response hides it.
	 */
	private void init(View view) {
		pb = (ProgressBar) view.findViewById(R.id.f_n_progressBar1);
		pb.setVisibility(View.VISIBLE);
		getDataUtil = GetServicesDataUtil.init();

		list_overtime = (ListViewNoScroll) view
				.findViewById(R.id.f_n_list_daifahuo_chaoshi);
		list_overtime.setOnItemClickListener(onItemClickListener);

		list_normal = (MyLoadMoreListView) view
				.findViewById(R.id.f_n_list_daifahuo_zhengshang);
		list_normal.setOnItemClickListener(onItemClickListener);

		no_order_2 = (TextView) view.findViewById(R.id.no_order_list_2);
		no_order_1 = (TextView) view.findViewById(R.id.no_order_list_1);
		
		//设置下拉刷新 监听
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.n_f_srl);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each request reads the vendor id through getActivity, so nothing is sent while the
		// fragment is detached.
		if (null!=getActivity()) {
			no_order_1.setVisibility(View.GONE);
			no_order_2.setVisibility(View.GONE);
			
			getData_overtime_orderList(true);
			getData_normal_orderList(true);
			getData_ordernumber();
		}
	}

	// 待发货超时订单(5分钟之前)
	private void getData_overtime_orderList(boolean chearAllData) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(getActivity()));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/GetOverTimeOrderFiveMin");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
		Log.i(TAG, "params"+params);
	}

	// 待发货正常订单(5分钟以内)
	private void getData_normal_orderList(boolean chearAllData) {
		// Starts the refresh spinner here. RefreshOver stops it again after a response arrives.
		mSwipeLayout.setRefreshing(true);
		// A clearing load drops the old adapter and rows, so the page-0 branch of
		// setAdatper_orderlist builds fresh ones.
		if (chearAllData) {
			list_normal.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(getActivity()));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/GetNormalInFiveMin");
		queue.setCallBack(callBack);
		queue.setWhat(what_twoData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}
	// 订单
	private void getData_ordernumber() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "todayOrderListSum");
		params.put("VendorId", Confing.getUserVendorId(getActivity()));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/todayOrderNum");
		queue.setCallBack(callBack);
		queue.setWhat(what_ordernumber);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// There are two gates. isOk covers transport success, and ShowGetDataError.isOK checks
			// the returned info. On a transport failure a network error is shown, and no list is
			// changed.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(getActivity(), entity.getInfo())) {
					if (entity.what == what_oneData) {
						List<JsonMap<String, Object>> data_overtime = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
						// A non-empty result shows the list and hides its empty label. A null or
						// empty result does the reverse.
						if (data_overtime!=null&&data_overtime.size()>0) {
							no_order_1.setVisibility(View.GONE);
							list_overtime.setVisibility(View.VISIBLE);
							setAdatper(data_overtime, list_overtime);
							setListViewHeight(list_overtime);
						}else{
							no_order_1.setVisibility(View.VISIBLE);
							list_overtime.setVisibility(View.GONE);
						}
					} else if(entity.what == what_ordernumber){
						List<JsonMap<String, Object>> order_number = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
						if (order_number!=null&&order_number.size()>0) {
							// Only the first returned row is forwarded as the count; any further
							// rows are ignored.
							OrderNumTransferListener.OrderNum(order_number.get(0));
							Log.i(TAG,"ordernumber>>>>>>>>"+order_number.toString());
						}
					}else if(entity.what == what_twoData){
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
						if (data!=null&&data.size()>0) {
							setAdatper_orderlist(data, list_normal);
							setListViewHeight(list_normal);
							list_normal.setVisibility(View.VISIBLE);
							no_order_2.setVisibility(View.GONE);
						}else {
							no_order_2.setVisibility(View.VISIBLE);
							list_normal.setVisibility(View.GONE);
						}
						Log.i(TAG,"data>>>>>>>>"+data);
						
					}else {
						// Reached only for a what code other than 1, 2 or 3.
						list_normal.loadDataError();
					}
					
				}
			} else {
				ShowGetDataError.showNetError(getActivity());
			}
			// Runs after every response, failed ones included, so the first of the three responses
			// to return hides the progress bar and reveals the swipe layout.
			RefreshOver();
			pb.setVisibility(View.GONE);
			mSwipeLayout.setVisibility(View.VISIBLE);
		}
	};
	
	
	/**
	 * Both lists share this listener, and it reads the tapped row from the tapped list's own adapter.
	 */
	AdapterView.OnItemClickListener onItemClickListener  = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),ShoppingOrderDetailActivity.class);
			// Opens the detail screen with the row's OrderNum string in the msg1 extra.
			intent.putExtra("msg1", ((JsonMap<?, ?>) parent.getItemAtPosition(position)).getString("OrderNum"));
			startActivity(intent);
		}
	};

	// 设置列表数据
	private void setAdatper_orderlist(List<JsonMap<String, Object>> data_normal,
			MyLoadMoreListView listview) {
		// Page 0 replaces the rows with a new adapter. Later pages append to the existing rows in
		// place. For example, 10 rows on page 0 followed by 10 on page 1 leaves 20 rows under the
		// same adapter.
		if (listview.getCurrentPage() == 0) {
			data_orderlist = data_normal;
			adapter_orderlist = new ShoppingAllOrderListAdapter(getActivity(),
					data_orderlist, R.layout.item_shopping_order_all_order,
					new String[] { "OrderNum", "StrOrderStatus", "RealTotal",
							"StrCreateTime" },
					new int[] { R.id.i_s_o_a_o_tv_dingdanhao1,
							R.id.i_s_o_a_o_tv_state, R.id.i_s_o_a_o_tv_money,
							R.id.i_s_o_a_o_tv_time1, }, R.drawable.address_default_on);
			listview.setAdapter(adapter_orderlist);
		} else {
			data_orderlist.addAll(data_normal);
			adapter_orderlist.notifyDataSetChanged();
		}
		
	}

	// 设置适配器
	private void setAdatper(List<JsonMap<String, Object>> data_overtime,ListView listview) {
			// Replaces the shared data and adapter fields, so the list filled last owns them.
			data_orderlist = data_overtime;
			adapter_orderlist = new ShoppingAllOrderListAdapter(getActivity(),
					data_orderlist, R.layout.item_shopping_order_all_order,
					new String[] { "OrderNum", "StrOrderStatus", "RealTotal","StrCreateTime" },
					new int[] { R.id.i_s_o_a_o_tv_dingdanhao1,R.id.i_s_o_a_o_tv_state, R.id.i_s_o_a_o_tv_money,R.id.i_s_o_a_o_tv_time1, }, 0);
			listview.setAdapter(adapter_orderlist);
	}
	
	/**
	 * Sets the list's height to the sum of its rows plus the dividers between them, so every row
	 * is laid out at once. For example, three 120px rows with a 2px divider give 360 + 2*2 = 364.
	 * With no adapter, the height is left unchanged.
	 */
	public static void setListViewHeight(ListView listview) {
		int totalHeight = 0;
		ListAdapter adapter = listview.getAdapter();

		if (adapter == null) {
			return;
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing a null convertView inflates each row fresh. measure(0, 0) uses an
				// unspecified spec, so each row reports its natural height.
				View listItem = adapter.getView(i, null, listview);
				if (listItem != null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}

			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));
			listview.setLayoutParams(params);
		}

	}


	/**
	 * Sends the same three requests as onResume, but leaves the empty-list labels as they are
	 * until the responses update them.
	 */
	@Override
	public void onRefresh() {
		getData_ordernumber();
		getData_overtime_orderList(true);
		getData_normal_orderList(true);
	}
	
	/**
	 * Each response posts its own delayed stop. The spinner therefore turns off half a second
	 * after the first response, unless a new request has turned it back on.
	 */
	private void RefreshOver() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, 500);
	}
}
