/*
 * Shows a vendor's settlement orders for one settlement status, passed in as the "status"
 * argument, with a radio toggle between delivery and exchange orders. onCreateView turns that
 * status into an IsClear flag and calls init, which starts two independent requests: a paged order
 * list whose callback fills the list view, and a count request run on a background thread whose
 * reply comes back through a Handler. The order callback builds a new adapter for the first page
 * and appends to the shared data_orderlist for later pages. Pull-to-refresh, the type toggle and a
 * successful return from the settle screen all reload.
 */
package com.welratro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.adddata.LoadingDataDialogManager;
import aym.view.toast.ToastUtil;

import com.welratro.R;
import com.welratro.activity.SettledActivity;
import com.welratro.activity.SettledOrder1Activity;
import com.welratro.activity.ShoppingOrderDetailActivity;
import com.welratro.adapter.ShoppingAllOrderListAdapter;
import com.welratro.util.Confing;
import com.welratro.view.MyLoadMoreListView;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 结算订单
 */
public class SettledOrderFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	protected ToastUtil toast;
	protected LoadingDataDialogManager loadingToast;
	protected GetServicesDataUtil getDataUtil;

	/**
	 * Sent under the "Params_key" request key; onCreateView sets it to "StrText", the same field
	 * name the count request uses.
	 */
	private String Params_key;
	/** 接口名 **/
	private String ActionName;
	// 接口参数

	private String ClearStatusId;
	/**
	 * Derived from ClearStatusId in onCreateView: "1" and "2" give "0", "3" gives "1"; any other
	 * status leaves it null and it is sent as is.
	 */
	private String IsClear;
	/**
	 * Changed only by the radio group and sent as "Type" with the list request; the count request
	 * does not include it.
	 */
	private String type = "1";// 1：配送订单 2：兑换订单

	private SwipeRefreshLayout mSwipeLayout;

	private MyLoadMoreListView mylist;// 加载列表

	private List<JsonMap<String, Object>> data_orderlist;
	private BaseAdapter adapter_orderlist;

	/**
	 * Static, so the most recent Instance call overwrites it for every instance of this fragment.
	 */
	private static SettledOrder1Activity.SettledOrderNumListener settledOrderNumListener;

	private TextView tv_jiesuan;// 结算
	private TextView tv_tip;// 提示
	/**
	 * Sum of the two counts from the count reply; it stays 0 until a successful reply arrives, so
	 * the settle button only shows the toast until then.
	 */
	private int count;

	private RadioGroup rb;

	/** 单选按钮 **/
	private RadioButton rb_peisong;
	private RadioButton rb_duihuan;

	View.OnClickListener jiesuan = new View.OnClickListener() {
		public void onClick(View v) {
			if (count>0) {
				Intent intent = new Intent(getActivity(), SettledActivity.class);
				// Request code 1 is what onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			} else {
				toast.showToast("暂无可结算订单！");
			}
		}
	};
	/** 单选按钮点击事件 **/
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Each switch clears and reloads the list for the new type; counts are not refetched
			// because they do not depend on the type.
			switch (checkedId) {
			case R.id.f_s_o_rb_peisong:
				type = "1";
				getData_orderList(true);
				break;
			case R.id.f_s_o_rb_duihuan:
				type = "2";
				getData_orderList(true);
				break;
			}
		}
	};

	/**
	 * The listener is kept in a static field, not the arguments bundle; only "status" is saved as
	 * an argument, and onCreateView reads it.
	 */
	public static final SettledOrderFragment Instance(
			SettledOrder1Activity.SettledOrderNumListener settledOrderNumListener1, String status) {
		SettledOrderFragment instance = new SettledOrderFragment();

		settledOrderNumListener = settledOrderNumListener1;

		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		instance.setArguments(bundle);
		return instance;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settled_order, container,
				false);
		tv_tip = (TextView) view.findViewById(R.id.f_s_o_tv_tip);
		tv_jiesuan = (TextView) view.findViewById(R.id.f_s_o_tv);

		tv_jiesuan.setOnClickListener(jiesuan);

		rb_peisong = (RadioButton) view.findViewById(R.id.f_s_o_rb_peisong);
		rb_duihuan = (RadioButton) view.findViewById(R.id.f_s_o_rb_duihuan);

		rb = (RadioGroup) view.findViewById(R.id.f_s_o_rg);

		rb.setOnCheckedChangeListener(onCheckedChangeListener);

		mylist = (MyLoadMoreListView) view.findViewById(R.id.f_s_o_lmlv_myorderlist);
		mylist.setOnItemClickListener(onItemClickListener);
		// 初始化
		toast = ToastUtil.initToast(getActivity());
		loadingToast = LoadingDataDialogManager.init(getActivity());
		getDataUtil = GetServicesDataUtil.init();
		/** 初始化接口参数 **/
		ActionName = "/VendorWebService.asmx/AlipayOrExchangeOrderDetial";
		Params_key = "StrText";
		// The "status" argument must be present, since equals is called on it; only status "1"
		// shows the settle button and tip.
		ClearStatusId = getArguments().getString("status");
		if (ClearStatusId.equals("1")) {
			IsClear = "0";
			tv_jiesuan.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.VISIBLE);
		} else if (ClearStatusId.equals("2")) {
			IsClear = "0";
		} else if (ClearStatusId.equals("3")) {
			IsClear = "1";
		}

		// 向listview中自动加载更多
		mylist.setAutoLoadMore(true);

		// 开启完善当前页的功能
		mylist.openAutoCorrectCurrentPage(10);

		mylist.setLoadMoreDataListener(loadMoreDataListener);

		// 设置刷新控件
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.s_o_f_srl);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Must come after every view and helper above is set, because the list request uses
		// mSwipeLayout, mylist and getDataUtil.
		init();

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the settle screen started by the settle button finishes with
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			init();
		}
	}

	/**
	 * The two requests run independently, so either reply may arrive first.
	 */
	private void init() {
		getData_orderList(true);
		getData_ordernumber();
	}

	/** 获取订单列表数据 **/
	private void getData_orderList(boolean chearData) {
		// The spinner is hidden again by RefreshOver once the list callback finishes, on success
		// or failure.
		mSwipeLayout.setRefreshing(true);

		// True for a fresh load and false for load-more, so stale rows from a previous type or
		// status are dropped before the new page arrives.
		if (chearData) {
			mylist.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}

		Map<String, Object> map_param = new HashMap<String, Object>();

		map_param.put("Params_key", Params_key);
		map_param.put("VendorId", Confing.getUserVendorId(getActivity()));
		// Page index and size come from the list view, which tracks paging.
		map_param.put("PageIndex", mylist.getNextPage());
		map_param.put("PageSize", mylist.getPageSize());
		map_param.put("IsClear", IsClear);
		map_param.put("Type", type);
		map_param.put("ClearStatusId", ClearStatusId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(ActionName);
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(map_param);
		getDataUtil.getData(queue);
	}

	/**
	 * 回调接口对象
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Transport failure marks the load as failed and shows a network toast; a reply the
			// server rejects only marks it failed; RefreshOver runs in every case.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(getActivity(), entity.getInfo())) {
					switch (entity.what) {
					case what_oneData:
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty page adds nothing and is not reported as an error, so rows
						// already shown stay.
						if (list != null && list.size() > 0) {
							setAdatper_orderlist(list);
						}
						break;
					}
				} else {
					mylist.loadDataError();
				}
			} else {
				mylist.loadDataError();
				ShowGetDataError.showNetError(getActivity());
			}
			RefreshOver();
		}
	};

	/**
	 * Tag set on the queue in getData_orderList and matched in the callback switch.
	 */
	private final int what_oneData = 1;

	/**
	 * 设置订单列表数据
	 * 
	 * @param list
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> list) {
		// 第一页时新建适配器，否则追加数据
		if (mylist.getCurrentPage() == 0) {
			// The four keys fill the four item text views in the same order: order number, status,
			// total, creation time.
			data_orderlist = list;
			adapter_orderlist = new ShoppingAllOrderListAdapter(getActivity(),
					data_orderlist, R.layout.item_shopping_order_all_order,
					new String[] { "OrderNum", "StrOrderStatus", "RealTotal",
							"StrCreateTime" }, new int[] {
							R.id.i_s_o_a_o_tv_dingdanhao1,
							R.id.i_s_o_a_o_tv_state, R.id.i_s_o_a_o_tv_money,
							R.id.i_s_o_a_o_tv_time1 }, 0);
			mylist.setAdapter(adapter_orderlist);
		} else {
			// Relies on data_orderlist having been created by an earlier first-page load; the
			// click listener indexes this same list.
			data_orderlist.addAll(list);
			adapter_orderlist.notifyDataSetChanged();
		}
	}

	/** 得到配送和兑换订单个数 **/
	private void getData_ordernumber() {
		// The POST runs off the main thread; its outcome is delivered as a message to handler,
		// where the views are updated.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl;
				httpUrl = "http://appservice.example//VendorWebService.asmx/AlipayAndExchangeCodeCount";
				// 请求的map
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("VendorId", Confing.getUserVendorId(getActivity()));
				map.put("ClearStatusId", ClearStatusId);
				map.put("IsClear", IsClear);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The whole map is sent as one JSON string in the StrText form field, e.g. an
				// object holding VendorId, ClearStatusId and IsClear.
				params.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(map)));
				Log.e("", "params:"+params);
				GetData.doPost(handler, httpUrl, params, 1);
			}
		}).start();
	}

	/**
	 * 线程返回处理数据 handler
	 **/

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Only the first entry of "Info" is read.
		private void resultSuccess(Message msg) {
			String mString = msg.obj.toString();
			/*** 除状态码为1，一切都为正常 */
			if (ShowGetDataError.isOkAndCodeIsNot1(getActivity(), mString)) {
				List<JsonMap<String, Object>> list = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info");
				// A missing or empty "Info" list is reported as a network error, and the labels and
				// count are left unchanged.
				if (list == null || list.size() == 0) {
					/*** 网络请求错误 **/
					ShowGetDataError.showNetError(getActivity());
				} else {
					JsonMap<String, Object> map = list.get(0);
					rb_duihuan.setText("兑换订单("
							+ map.getStringNoNull("ExchangeCodeAcount") + ")");
					rb_peisong.setText("配送订单("
							+ map.getStringNoNull("AlipayAcount") + ")");
					// Both counts must parse as integers; e.g. ExchangeCodeAcount "3" and
					// AlipayAcount "5" give labels 兑换订单(3) and 配送订单(5) and count 8.
					count = Integer.parseInt(map.getStringNoNull("ExchangeCodeAcount"))+ Integer.parseInt(map.getStringNoNull("AlipayAcount"));
				}
				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + list);
			}
		}

		@Override
		public void handleMessage(Message msg) {

			// Only a success message updates the labels and count; every failure case just shows a
			// toast and leaves them as they were.
			switch (msg.what) {
			case R.id.msgResultSuccess:
				/** 返回网络请求数据成功 **/
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				/** 返回网络请求数据失败 **/
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				/** 返回网络请求超时 **/
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				/** 返回网络未连接 **/
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			}
		}
	};

	/***
	 * listview listener
	 **/

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(getActivity(),
					ShoppingOrderDetailActivity.class);
			// 传订单号
			intent.putExtra("msg1", data_orderlist.get(arg2).getString("OrderNum"));
			startActivity(intent);
		}
	};

	/**
	 * 加载更多数据的回调接口
	 ***/
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			// False keeps the current adapter so the next page is appended.
			getData_orderList(false);

		}
	};

	@Override
	public void onRefresh() {
		// Reloads both the first page of orders and the counts.
		init();
	}

	private void RefreshOver() {
		// Hides the spinner 500 ms after the list callback finishes rather than at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, 500);
	}

}
