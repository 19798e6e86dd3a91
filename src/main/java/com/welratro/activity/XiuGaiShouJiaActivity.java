/*
 * A screen for changing the selling price of one product. It reads the product id, current price,
 * status code and name from intent extras, and maps the status "1" to "online" and any other value
 * to "offline". On confirm it sends the entered price and the mapped status to UpdatePv through a
 * GetDataQueue. The callback, on full success, returns the new price as the "ProductPrice" extra
 * with RESULT_OK and closes the screen.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.MyActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改售价的界面
 * 
 */
public class XiuGaiShouJiaActivity extends MyActivity {
	/**
	 * This request code tags the UpdatePv request, and the callback compares entity.what against
	 * it.
	 */
	private final int what_shangjia = 104;
	@ViewInject(click = "queren", id = R.id.a_x_s_tv_queren)
	private TextView tv_queren;
	@ViewInject(click = "quxiao", id = R.id.a_x_s_tv_quxiao)
	private TextView tv_quxiao;
	@ViewInject(id = R.id.a_x_s_et_xiugai)
	private EditText et_xiugai;
	/**
	 * The trimmed input is kept here between queren and the callback, which sends back this same
	 * string.
	 */
	private String xiugai;
	private Double dangqian;
	@ViewInject(id = R.id.a_x_s_tv_danqian)
	private TextView tv_dangqian;
	@ViewInject(id = R.id.a_x_s_tv_mingcheng)
	private TextView tv_name;
	private String productid;
	/**
	 * status holds the raw extra "msg3", and Status holds the "online" or "offline" value that is
	 * sent to the server.
	 */
	private String status;
	private String Status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugai_shoujia);

		Intent intent = getIntent();
		// If "msg2" is absent the price defaults to 0.
		dangqian = intent.getDoubleExtra("msg2", 0);
		status = intent.getStringExtra("msg3");
		// Only the exact string "1" counts as online; every other value maps to offline.
		if(status.equals("1")){
			Status = "online";
		}else{
			Status = "offline";
		}
		productid = intent.getStringExtra("msg1");
		tv_name.setText(intent.getStringExtra("msg4"));
		// The text is the Double's toString, so 12 shows as "¥12.0" and 12.5 as "¥12.5".
		tv_dangqian.setText("¥" + dangqian);
	}

	public void queren(View v) {
		// 确定按钮
		xiugai = et_xiugai.getText().toString().trim();
		// Only empty input is rejected here; the text is not checked to be a number.
		if (!xiugai.equals("")) {
			getData_updatapv();
		} else {
			toast.showToast("请输入修改售价！");
		}
	}

	public void quxiao(View v) {
		// 取消按钮
		this.finish();
	}
	// 修改接口
	private void getData_updatapv() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "updatepv");
		params.put("VendorId", Confing.getUserVendorId(XiuGaiShouJiaActivity.this));
		params.put("ProductId", productid);
		// The price goes to the server exactly as typed, as a string.
		params.put("VendorPrice",xiugai);
		params.put("status", Status);
		Log.i("My","商品"+params.toString());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/UpdatePv");
		queue.setParamsNoJson(params);
		queue.setWhat(what_shangjia);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// 如果有错误，是显示意思，最好的位置就是服务器返回值的地方
			if (entity.isOk()) {
				// 第一步，检查能否提交数据成功
				if (ShowGetDataError.isOK(XiuGaiShouJiaActivity.this,
						entity.getInfo())) {
					// Success also needs the request code to match and isOkAndCodeIsNot1 to accept
					// the reply. If either fails after isOK has passed, no message is shown here.
					if (what_shangjia == entity.what && ShowGetDataError.isOkAndCodeIsNot1(XiuGaiShouJiaActivity.this,
							entity.getInfo())) {
						toast.showToast("售价修改成功！");
						Intent intent = new Intent();
						intent.putExtra("ProductPrice", xiugai);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					ShowGetDataError.showNetError(XiuGaiShouJiaActivity.this);
				}
			} else {
				ShowGetDataError.showNetError(XiuGaiShouJiaActivity.this);
			}
			// The loading toast is dismissed on every path through the callback.
			loadingToast.dismiss();
		}
	};

}
