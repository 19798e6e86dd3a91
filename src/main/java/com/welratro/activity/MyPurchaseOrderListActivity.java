/*
 * Shows the current vendor's orders in a paged, pull-to-refresh list filtered by a status code,
 * with per-status counts in the labels of two radio buttons. Each of onResume, a pull-down refresh
 * and a radio-button change triggers a reload from page one. Most of these also re-request the
 * counts on a background thread, which delivers them to the handler; a radio-button change reloads
 * only the list. The list view's load-more callback fetches the next page without clearing. List
 * responses reach callBack, which builds a new adapter on page 0 and otherwise appends to
 * data_orderlist. Tapping a row hands that row's fields to the detail screen as extras.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.welratro.adapter.MyOrderListAdapter;
import com.welratro.util.Confing;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPurchaseOrderListActivity extends AymActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The itemClick attribute binds row taps by method name, so renaming myOrderItemClick means
	 * changing this string too.
	 */
	@ViewInject(id = R.id.a_p_o_l_list_myorder, itemClick = "myOrderItemClick")
	private MyLoadMoreListView mylist;

	@ViewInject(id = R.id.a_p_o_l_rg)
	private RadioGroup rg;

	@ViewInject(id = R.id.a_p_o_l_rb_yiwancheng)
	private RadioButton rb_yiwancheng;

	@ViewInject(id = R.id.a_p_o_l_rb_jinxingzhong)
	private RadioButton rb_jinxingzhong;

	@ViewInject(id = R.id.a_p_o_l_iv_back, click = "back")
	private ImageView iv_back;

	@ViewInject(id = R.id.a_p_o_l_srl)
	private SwipeRefreshLayout mSwipeLayout;

	private BaseAdapter adapter_orderlist;

	private List<JsonMap<String, Object>> data_orderlist;

	/**
	 * Status code sent with every list request: "1" when R.id.a_p_o_l_rb_jinxingzhong is checked
	 * and "2" for R.id.a_p_o_l_rb_yiwancheng. The initial "1" lets the first load run before any
	 * check event.
	 */
	private String Status = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_order_list);
		initActivityTitle(false);

		rg.setOnCheckedChangeListener(onCheckedChangeListener);

		mylist.setAutoLoadMore(true);
		mylist.openAutoCorrectCurrentPage(10);
		mylist.setLoadMoreDataListener(loadMoreDataListener);
		// open handler about auto correct current pagesize

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * Both loads start here rather than in onCreate, so the screen fetches fresh counts and a
	 * fresh first page on first start and on every return from another screen.
	 */
	protected void onResume() {
		super.onResume();
		getData_ordernumber();
		getdata_orderlist(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity finishing with RESULT_CANCELED closes this screen as well; any other
		// result code is ignored.
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
	};

	// --------------------------------------------------------------------------------------------------------------
	// handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only getData_ordernumber posts to this handler. Because the handler is created with
			// the activity, handleMessage runs on the main thread and may update the radio
			// buttons. Every failure code only shows a toast.
			switch (msg.what) {
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			}
		}

		private void resultSuccess(Message msg) {
			// msg.obj carries the raw response text, which is parsed here.
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(
					MyPurchaseOrderListActivity.this, mString)) {
				List<JsonMap<String, Object>> list = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info");
				// An empty "Info" array is reported as a network error, and the labels keep their
				// previous text.
				if (list.size() == 0) {
					ShowGetDataError.showNetError(MyPurchaseOrderListActivity.this);
				} else {
					// Only the first element is read. For example, IngAmount 3 and CompleteAmount
					// 7 become labels ending in "(3)" and "(7)".
					JsonMap<String, Object> info = list.get(0);
					rb_jinxingzhong.setText("进行中("
							+ info.getStringNoNull("IngAmount") + ")");
					rb_yiwancheng.setText("已完成("
							+ info.getStringNoNull("CompleteAmount") + ")");
				}
				Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + list);
			}
		}
	};

	// --------------------------------------------------------------------------------------------------------------
	// get data
	private void getData_ordernumber() {

		// The request runs on its own thread so the network call stays off the main thread; the
		// result comes back through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String httpUrl = "http://appservice.example//VendorWebService.asmx/getVendorOrdersAmount";
				Map<String, Object> params = new HashMap<String, Object>();
				// The parameters are serialized by Gson into one JSON object and sent as the
				// single form field StrText.
				params.put("VendorId",
						Confing.getUserVendorId(MyPurchaseOrderListActivity.this));
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText",
						new Gson().toJson(params)));
				Log.e("", "params:" + param);
				GetData.doPost(handler, httpUrl, param, 1);

			}
		}).start();
	}

	/**
	 * When chearAllData is true, the adapter and rows are dropped before the request. This lets
	 * the list view restart its paging, so the response arrives with current page 0 and replaces
	 * the rows. With false, the next page is requested and later appended.
	 */
	private void getdata_orderlist(boolean chearAllData) {

		mSwipeLayout.setRefreshing(true);

		if (chearAllData) {
			mylist.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		params.put("Status", Status);
		// The list view tracks paging, so PageIndex and PageSize come from it rather than from
		// fields here.
		params.put("PageIndex", mylist.getNextPage());
		params.put("PageSize", mylist.getPageSize());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/getVendorOrdersList");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	/**
	 * Tags list requests so callBack can tell their responses apart.
	 */
	private final int what_oneData = 1;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// There are two failure levels. A transport failure marks the load as failed and shows
			// a network error. A response rejected by ShowGetDataError.isOK only marks the load as
			// failed. A valid but empty or missing "Info" array leaves the list as it is.
			// RefreshOver runs on every path, so the spinner always stops.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(MyPurchaseOrderListActivity.this,
						entity.getInfo())) {
					if (entity.what == what_oneData) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (data != null && data.size() > 0) {
							setAdatper_orderlist(data);

						}
					}
				} else {
					mylist.loadDataError();
				}
			} else {
				mylist.loadDataError();
				ShowGetDataError.showNetError(MyPurchaseOrderListActivity.this);
			}
			RefreshOver();
		}
	};

	private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
		// Page 0 replaces everything with a new adapter. The six keys map in order to the six text
		// views, for example "OrderNum" to R.id.i_m_o_l_tv_bianhao and "StrOrderStatus" to
		// R.id.i_m_o_l_tv_status. Later pages require data_orderlist from an earlier page; they
		// are appended to the list the adapter already holds, then the adapter is notified.
		if (mylist.getCurrentPage() == 0) {
			data_orderlist = data;
			adapter_orderlist = new MyOrderListAdapter(
					MyPurchaseOrderListActivity.this, data_orderlist,
					R.layout.item_my_order_list, new String[] { "OrderNum",
							"RealTotal", "StrCreateTime",
							"StrOrderPayStatus", "VerificationCode",
							"StrOrderStatus" }, new int[] {
							R.id.i_m_o_l_tv_bianhao, R.id.i_m_o_l_tv_jine,
							R.id.i_m_o_l_tv_shijian, R.id.i_m_o_l_tv_paystatus,
							R.id.i_m_o_l_tv_ma, R.id.i_m_o_l_tv_status }, 0);
			mylist.setAdapter(adapter_orderlist);
		} else {
			data_orderlist.addAll(data);
			adapter_orderlist.notifyDataSetChanged();
		}
	}

	// on item click
	public void myOrderItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The detail screen reads these positional keys msg1 to msg9. msg4 carries StrOrderPayType
		// and msg9 carries PayTypeId, neither of which is shown in the list row. The last three
		// use getStringNoNull.
		Intent intent = new Intent(this, MyPurchaseOrderDetailActivity.class);
		intent.putExtra("msg1",
				data_orderlist.get(position).getString("OrderNum"));
		intent.putExtra("msg2",
				data_orderlist.get(position).getString("RealTotal"));
		intent.putExtra("msg3",
				data_orderlist.get(position).getString("StrCreateTime"));
		intent.putExtra("msg4",
				data_orderlist.get(position).getString("StrOrderPayType"));
		intent.putExtra("msg5",
				data_orderlist.get(position).getString("VerificationCode"));
		intent.putExtra("msg6",
				data_orderlist.get(position).getString("StrOrderPayStatus"));
		intent.putExtra("msg7",
				data_orderlist.get(position).getStringNoNull("Remark"));
		intent.putExtra("msg8", data_orderlist.get(position).getStringNoNull("StrOrderStatus"));
		intent.putExtra("msg9", data_orderlist.get(position).getStringNoNull("PayTypeId"));
		startActivity(intent);

	}

	// onbackclick

	public void back(View v) {
		finish();
	}

	// --------------------------------------------------------------------------------
	// others

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		getData_ordernumber();
		getdata_orderlist(true);

	}

	/**
	 * 延迟结束下拉刷新状态
	 */
	private void RefreshOver() {
		// The refresh spinner is hidden 500 ms after a load finishes, whatever the outcome.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);

			}
		}, 500);

	}

	/**
	 * 订单状态点击监听
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Checking a button changes Status and reloads from page one. Any other id is ignored.
			// The counts are not re-requested here.
			switch (checkedId) {
			case R.id.a_p_o_l_rb_jinxingzhong:
				Status = "1";
				getdata_orderlist(true);
				break;
			case R.id.a_p_o_l_rb_yiwancheng:
				Status = "2";
				getdata_orderlist(true);
				break;
			}
		}
	};

	/**
	 * 监听加载更多
	 */
	MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			// Keeps the existing rows; setAdatper_orderlist appends the next page.
			getdata_orderlist(false);

		}
	};

}
