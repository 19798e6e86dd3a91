/*
 * Shows one product from the JSON passed in the "msg1" extra and lets the vendor change its price
 * and online status. refresh fills the image, name, code and price views and sets type from
 * Status. Uptype flips type and its icon. Confirm checks the price and calls getData_Upproduct,
 * which posts the price and type for the product id. On success, callBack toasts the server's Msg
 * and closes the screen.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.welratro.R;
import com.welratro.view.MyGallery;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductDetailProduct extends AymActivity {
	// 广告
	@ViewInject(id = R.id.i_g_guanggao)
	private MyGallery g_guanggao;
	@ViewInject(id = R.id.i_ll_guanggao_zhishiqi)
	private LinearLayout ll_guanggao;
	@ViewInject(id = R.id.i_shop_aiv_guanggao_pic)
	private AsyImgView aiv_guanggao_pic;
	@ViewInject(id = R.id.search_iv_recommended)
	private ImageView iv_recommended;
	@ViewInject(click = "Uptype", id = R.id.pro_iv_type)
	private ImageView iv_type;
	@ViewInject(id = R.id.search_et_proname)
	private TextView tv_proname;
	@ViewInject(id = R.id.search_et_procode)
	private TextView tv_procode;
	@ViewInject(id = R.id.search_et_proprice)
	private EditText tv_proprice;
	/**
	 * Parsed product map, kept so getData_Upproduct can read its Id.
	 */
	JsonMap<String, Object> data;

	/**
	 * Recommended toggle state, 0 off and 1 on; it changes only the icon and is not part of the
	 * update request.
	 */
	private int flog = 0;
	/**
	 * Either "online" or "offline"; sent as the status parameter.
	 */
	private String type = "online";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		initActivityTitle(R.string.pro_info_title, true);
		data = JsonParseHelper.getJsonMap(getIntent().getStringExtra("msg1"));
		refresh(data);
	}

	public void refresh(JsonMap<String, Object> data) {
		aiv_guanggao_pic.setImgUrl(data.getStringNoNull("ProductPic"));
		tv_proname.setText(data.getStringNoNull("ProductName"));
		tv_procode.setText(data.getStringNoNull("PnCode"));
		tv_proprice.setText(data.getStringNoNull("VendorPrice"));
		// Any Status other than exactly "online", including an empty one, is shown and stored as
		// offline.
		if (data.getStringNoNull("Status").equals("online")) {
			iv_type.setImageResource(R.drawable.address_default_on);
			type = "online";
		} else {
			iv_type.setImageResource(R.drawable.address_default_off);
			type = "offline";
		}

	}

	public void Recommended(View v) {
		if (flog == 0) {
			iv_recommended.setImageResource(R.drawable.address_default_on);
			flog = 1;
		} else {
			iv_recommended.setImageResource(R.drawable.address_default_off);
			flog = 0;
		}

	}

	public void Uptype(View v) {
		if (type.equals("online")) {
			iv_type.setImageResource(R.drawable.address_default_off);
			type = "offline";
		} else {
			iv_type.setImageResource(R.drawable.address_default_on);
			type = "online";
		}
	}

	public void Confirm(View v) {
		// When isTextEmpty reports the price empty, a toast shows and no request is sent.
		if (isTextEmpty(tv_proprice.getText().toString())) {
			toast.showToast(R.string.search_productpricenonull);
		} else {
			getData_Upproduct();
		}
	}

	// **************************************************************************
	// 商品价格和状态更新请求
	// **************************************************************************

	private void getData_Upproduct() {
		loadingToast.show();
		// 设置post参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "updatepv");
		// VendorId is read from the shared preferences under "id" and is empty when unset; the
		// price goes out as typed.
		params.put("VendorId", sp.getString("id", ""));
		params.put("ProductId", data.getStringNoNull("Id"));
		params.put("VendorPrice", tv_proprice.getText().toString());
		params.put("status", type);
		Log.i("34", type);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/UpdatePv");
		queue.setCallBack(callBack);
		queue.setWhat(what_Addproduct);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);
	}

	private final int what_Addproduct = 2;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ProductDetailProduct.this,
						entity.getInfo())) {

					// Only the update response is handled; after a successful one, finish closes
					// the screen.
					if (entity.what == what_Addproduct) {

						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						finish();
					}
				}
			} else {
				ShowGetDataError.showNetError(ProductDetailProduct.this);
			}
			// Dismissed on every path, including network failure.
			loadingToast.dismiss();
		}
	};
}
