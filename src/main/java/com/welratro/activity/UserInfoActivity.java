/*
 * Shows the signed-in vendor's stored profile in a set of text fields. onCreate sends one
 * GetVendorInfo request with the vendor id read from Confing. The callback takes the first record
 * of the reply's Info list and writes each field into its view with a four-space prefix. There is
 * only one request, tagged what_oneData, so the callback has a single branch to fill.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/***
 * 用户基本信息
 * 
 */
public class UserInfoActivity extends AymActivity {

	@ViewInject(id = R.id.u_i_a_et_dengluzhanghao)
	private EditText et_dengluzhanghao;
	@ViewInject(id = R.id.u_i_a_et_dianpupingcheng)
	private EditText et_dianpumingcheng;
	@ViewInject(id = R.id.u_i_a_et_dianzhumingcheng)
	private EditText et_dianzhumingcheng;
	@ViewInject(id = R.id.u_i_a_et_dianziyouxiang)
	private EditText et_dianziyouxiang;
	@ViewInject(id = R.id.u_i_a_et_yidongdianhua)
	private EditText et_yidongdianhua;
	@ViewInject(id = R.id.u_i_a_et_gudingdianhua)
	private EditText et_gudingdianhua;
	@ViewInject(id = R.id.u_i_a_et_hetongbianhao)
	private EditText et_hetongbianhao;
	@ViewInject(id = R.id.u_i_a_et_jingduweidu)
	private EditText et_jingduweidu;
	@ViewInject(id = R.id.u_i_a_et_yingyedizhi)
	private EditText et_yingyedizhi;
	@ViewInject(id = R.id.u_i_a_et_qinyuefangshi)
	private EditText et_qianyuefangshi;
	@ViewInject(id = R.id.u_i_a_et_ruzhushijian)
	private EditText et_ruzhudhijian;

	/**
	 * This is the only request tag here, and the callback checks for it before filling the fields.
	 */
	private final int what_oneData = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initActivityTitle("基本信息", true);
		getData_shopInfo();
	}

	/***
	 * 请求本店信息
	 */
	private void getData_shopInfo() {
		// The vendor id comes from stored settings, so this screen depends on an earlier login
		// having saved it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "vendorInfo");
		map.put("VendorId",
				Confing.getUserVendorId(this));
		GetDataQueue q = new GetDataQueue();
		q.setActionName("/VendorWebService.asmx/GetVendorInfo");
		q.setCallBack(callBack);
		q.setWhat(what_oneData);
		q.setParamsNoJson(map);
		getDataUtil.getData(q);
	}

	GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue q) {
			// A failed transport shows the network error and leaves every field unchanged.
			if (q.isOk()) {
				loadingToast.dismiss();
				// When the reply is not accepted, the fields keep whatever text the layout gave
				// them.
				if (ShowGetDataError.isOK(UserInfoActivity.this, q.getInfo())) {
					if (q.what == what_oneData) {
						// Only the first record of the Info list is read. The longitude and
						// latitude share one field, separated by three spaces, for example "
						// 120.1   30.2".
						List<JsonMap<String, Object>> jsonList = JsonParseHelper
								.getJsonMap_List_JsonMap(q.getInfo(), "Info");
						// 登陆账号
						et_dengluzhanghao.setText("    "
								+ jsonList.get(0).getStringNoNull(
										"UserAccount"));
						// 店铺名称
						et_dianpumingcheng.setText("    "
								+ jsonList.get(0).getStringNoNull("Name"));
						// 店主姓名
						et_dianzhumingcheng.setText("    "
								+ jsonList.get(0).getStringNoNull("LegalPerson"));
						// 电子邮箱
						et_dianziyouxiang.setText("    "
								+ jsonList.get(0).getStringNoNull("Email"));
						// 移动电话
						et_yidongdianhua.setText("    "
								+ jsonList.get(0).getStringNoNull("Phone"));
						// 固定电话
						et_gudingdianhua.setText("    "
								+ jsonList.get(0).getStringNoNull("LandLine"));
						// 合同编号
						et_hetongbianhao.setText("    "
								+ jsonList.get(0).getStringNoNull(
										"ContractNumber"));
						// 经度、纬度
						et_jingduweidu
								.setText("    "
										+ jsonList.get(0).getStringNoNull("Lon")
										+ "   "
										+ jsonList.get(0).getStringNoNull("lat"));
						// 营业地址
						et_yingyedizhi.setText("    "
								+ jsonList.get(0).getStringNoNull("DetailAddress"));
						// 签约方式
						if (jsonList.get(0).getInt("IsQianYue") == 1) {
							// A contract type of 1 or 2 maps to one of two labels; any other value
							// leaves that field unchanged.
							et_qianyuefangshi.setText("    独家");
						} else if (jsonList.get(0).getInt("IsQianYue") == 2) {
							et_qianyuefangshi.setText("    非独家");
						}
						// 入驻时间
						et_ruzhudhijian
								.setText("    "
										+ jsonList.get(0).getStringNoNull(
												"InJoinTime"));
					}
				}
			} else {
				ShowGetDataError.showNetError(UserInfoActivity.this);
			}
		}
	};
}
