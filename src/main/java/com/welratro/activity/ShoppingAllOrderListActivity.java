/*
 * Shows one vendor's order list, chosen by the "msg1" status code, and pages it in from a
 * web-service action picked in onCreate. onCreate maps the code to a title, an action path and
 * Params_key. onResume, onActivityResult and the list's load-more listener each request a page:
 * codes "0" to "4" go through getData_orderList, and "5" and "6" go through getData_orderList_2,
 * which adds filters from the intent. Both requests share callBack, which parses the "Info" array
 * and hands it to setAdatper_orderlist to replace or append rows. Tapping a row opens the order
 * detail, and a result code of 1 from it reloads the list from scratch.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.ShoppingAllOrderListAdapter;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShoppingAllOrderListActivity extends AymActivity
{

	@ViewInject(id = R.id.s_o_a_o_l_lmlv_myorderlist, itemClick = "myOrderItemClick")
	private MyLoadMoreListView lmlv_myorderList;

	@ViewInject(id = R.id.bt_fun)
	private Button bt_fun;

	private TextView tv_current;
	private List<JsonMap<String, Object>> data_orderlist;
	private BaseAdapter adapter_orderlist;

	private String status;
	private String ActionName;
	private String Params_key;
	private String IsClear;
	private String title;
	private String ClearStatusId;
	private String type = "";
	private String AlipayMoney;
	private String ExchangeCodeMoney;
	private String ClearPrice;
	
	View.OnClickListener onekey_settled=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
		}};
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shopping_order_all_order_list);

		// Extras "msg1" to "msg5" are read once here. Only codes "0" to "6" set title, ActionName
		// and Params_key; any other code leaves them null.
		status = getIntent().getStringExtra("msg1");
		ClearStatusId = getIntent().getStringExtra("msg2");
		IsClear = getIntent().getStringExtra("msg3");
		type = getIntent().getStringExtra("msg4");
		
		ClearPrice = getIntent().getStringExtra("msg5");

		if (status.equals("0"))
		{
			title = getResources().getString(R.string.today_order_allorder);
			ActionName = "/VendorWebService.asmx/todayOrdershipped";
			Params_key = "todayOrderListshipped";
		}
		else if (status.equals("1"))
		{
			title = getResources().getString(R.string.today_order_finishorder);
			ActionName = "/VendorWebService.asmx/todayOrderDistribution";
			Params_key = "todayOrderListDistribution";
		}
		else if (status.equals("2"))
		{
			title = getResources().getString(R.string.today_order_unfinishedorder);
			ActionName = "/VendorWebService.asmx/todayOrderComplete";
			Params_key = "todayOrderListComplete";
		}
		else if (status.equals("3"))
		{
			title = getResources().getString(R.string.today_order_alloders);
			ActionName = "/VendorWebService.asmx/todayOrder";
			Params_key = "todayOrderList";
		}
		else if (status.equals("4"))
		{
			title = getResources().getString(R.string.today_order_outtimeorders);
			ActionName = "/VendorWebService.asmx/AbnormalOrderNumber";
			Params_key = "str";
		}
		else if (status.equals("5"))
		{
			// Codes "5" and "6" share one action and Params_key and differ here only in their
			// title string.
			title = getResources().getString(R.string.ExchangeCodeSettledOrders);
			ActionName = "/VendorWebService.asmx/AlipayOrExchangeOrderDetial";
			Params_key = "StrText";
		}
		else if (status.equals("6"))
		{
			title = getResources().getString(R.string.AlipaySettledOrders);
			ActionName = "/VendorWebService.asmx/AlipayOrExchangeOrderDetial";
			Params_key = "StrText";
		}

		initActivityTitle(title, true);
		
		// The listener set here fetches every page after the first; onResume fetches the first.
		lmlv_myorderList.setAutoLoadMore(true);
		lmlv_myorderList.openAutoCorrectCurrentPage(10);
		lmlv_myorderList.setLoadMoreDataListener(loadMoreDataListener);
	}

	@Override
	protected void onResume()
	{
		// Each return to the foreground refetches with chearAllData true, so any rows paged in
		// earlier are dropped and the list restarts.
		if (status.equals("0"))
		{
			getData_orderList(true);
		}
		else if (status.equals("1"))
		{
			getData_orderList(true);
		}
		else if (status.equals("2"))
		{
			getData_orderList(true);
		}
		else if (status.equals("3"))
		{
			getData_orderList(true);
		}
		else if (status.equals("4"))
		{
			getData_orderList(true);
		}
		else if (status.equals("5"))
		{
			getData_orderList_2(true);
		}
		else if (status.equals("6"))
		{
			getData_orderList_2(true);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 triggers a reload; other results from the detail screen leave
		// the list as it is.
		if (resultCode == 1)
		{
			// Codes "5" and "6" take getData_orderList_2's parameter names, as in onResume.
			if (status.equals("5") || status.equals("6"))
			{
				getData_orderList_2(true);
			}
			else
			{
				getData_orderList(true);
			}
		}
	}

	// ----------------------------------------------------------------------
	// 获取数据
	// ----------------------------------------------------------------------
	private final int what_oneData = 1;
	/**
	 * Shared by both request methods. On success with a non-empty "Info" array, the rows go to
	 * setAdatper_orderlist; an empty or missing array leaves the list untouched. A server-reported
	 * error or a failed request marks the load as failed on the list, and the loading toast is
	 * dismissed in every case.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack()
	{

		@Override
		public void onLoaded(GetServicesDataQueue entity)
		{
			if (entity.isOk())
			{
				if (ShowGetDataError.isOK(ShoppingAllOrderListActivity.this, entity.getInfo()))
				{
					// what_oneData is the only what value either request method queues, so every
					// accepted response passes this check.
					if (entity.what == what_oneData)
					{
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (data != null && data.size() > 0)
						{
							setAdatper_orderlist(data);
						}
					}
				}
				else
				{
					lmlv_myorderList.loadDataError();
				}
			}
			else
			{
				lmlv_myorderList.loadDataError();
				ShowGetDataError.showNetError(ShoppingAllOrderListActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	/**
	 * Chooses between replacing and appending by the list's current page. Page 0 builds a new
	 * adapter on this data; later pages add to data_orderlist and refresh the existing adapter.
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> data)
	{
		if (lmlv_myorderList.getCurrentPage() == 0)
		{
			data_orderlist = data;
			// Keys and view ids pair by position: OrderNum fills the order-number view,
			// StrOrderStatus the state view, RealTotal the money view and StrCreateTime the time
			// view.
			adapter_orderlist = new ShoppingAllOrderListAdapter(this, data_orderlist, R.layout.item_shopping_order_all_order, new String[] {"OrderNum", "StrOrderStatus",
					"RealTotal", "StrCreateTime" }, new int[] { R.id.i_s_o_a_o_tv_dingdanhao1, R.id.i_s_o_a_o_tv_state,
					R.id.i_s_o_a_o_tv_money, R.id.i_s_o_a_o_tv_time1 }, 0);
			lmlv_myorderList.setAdapter(adapter_orderlist);
		}
		else
		{
			// Appending relies on page 0 having already created data_orderlist; a clearing request
			// sets it back to null until the first page arrives.
			data_orderlist.addAll(data);
			adapter_orderlist.notifyDataSetChanged();
		}
	}

	// ----------------------------------------------------------------------
	// 事件
	// ----------------------------------------------------------------------
	/**
	 * 跳转到某个订单的详情
	 */
	public void myOrderItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(ShoppingAllOrderListActivity.this, ShoppingOrderDetailActivity.class);
		// position indexes data_orderlist directly, so rows must stay in the order the adapter
		// shows them. The order number travels as "msg1", and the detail screen's result comes
		// back to onActivityResult.
		intent.putExtra("msg1", data_orderlist.get(position).getString("OrderNum"));
		startActivityForResult(intent, 1);
	}

	// ----------------------------------------------------------------------
	// 获取数据
	// ----------------------------------------------------------------------

	private void getData_orderList(boolean chearAllData)
	{
		loadingToast.show();
		// Clearing detaches the adapter and drops both the data and the adapter, so the next
		// response builds fresh ones rather than appending to old rows.
		if (chearAllData)
		{
			lmlv_myorderList.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Fields are sent as plain form parameters through setParamsNoJson. VendorId comes from
		// the stored "id" preference, with an empty string as the fallback. The list supplies the
		// page to fetch through getNextPage and its length through getPageSize.
		params.put("Params_key", Params_key);
		params.put("VendorId", sp.getString("id", ""));
		params.put("currentPage", lmlv_myorderList.getNextPage());
		params.put("pageSize", lmlv_myorderList.getPageSize());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(ActionName);
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private void getData_orderList_2(boolean chearAllData)
	{
		loadingToast.show();
		if (chearAllData)
		{
			lmlv_myorderList.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", Params_key);
		params.put("VendorId", sp.getString("id", ""));
		// This request differs from getData_orderList in its paging names, PageIndex and PageSize,
		// and in the IsClear, Type and ClearStatusId filters taken from the intent.
		params.put("PageIndex", lmlv_myorderList.getNextPage());
		params.put("PageSize", lmlv_myorderList.getPageSize());
		params.put("IsClear", IsClear);
		params.put("Type", type);
		params.put("ClearStatusId", ClearStatusId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(ActionName);
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	/**
	 * The list calls this for each further page. It passes false, so the rows already shown stay
	 * and the response is appended to them.
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener=new MyLoadMoreListView.LoadMoreDataListener()
	{
		@Override
		public void loadMore()
		{
			// 加载数据
			if (status.equals("0"))
			{
				getData_orderList(false);
			}
			else if (status.equals("1"))
			{
				getData_orderList(false);
			}
			else if (status.equals("2"))
			{
				getData_orderList(false);
			}
			else if (status.equals("3"))
			{
				getData_orderList(false);
			}
			else if (status.equals("4"))
			{
				getData_orderList(false);
			}
			else if (status.equals("5"))
			{
				getData_orderList_2(false);
			}
			else if (status.equals("6"))
			{
				getData_orderList_2(false);
			}
		}
	};
}
