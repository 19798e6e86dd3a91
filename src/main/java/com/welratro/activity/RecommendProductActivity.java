/*
 * Shows the recommended products for the current vendor. onCreate shows the progress bar and sends
 * a single request carrying the vendor id. The callback checks the transport result and the server
 * status, parses the "Info" array, and binds it through TuiJianAdapter. The callback always ends
 * by hiding the progress bar and revealing the content layout, so a failed or empty load still
 * shows the content area, with no rows.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.TuiJianAdapter;
import com.welratro.util.Confing;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class RecommendProductActivity extends AymActivity {

	@ViewInject(id = R.id.a_p_a_ll)
	private LinearLayout ll;
	@ViewInject(id = R.id.a_p_r_list_myorder)
	private MyLoadMoreListView mylist;

	private BaseAdapter mylistadapter;

	@ViewInject(id = R.id.a_p_a_progressBar1)
	private ProgressBar pb;
	/**
	 * Request tag set on the queue and compared in onLoaded to route the response; this screen
	 * sends only this one kind of request.
	 */
	private final int what_oneData = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_recomment);
		initActivityTitle("推荐商品", true);
		pb.setVisibility(View.VISIBLE);

		// Runs once per creation, so the list is not refreshed when the user returns to this
		// screen.
		getData_getTuiJian();
	}

	private void getData_getTuiJian() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("VendorWebService.asmx/GetRecommendInfoList");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(RecommendProductActivity.this,
						entity.getInfo())) {
					// The what tag is checked only after ShowGetDataError.isOK has accepted the
					// server reply.
					if (entity.what == what_oneData) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty array never creates an adapter, so the list stays blank instead
						// of holding an empty adapter.
						if (data.size() > 0) {
							setAdapter(data);
						}
					}
				}

			} else {
				ShowGetDataError.showNetError(RecommendProductActivity.this);
			}

			// These two lines run after every response, including network errors, so the spinner
			// does not stay on screen.
			pb.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}

	};

	private void setAdapter(List<JsonMap<String, Object>> data) {
		// Keys and view ids pair by position: ProductName fills i_t_mingcheng and PncCode fills
		// i_t_tiaoma.
		mylistadapter = new TuiJianAdapter(this, data,
				R.layout.item_tuijian, new String[] { "ProductName", "PncCode"}, new int[] {
				R.id.i_t_mingcheng, R.id.i_t_tiaoma}, 0);
		mylist.setAdapter(mylistadapter);
	}

}
