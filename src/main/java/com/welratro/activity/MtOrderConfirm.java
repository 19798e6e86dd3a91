/*
 * Confirms redemption of an order code: onCreate reads the code, price, product, vendor, mode flag
 * and order number from the launching Intent and shows the code read-only. Tapping the title-bar
 * confirm button validates the consumer phone number before posting to a server action chosen by
 * the flag. Flag "1" picks the speed action and also requires and sends a redemption quantity;
 * flag "2" picks the plain action. The callback closes this screen, and it also closes the order
 * detail screen when ShowGetDataError.isOkAndCodeIsNot1 accepts the reply.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

public class MtOrderConfirm extends AymActivity {
	
	@ViewInject(id = R.id.etVecodeMt)
	private EditText etVecodeMt;
	// 手机
	@ViewInject(id = R.id.etUserPhone)
	private EditText etUserPhone;
	//消码数量
	@ViewInject(id = R.id.shuliang)
	private EditText ed_shuliang;
	//隐藏输入消码数量
	@ViewInject(id = R.id.ll_shuliang)
	private LinearLayout ll_shuliang;
	// 验证码
	String verificationCode;
	// 价格
	String price;
	// 产品名称
	String productName;
	// 商家名称
	String vendorName;
	//标记
	String flag;
	//消码数量
	String shuliang;
	//订单编号
	String orderNum;
	// 消费者手机
	String phoneNum;
	/**
	 * Server action path, set only in onCreate from flag and read when the request is built.
	 */
	String Action;
	/**
	 * Sent as Params_key; both flag values set the same text.
	 */
	String Key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_mt_confirm);
		initActivityTitle(R.string.shopping_order_confirm_mt_title, true, R.string.app_version_confirm, confirm, true);

		verificationCode = getIntent().getStringExtra("verificationCode");
		price = getIntent().getStringExtra("price");
		productName = getIntent().getStringExtra("productName");
		vendorName = getIntent().getStringExtra("vendorName");
		flag = getIntent().getStringExtra("flag");
		orderNum = getIntent().getStringExtra("orderNum");
		// The field is made non-editable, and fishOrderDetailMt re-reads it, so the trimmed Intent
		// code is what gets sent.
		etVecodeMt.setText(verificationCode);
		etVecodeMt.setCursorVisible(false);
		etVecodeMt.setFocusable(false);
		etVecodeMt.setFocusableInTouchMode(false);
		// flag is compared with equals, so the Intent must carry it.
		if(flag.equals("1")){
			Action="/ShopSupplierService.asmx/ConfirmConsumptionSpeed";
			Key="confirnText";
			// The quantity row is shown only in mode "1", matching the quantity check in
			// fishOrderDetailMt.
			ll_shuliang.setVisibility(View.VISIBLE);
		}else if (flag.equals("2")) {
			Action="/ShopSupplierService.asmx/ConfirmConsumption";
			Key="confirnText";
		}
	}
	
	View.OnClickListener confirm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fishOrderDetailMt(getMyApplication().getCodeinfo());
		}
	};
	
	private void fishOrderDetailMt(JsonMap<String, Object> s)
	{
		phoneNum = etUserPhone.getText().toString().trim();
		verificationCode = etVecodeMt.getText().toString().trim();
		// Eleven digits: a 1, then 3, 4, 5, 7 or 8, then nine more digits; "13900000000" matches,
		// "16000000000" does not.
		String regExp = "^[1](3|4|5|7|8)\\d{9}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNum);// 验证
		shuliang=ed_shuliang.getText().toString().trim();
		// The checks run in order: empty phone, bad format, then missing quantity in mode "1". The
		// first failure shows a toast and sends nothing.
		if (TextUtils.isEmpty(phoneNum))
		{
			toast.showToast("请输入消费者手机号.");
		}
		else if (!m.find())
		{
			toast.showToast("请输入正确的手机号.");
		}else if(TextUtils.isEmpty(shuliang)&&flag.equals("1")){
			toast.showToast("请输入消码数量！");
		}
		else
		{
			// Stays visible until the callback dismisses it.
			loadingToast.show();
			// 请求参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", Key);
			params.put("VerificationCode", verificationCode);
			params.put("Price", price);
			params.put("ProductName", productName);
			// Spaces are removed from the vendor name before sending.
			params.put("VendorName", vendorName.replace(" ", ""));
			params.put("PhoneNum", phoneNum);
			params.put("OrderNum", orderNum);
			// VerifyNum is added only in mode "1".
			if(flag.equals("1")){
				params.put("VerifyNum", shuliang);
			}
			GetDataQueue queue = new GetDataQueue();
			queue.setActionName(Action);
			queue.setParamsNoJson(params);
			queue.setCallBack(callBack);
			queue.setWhat(1);
			getDataUtil.getData(queue);
		}
	}
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack()
	{
		@Override
		public void onLoaded(GetServicesDataQueue entity)
		{
			// If isOk is false, the network-error message is shown and the screen stays open.
			if (entity.isOk())
			{
				if (ShowGetDataError.isOkAndCodeIsNot1(MtOrderConfirm.this, entity.getInfo()))
				{
					toast.showToast(
							JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
					finish();
					// Also closes the order detail screen through its static instance.
					OrderDetailMTActivity.instance.finish();
				}
				else
				{
					finish();
				}
			}
			else
			{
				ShowGetDataError.showNetError(MtOrderConfirm.this);
			}
			// Runs on every path, so the loading indicator never stays up.
			loadingToast.dismiss();
		}
	};
}
