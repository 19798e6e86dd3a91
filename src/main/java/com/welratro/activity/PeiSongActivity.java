/*
 * Lets a vendor view and edit business hours, a rest switch and delivery fee settings through one
 * vendor web service. onCreate requests the vendor info. Its response fills the fee fields and the
 * stored times and then calls init, which builds the hour and minute spinners and the rest
 * checkbox. The two buttons and the checkbox each post a request tagged with its own what code.
 * Every response goes through the shared callBack, which dispatches on that code and dismisses the
 * loading toast in each case. VendorId in every request comes from Confing.getUserVendorId.
 */
package com.welratro.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class PeiSongActivity extends AymActivity {
	@ViewInject(click = "setMoney", id = R.id.a_p_btn_ok1)//设置配费和免减信息
	private Button btn_setok;
	@ViewInject(click = "setTimeOk", id = R.id.a_p_btn_ok)//设置营业时间
	private Button btn_settimeok;
	@ViewInject(id = R.id.p_s_a_rb_xiuxi)//休息开关
	private CheckBox cb;
	@ViewInject(id = R.id.a_p_et_peisong)
	private EditText et_peisong;
	@ViewInject(id = R.id.a_p_et_mianjian)
	private EditText et_mianjian;
	/**
	 * Raw time strings from GetVendorInfo; init takes the hour from characters 0-1 and the minute
	 * from 3-4, so they are read as "HH:mm" or longer, e.g. "08:30:00".
	 */
	private String StartTime, EndTime;
	@ViewInject(id = R.id.Spinner_start_h)
	private Spinner sp_starth;
	@ViewInject(id = R.id.Spinner_start_m)
	private Spinner sp_startm;
	private List<String> list1, list2;
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	@ViewInject(id = R.id.Spinner_end_h)
	private Spinner sp_endh;
	@ViewInject(id = R.id.Spinner_end_m)
	private Spinner sp_endm;
	/**
	 * Rest state from the vendor info response; it is assigned just before init runs, which
	 * unboxes it.
	 */
	private Boolean isRest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peisong);
		initActivityTitle("营业配送", true);
		getData_getTime();
	}

	/**
	 * Request tags matched in callBack: 1 business hours, 2 vendor info, 3 rest switch, 4 delivery
	 * fees.
	 */
	private final int what_oneData = 1;
	private final int what_twoData = 2;
	private final int what_threeData = 3;
	private final int what_fourData = 4;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(PeiSongActivity.this, entity.getInfo())) {
					// Hour and fee updates only toast the server's Msg; the rest switch (what 3)
					// has no branch, so its response only dismisses the loading toast.
					if (entity.what == what_oneData) {
						toast.showToast(JsonParseHelper.getJsonMap(
								entity.getInfo()).getStringNoNull("Msg"));
					}else if(entity.what == what_twoData){
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
						// Only the first element of the Info list is used; an empty list makes
						// get(0) throw IndexOutOfBoundsException.
						StartTime=data.get(0).getStringNoNull("StartTime");
						EndTime=data.get(0).getStringNoNull("EndTime");
						isRest=data.get(0).getBoolean("IsRest",false);
						et_peisong.setText(data.get(0).getStringNoNull("BaseCost"));
						et_mianjian.setText(data.get(0).getStringNoNull("FullCost"));
						Log.i("时间", StartTime+EndTime);
						// init runs only after a successful vendor info response, so the spinners
						// and checkbox stay unfilled if that request fails.
						init();
					}else if(entity.what == what_fourData){
						toast.showToast(JsonParseHelper.getJsonMap(
								entity.getInfo()).getStringNoNull("Msg"));
					}
				}
			} else {
				ShowGetDataError.showNetError(PeiSongActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	private void init() {
		list1=new ArrayList<String>();
		list2=new ArrayList<String>();
		// The parts default to empty strings, which match no list item, so with no stored times
		// every spinner keeps position 0 ("00").
		String starth="",startm="",endh="",endm="";
		if (!StartTime.equals("")&&!EndTime.equals("")) {
			 // Example: StartTime "08:30:00" gives starth "08" and startm "30"; a non-empty string
			 // shorter than five characters throws StringIndexOutOfBoundsException.
			 starth=StartTime.substring(0, 2);
			 startm=StartTime.substring(3, 5);
			 endh=EndTime.substring(0, 2);
			 endm=EndTime.substring(3, 5);
		}
		// Labels are zero-padded to two digits, "00" to "23" for hours and "00" to "59" for
		// minutes, so they compare equal to the substrings cut above.
		for (int i = 0; i < 24; i++) {
			if (i<10) {
				list1.add("0" +i);
			}else {
				list1.add(i+"");
			}
			}
			for (int i = 0; i < 60; i++) {
				if (i<10) {
					list2.add("0" +i);
				}else {
					list2.add(i+"");
				}
			}
			// The checkbox is set before its listener is attached, so showing the loaded state
			// does not send a rest request.
			if (isRest) {
				cb.setChecked(true);
			}else {
				cb.setChecked(false);
			}
			// Each toggle posts the new state at once, with no confirm step.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						getData_setRest("1");//0可用,1（停用）休息
					}else {
						getData_setRest("0");//0可用,1（停用）休息
					}
				}
			});
			adapter1=new ArrayAdapter<String>(this, R.layout.spinner_item, list1);
			adapter1.setDropDownViewResource(R.layout.spinner_item);
			sp_starth.setAdapter(adapter1);
			// Start and end spinners share one adapter per unit, since both show the same list.
			sp_endh.setAdapter(adapter1);
			adapter2=new ArrayAdapter<String>(this, R.layout.spinner_item, list2);
			adapter2.setDropDownViewResource(R.layout.spinner_item);
			sp_startm.setAdapter(adapter2);
			sp_endm.setAdapter(adapter2);
			// A linear scan selects the index whose label equals the stored value; labels are
			// unique, so at most one index matches.
			for (int j = 0; j < list1.size(); j++) {
				if (list1.get(j).equals(starth)) {
					sp_starth.setSelection(j);
				}
				if (list1.get(j).equals(endh)) {
					sp_endh.setSelection(j);
				}
			}
			for (int j = 0; j < list2.size(); j++) {
				if (list2.get(j).equals(startm)) {
					sp_startm.setSelection(j);
				}
				if (list2.get(j).equals(endm)) {
				sp_endm.setSelection(j);
				}
			}
	}
	public void setTimeOk(View v){
		getData_setPeiSongTime();
	}
	public void setMoney(View v) {
		final String peisong = et_peisong.getText().toString().trim();
    	final String mianjian = et_mianjian.getText().toString().trim();

		// Only the case with both fields empty is rejected; e.g. peisong "5" with mianjian empty
		// still sends BaseCost "5" and FullCost "".
		if (isTextEmpty(peisong) && isTextEmpty(mianjian)) {
			toast.showToast("配费和免减信息不能为空！");
		} else {
			getData_setMoney(peisong, mianjian);
		}
	}

	private void getData_setPeiSongTime() {
		loadingToast.show();
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		// Times are sent as "HH:mm" built from the selected labels, e.g. hour "09" and minute "05"
		// give "09:05".
		params.put("StartTime", (String)sp_starth.getSelectedItem()+":"+(String)sp_startm.getSelectedItem());
		params.put("EndTime", (String)sp_endh.getSelectedItem()+":"+(String)sp_endm.getSelectedItem());

		GetDataQueue queue = new GetDataQueue();
    	queue.setActionName("/VendorWebService.asmx/UpdateBusinessTime");
    	queue.setCallBack(callBack);
		queue.setWhat(what_oneData);
    	queue.setParamsNoJson(params);
    	getDataUtil.getData(queue);
	}
	
	private void getData_getTime() {
		loadingToast.show();
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "vendorInfo");
		params.put("VendorId", Confing.getUserVendorId(this));
		GetDataQueue queue = new GetDataQueue();
    	queue.setActionName("/VendorWebService.asmx/GetVendorInfo");
    	queue.setCallBack(callBack);
		queue.setWhat(what_twoData);
    	queue.setParamsNoJson(params);
    	getDataUtil.getData(queue);
	}
	private void getData_setRest(String rest) {
		loadingToast.show();
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		params.put("IsRest", rest);
		GetDataQueue queue = new GetDataQueue();
    	queue.setActionName("VendorWebService.asmx/SetVendorIsRest");
    	queue.setCallBack(callBack);
		queue.setWhat(what_threeData);
    	queue.setParamsNoJson(params);
    	getDataUtil.getData(queue);
	}
	/**
	 * post is sent as BaseCost and lack as FullCost, the same keys loaded into et_peisong and
	 * et_mianjian.
	 */
	private void getData_setMoney(String post, String lack) {
		loadingToast.show();
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("VendorId", Confing.getUserVendorId(this));
		params.put("BaseCost", post);
		params.put("FullCost", lack);
		GetDataQueue queue = new GetDataQueue();
    	queue.setActionName("VendorWebService.asmx/UpdateLogisticalMode");
    	queue.setCallBack(callBack);
		queue.setWhat(what_fourData);
    	queue.setParamsNoJson(params);
    	getDataUtil.getData(queue);
	}
}
