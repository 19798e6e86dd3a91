/*
 * Searches products by name within a product type id taken from the application object. Both the
 * keyboard search action and the Search click read the text field, reject empty input with a
 * toast, and call getData_search. getData_search shows the loading toast and sends the keyword and
 * type id under tag 1. The callback shows a network error when the transport fails and dismisses
 * the loading toast after every response. OnCollect opens the barcode scanner.
 */
package com.welratro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchProductActivity extends AymActivity {
	@ViewInject(id = R.id.searchpro_et_search)
	private EditText search_text;
	@ViewInject(id = R.id.searchpro_iv_search, click = "Search")
	private ImageView search_iv;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle(false);
		setContentView(R.layout.activity_search_product);

		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean flag = false;
				// Only the search action is consumed. This path sends the keyword untrimmed, while
				// Search trims it, so leading and trailing spaces reach the server only from the
				// keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) search_text
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (isTextEmpty(search_text.getText().toString())) {
						toast.showToast(R.string.search_keynonull);
					} else {
						keyword = search_text.getText().toString();
						getData_search(keyword);
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	public void Search(View view) {
		if (isTextEmpty(search_text.getText().toString())) {
			toast.showToast("请输入搜索内容！");
		} else {
			keyword = search_text.getText().toString().trim();
			getData_search(keyword);
		}
	}

	private void getData_search(String keyword) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Params_key", "StrText");// 网络请求的方法名称
		// The type id is read from the application object when each search is sent, so it reflects
		// the current value at that moment.
		params.put("ProductTypeId", getMyApplication().getCaiGouShopId());// 获取商品的类型id
		params.put("ProductName", keyword);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("VendorWebService.asmx/SelectVendorProduct");
		queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private final int what_oneData = 1;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(SearchProductActivity.this,
						entity.getInfo())) {
					// The what tag is consulted only after ShowGetDataError.isOK accepts the
					// server reply.
					if (entity.what == what_oneData) {
						JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
								"Info");
					}
				}
			} else {
				ShowGetDataError.showNetError(SearchProductActivity.this);
			}

			// Dismissed on every response, pairing with the show in getData_search.
			loadingToast.dismiss();
		}
	};

	public void OnBack(View view) {
		finish();
	}

	//跳转至扫一扫
	public void OnCollect(View view) {
		Intent intent = new Intent(this,CaptureActivity.class);
		// Started for a result under request code 4.
		startActivityForResult(intent,4);
	}


}
