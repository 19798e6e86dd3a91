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
    private String Status = "1";
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.a_a_p_rb_gao:
                    AbnormalPriceActivity.this.Status = "1";
                    AbnormalPriceActivity.this.getData_productList(true);
                    return;
                case R.id.a_a_p_rb_di:
                    AbnormalPriceActivity.this.Status = "2";
                    AbnormalPriceActivity.this.getData_productList(true);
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
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(AbnormalPriceActivity.this, entity.getInfo())) {
                    if (entity.what == what_oneData) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        AbnormalPriceActivity.this.rb_gao.setText("高于参考售价(" + data.get(0).getStringNoNull("overtopAmount") + ")");
                        AbnormalPriceActivity.this.rb_di.setText("低于参考售价(" + data.get(0).getStringNoNull("underAmount") + ")");
                    } else if (entity.what == what_twoData) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        if (data.size() > 0) {
                            AbnormalPriceActivity.this.setAdpater_mylist(data);
                        }
                        Log.i("", "data.size=" + data.size());
                    }
                } else {
                    AbnormalPriceActivity.this.mylist.loadDataError();
                }
            } else {
                AbnormalPriceActivity.this.mylist.loadDataError();
                ShowGetDataError.showNetError(AbnormalPriceActivity.this);
            }
            AbnormalPriceActivity.this.RefreshOver();
            AbnormalPriceActivity.this.pb.setVisibility(View.GONE);
            AbnormalPriceActivity.this.mSwipeLayout.setVisibility(View.VISIBLE);
        }
    };
    AbnormalPriceAdapter.AlertPriceCallBack alertPrice = new AbnormalPriceAdapter.AlertPriceCallBack() {
        @Override
        public void alert(JsonMap<String, Object> data, int position) {
            AbnormalPriceActivity.this.callbackdata = data;
            AbnormalPriceActivity.this.index = position;
            Intent mIntent = new Intent(AbnormalPriceActivity.this, XiuGaiShouJiaActivity.class);
            mIntent.putExtra("msg1", data.getStringNoNull("Id"));
            mIntent.putExtra("msg2", data.getDouble("VendorPrice"));
            mIntent.putExtra("msg3", data.getStringNoNull("Status").equals("online") ? "1" : "0");
            mIntent.putExtra("msg4", data.getStringNoNull("ProductName"));
            AbnormalPriceActivity.this.startActivityForResult(mIntent, 1);
        }
    };
    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            AbnormalPriceActivity.this.getData_productList(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_price);
        this.mylist.setAutoLoadMore(true);
        this.mylist.openAutoCorrectCurrentPage(10);
        this.mylist.setLoadMoreDataListener(this.loadMoreDataListener);
        this.rg.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.mSwipeLayout.setOnRefreshListener(this);
        this.mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.pb.setVisibility(View.VISIBLE);
        getData_productList(true);
        getData_abnormalNum();
    }

    private void getData_abnormalNum() {
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "StrText");
        params.put("VendorId", Confing.getUserVendorId(this));
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("VendorWebService.asmx/ProductPriceAbnormalCount");
        queue.setCallBack(this.callBack);
        queue.setWhat(what_oneData);
        queue.setParamsNoJson(params);
        this.getDataUtil.getData(queue);
    }

    private void getData_productList(boolean chearAllData) {
        this.mSwipeLayout.setRefreshing(true);
        if (chearAllData) {
            this.mylist.setAdapter(null);
            this.adapter_mylist = null;
            this.data_orderlist = null;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Params_key", "StrText");
        params.put("VendorId", Confing.getUserVendorId(this));
        params.put("Status", this.Status);
        params.put("PageIndex", this.mylist.getNextPage());
        params.put("PageSize", this.mylist.getPageSize());
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("VendorWebService.asmx/ProductPriceAbnormal");
        queue.setCallBack(this.callBack);
        queue.setWhat(what_twoData);
        queue.setParamsNoJson(params);
        this.getDataUtil.getData(queue);
    }

    private void setAdpater_mylist(List<JsonMap<String, Object>> data) {
        if (this.mylist.getCurrentPage() == 0) {
            this.data_orderlist = data;
            this.adapter_mylist = new AbnormalPriceAdapter(this, this.data_orderlist, R.layout.item_abnormal_price_list, new String[]{"ProductName", "PnCode"}, new int[]{R.id.i_a_p_mingcheng, R.id.i_a_p_tiaoma}, 0, this.alertPrice);
            this.mylist.setAdapter(this.adapter_mylist);
        } else {
            this.data_orderlist.addAll(data);
            this.adapter_mylist.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            this.callbackdata.put("ProductPrice", data.getStringExtra("ProductPrice"));
            List<JsonMap<String, Object>> list = new ArrayList<>();
            list.addAll(this.data_orderlist);
            list.get(this.index).put("VendorPrice", data.getStringExtra("ProductPrice"));
            this.data_orderlist.clear();
            this.data_orderlist.addAll(list);
            this.adapter_mylist.notifyDataSetChanged();
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        getData_productList(true);
        getData_abnormalNum();
    }

    private void RefreshOver() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AbnormalPriceActivity.this.mSwipeLayout.setRefreshing(false);
            }
        }, 500L);
    }

}
