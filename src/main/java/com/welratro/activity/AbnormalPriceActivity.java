/*
 * Lists a vendor's products whose price is above or below the reference price, with
 * pull-to-refresh, automatic paging and in-place price edits. onCreate wires up the list, radio
 * group and swipe layout, then sends two requests that share one callback. The count request
 * (what_oneData) labels the two radio buttons, and the paged list request (what_twoData) is
 * filtered by Status. Pages are gathered in data_orderlist, which is handed to the adapter. The
 * adapter's alert callback opens XiuGaiShouJiaActivity for a result, and the returned price is
 * written back into that row.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.AbnormalPriceAdapter;
import com.welratro.util.Confing;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.MyActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class AbnormalPriceActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener {
    private BaseAdapter adapter_mylist;
    private JsonMap<String, Object> callbackdata;
    private List<JsonMap<String, Object>> data_orderlist;
    private int index;
    @ViewInject(click = "back", id = R.id.a_a_p_iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.a_p_o_l_srl)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(id = R.id.a_a_p_list_myproduct)
    private MyLoadMoreListView mylist;
    @ViewInject(id = R.id.a_a_p_progressBar1)
    private ProgressBar pb;
    @ViewInject(id = R.id.a_a_p_rb_di)
    private RadioButton rb_di;
    @ViewInject(id = R.id.a_a_p_rb_gao)
    private RadioButton rb_gao;
    @ViewInject(id = R.id.a_a_p_rg)
    private RadioGroup rg;
    /**
     * Filter sent to the server: "1" for the above-reference tab and "2" for the below-reference
     * tab. It starts as "1".
     */
    private String Status = "1";
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switching tabs sets the filter and reloads from scratch, so rows from the other
            // filter are not mixed in.
            switch (checkedId) {
                case R.id.a_a_p_rb_gao:
                    Status = "1";
                    getData_productList(true);
                    return;
                case R.id.a_a_p_rb_di:
                    Status = "2";
                    getData_productList(true);
                    return;
                default:
                    return;
            }
        }
    };
    private final int what_oneData = 1;
    private final int what_twoData = 2;
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // entity.isOk() covers the transport, and ShowGetDataError.isOK then checks the reply.
            // A failure in either marks the list load as failed.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(AbnormalPriceActivity.this, entity.getInfo())) {
                    if (entity.what == what_oneData) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // The counts come from the first element of the Info array: overtopAmount
                        // labels the above tab and underAmount labels the below tab.
                        rb_gao.setText("高于参考售价(" + data.get(0).getStringNoNull("overtopAmount") + ")");
                        rb_di.setText("低于参考售价(" + data.get(0).getStringNoNull("underAmount") + ")");
                    } else if (entity.what == what_twoData) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // An empty page leaves the rows and the adapter untouched.
                        if (data.size() > 0) {
                            setAdpater_mylist(data);
                        }
                        Log.i("", "data.size=" + data.size());
                    }
                } else {
                    mylist.loadDataError();
                }
            } else {
                mylist.loadDataError();
                ShowGetDataError.showNetError(AbnormalPriceActivity.this);
            }
            // Runs for every reply, success or not, so the spinner stops and the first-load
            // progress bar gives way to the list.
            RefreshOver();
            pb.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
    };
    AbnormalPriceAdapter.AlertPriceCallBack alertPrice = new AbnormalPriceAdapter.AlertPriceCallBack() {
        @Override
        public void alert(JsonMap<String, Object> data, int position) {
            // The row map and its position are kept so onActivityResult can update the same row.
            callbackdata = data;
            index = position;
            Intent mIntent = new Intent(AbnormalPriceActivity.this, XiuGaiShouJiaActivity.class);
            mIntent.putExtra("msg1", data.getStringNoNull("Id"));
            mIntent.putExtra("msg2", data.getDouble("VendorPrice"));
            // Status is sent as "1" when it is "online" and as "0" otherwise; the price is sent as
            // a double under msg2.
            mIntent.putExtra("msg3", data.getStringNoNull("Status").equals("online") ? "1" : "0");
            mIntent.putExtra("msg4", data.getStringNoNull("ProductName"));
            startActivityForResult(mIntent, 1);
        }
    };
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            getData_productList(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_price);
        // Paging is configured before any request, because getData_productList reads the next page
        // and the page size from the list.
        mylist.setAutoLoadMore(true);
        mylist.openAutoCorrectCurrentPage(10);
        mylist.setLoadMoreDataListener(loadMoreDataListener);
        rg.setOnCheckedChangeListener(onCheckedChangeListener);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        pb.setVisibility(View.VISIBLE);
        getData_productList(true);
        getData_abnormalNum();
    }

    private void getData_abnormalNum() {
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "StrText");
        params.put("VendorId", Confing.getUserVendorId(this));
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("VendorWebService.asmx/ProductPriceAbnormalCount");
        queue.setCallBack(callBack);
        queue.setWhat(what_oneData);
        queue.setParamsNoJson(params);
        getDataUtil.getData(queue);
    }

    /**
     * When chearAllData is true, the adapter and cached rows are dropped before the request. When
     * it is false, they are kept so load-more can append.
     */
    private void getData_productList(boolean chearAllData) {
        mSwipeLayout.setRefreshing(true);
        if (chearAllData) {
            mylist.setAdapter(null);
            adapter_mylist = null;
            data_orderlist = null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "StrText");
        params.put("VendorId", Confing.getUserVendorId(this));
        params.put("Status", Status);
        // The page index and page size are read from the list view on each call.
        params.put("PageIndex", mylist.getNextPage());
        params.put("PageSize", mylist.getPageSize());
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("VendorWebService.asmx/ProductPriceAbnormal");
        queue.setCallBack(callBack);
        queue.setWhat(what_twoData);
        queue.setParamsNoJson(params);
        getDataUtil.getData(queue);
    }

    private void setAdpater_mylist(List<JsonMap<String, Object>> data) {
        // At current page 0 a new adapter is built over this page's rows. Later pages are appended
        // to data_orderlist, which was handed to the adapter, and then notifyDataSetChanged is
        // called.
        if (mylist.getCurrentPage() == 0) {
            data_orderlist = data;
            adapter_mylist = new AbnormalPriceAdapter(this, data_orderlist, R.layout.item_abnormal_price_list, new String[]{"ProductName", "PnCode"}, new int[]{R.id.i_a_p_mingcheng, R.id.i_a_p_tiaoma}, 0, alertPrice);
            mylist.setAdapter(adapter_mylist);
        } else {
            data_orderlist.addAll(data);
            adapter_mylist.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK changes anything. The copy holds the same map
        // objects, so the put on list.get(index) also changes that row in data_orderlist. For
        // example, editing row 3 sets item 3's VendorPrice to the returned ProductPrice string.
        if (resultCode == RESULT_OK && requestCode == 1) {
            callbackdata.put("ProductPrice", data.getStringExtra("ProductPrice"));
            List<JsonMap<String, Object>> list = new ArrayList<>();
            list.addAll(data_orderlist);
            list.get(index).put("VendorPrice", data.getStringExtra("ProductPrice"));
            data_orderlist.clear();
            data_orderlist.addAll(list);
            adapter_mylist.notifyDataSetChanged();
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * Pull-to-refresh reloads both the first page for the current filter and the tab counts.
     */
    @Override
    public void onRefresh() {
        getData_productList(true);
        getData_abnormalNum();
    }

    private void RefreshOver() {
        // Stopping the refresh spinner is delayed by 500 ms, so it stays visible briefly even when
        // a reply arrives at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 500L);
    }

}
