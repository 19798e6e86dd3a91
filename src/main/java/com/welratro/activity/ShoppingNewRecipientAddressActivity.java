/*
 * Screen for adding or editing one delivery address. Four cascading spinners pick province, city,
 * district and town, text fields hold the rest, and the result is posted to the vendor address
 * service. Every request goes through getDataUtil with the shared callBack, which routes each
 * reply by its what code. Picking a level fetches the next level's list, so the chain runs
 * province, city, district, town, and in edit mode it ends by fetching the saved address. Once
 * that address arrives, isLoaded is set and moving the province spinner reruns the cascade, while
 * the noSelect flags make each saved value apply only once.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.util.StringUtil;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShoppingNewRecipientAddressActivity extends AymActivity {
	@ViewInject(id = R.id.u_n_a_et_recipient)
	private EditText et_recipient;// 收货人姓名
	@ViewInject(id = R.id.u_n_a_et_phone)
	private EditText et_phone;// 联系电话
	@ViewInject(id = R.id.u_n_a_et_addfetch)
	private EditText et_fetch;// 门牌号
	@ViewInject(id = R.id.u_n_a_et_addfloor)
	private EditText et_floor;// 楼号
	@ViewInject(id = R.id.u_n_a_et_address)
	private EditText et_address;// 详细地址
	@ViewInject(id = R.id.u_n_a_et_youbian)
	private EditText et_youbian;// 邮编
	@ViewInject(id = R.id.u_n_a_sp_city)
	private Spinner s_sheng;
	@ViewInject(id = R.id.u_n_a_sp_city1)
	private Spinner s_shi;
	@ViewInject(id = R.id.u_n_a_sp_city3)
	private Spinner s_xian;
	@ViewInject(id = R.id.u_n_a_sp_city4)
	private Spinner s_zhen;
	
	@ViewInject(id = R.id.rl_address_default)
	private RelativeLayout rl_Isdefault;
	/**
	 * The click attribute names the public method called on tap, here deleteaddress and Isdefault
	 * below.
	 */
	@ViewInject(id = R.id.ll_delete_address,click="deleteaddress")
	private LinearLayout ll_deleteaddress;
	@ViewInject(id = R.id.iv_address_default, click = "Isdefault")
	private ImageView btn_Isdefault;

	/**
	 * Id of the address being edited, from Intent extra msg1. Null or empty means add mode; it is
	 * also the Id sent by the default toggle and delete requests.
	 */
	private String address_id;
	/**
	 * Saved address from the GetAddressById reply. It stays null in add mode and until that reply
	 * arrives, which is how the listeners recognise a first edit entry.
	 */
	private JsonMap<String, Object> info;
	/**
	 * Set true only when the saved address is received. Before that, edit mode takes city and
	 * district ids from the Intent instead of from spinner positions.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Lists last received for each level. Spinner positions index straight into them, so each must
	 * match the adapter currently on its spinner.
	 */
	private List<JsonMap<String, Object>> data_sheng, data_shi, data_xian,data_zhen;
	/**
	 * Passed as msg2 and msg3 in edit mode. setAdapter_xian and setAdapter_shi run them through
	 * Integer.parseInt, so there they must be integer strings.
	 */
	private String districtid;
	private String cityid;
	
	/**
	 * One-shot guards: once a level's saved value has been applied, its flag goes false so later
	 * list reloads keep the user's choice.
	 */
	private boolean noSelectSheng = true, noSelectShi = true,
			noSelectXian = true, isFirstSelectXian = true;
	private boolean noSelectZhen = true,isFirstSelectZhen = true;
	private boolean isDefault = false;// 该收货地址是否为默认地址。
	/**
	 * Request tags. Each request stores one as its what, and onLoaded branches on it.
	 */
	private final int what_getInfo = 1, what_saveInfo = 2, what_updateInfo = 3;
	private final int what_sheng = 4, what_shi = 5, what_xian = 6,what_zhen = 7,what_isdefault=8,what_deletedizhi=9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_new_address);

		Intent intent = this.getIntent();
		this.address_id = intent.getStringExtra("msg1");
		if (this.address_id != null) {
			this.districtid=intent.getStringExtra("msg2");
			this.cityid=intent.getStringExtra("msg3");
			Log.i("***","districtid="+districtid);
		}
		Log.i("***","address_id="+address_id);
		// Add mode hides the default toggle row and the delete row and prefills the phone from
		// preferences. Edit mode fills name, phone and detail address from Intent extras and shows
		// the saved default state.
		if (TextUtils.isEmpty(address_id)) {// 添加收货地址
			initActivityTitle(R.string.u_n_a_title, true, R.string.shopping_order_detail_confirm, commit, true);
			rl_Isdefault.setVisibility(View.GONE);
			ll_deleteaddress.setVisibility(View.GONE);
			et_phone.setText(sp.getString("phone", ""));
		} else {// 修改收货地址
			initActivityTitle(R.string.u_n_a_title_update, true, R.string.shopping_order_detail_confirm, commit, true);
			et_recipient.setText(intent.getStringExtra("msg6"));
			et_phone.setText(intent.getStringExtra("msg4"));
			et_address.setText(intent.getStringExtra("msg5"));
			isDefault=intent.getBooleanExtra("msg7", false);
			if (isDefault) {
				btn_Isdefault.setImageResource(R.drawable.address_default_on);
			} else {
				btn_Isdefault.setImageResource(R.drawable.address_default_off);
			}
		}
		// Flags are reset before the province request so the cascade starts from its first-entry
		// state.
		isLoaded = false;
		noSelectSheng = true;
		noSelectShi = true;
		noSelectXian = true;
		isFirstSelectXian = true;
		noSelectZhen = true;
		isFirstSelectZhen = true;
		getData_sheng();
		// One listener serves all four spinners and tells them apart by the parent view.
		s_sheng.setOnItemSelectedListener(itemSelectedListener);
		s_shi.setOnItemSelectedListener(itemSelectedListener);
		s_xian.setOnItemSelectedListener(itemSelectedListener);
		s_zhen.setOnItemSelectedListener(itemSelectedListener);
	}

	/** 得到地址数据，并设置到地址控件上。 */
	private void flushAddressInfo(JsonMap<String, Object> info) {
		this.info = info;
		et_recipient.setText(info.getStringNoNull("consignee"));
		et_phone.setText(info.getStringNoNull("phone"));
		et_fetch.setText(info.getStringNoNull("addressDetailP1"));
		et_floor.setText(info.getStringNoNull("addressDetailP2"));
		et_address.setText(info.getStringNoNull("detail"));
		et_youbian.setText(info.getStringNoNull("postCode"));
		
		// 初始化省、市、县的选择。
		if (isLoaded && noSelectSheng && info != null) {
			int sheng = info.getInt("province"), p = 0;
			for (int i = 0; i < data_sheng.size(); i++) {
				if (sheng == data_sheng.get(i).getInt("ProvinceID")) {
					p = i;
					break;
				}
			}
			if (p != 0)
				this.s_sheng.setSelection(p);
			else if (data_zhen != null && data_zhen.size() != 0)
				setAdapter_zhen(data_zhen);// 省份不变时不会重新加载乡镇，在已显示的乡镇中恢复
			noSelectSheng = false;
		}
		
		// The city and district steps use the same search, and each runs only if the matching
		// setAdapter call has not already cleared its flag.
		if (isLoaded && noSelectShi && info != null) {
			int shiId = info.getInt("city"), p = 0;
			for (int i = 0; i < data_shi.size(); i++) {
				if (shiId == data_shi.get(i).getInt("CityID")) {
					p = i;
					break;
				}
			}
			if (p != 0)
				this.s_shi.setSelection(p);
			noSelectShi = false;
		}
		
		if (isLoaded && noSelectXian && info != null) {
			int xianId = info.getInt("district"), p = 0;
			for (int i = 0; i < data_xian.size(); i++) {
				if (xianId == data_xian.get(i).getInt("DistrictID")) {
					p = i;
					break;
				}
			}
			if (p != 0)
				this.s_xian.setSelection(p);
			noSelectXian = false;
		}
	}
	
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {// 处理省、市地区列表
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Setting a new adapter makes a Spinner report its first row as selected on the next
			// layout pass, so each reply's adapter change drives the next level's request.
			if (parent.equals(s_sheng)) {
				JsonMap<String, Object> s = data_sheng.get(position);
				getData_shi(s.getStringNoNull("ProvinceID"));
			} else if (parent.equals(s_shi)) {
				// Before the saved address arrives in edit mode, the Intent's cityid replaces the
				// selected row. The district list then matches the saved address even while the
				// province spinner still shows its first entry.
				if(address_id!=null&&!isLoaded){
					getData_xian(cityid);
				}else {
				JsonMap<String, Object> s = data_shi.get(position);
				getData_xian(s.getStringNoNull("CityID"));
				}
			} else if (parent.equals(s_xian)) {
				if(address_id!=null&&!isLoaded){
					getData_zhen(districtid);
				}else {
				JsonMap<String, Object> s = data_xian.get(position);
				getData_zhen(s.getStringNoNull("DistrictID"));
				}
			} else if (parent.equals(s_zhen)) {
				// In the first edit pass the town step comes last, so it requests the saved
				// address, whose reply calls flushAddressInfo.
				if (!isLoaded && info == null
						&& !TextUtils.isEmpty(address_id)) {// 修改收货地址第一次进入时情况。
					getData_getAddressInfo();
				} else {
					// Reads the selected row of all four levels by spinner position and joins
					// their names in order province, city, district, town.
					if (data_zhen.size()!=0) {
						JsonMap<String, Object> sheng = data_sheng
								.get(s_sheng.getSelectedItemPosition());
						JsonMap<String, Object> shi = data_shi.get(s_shi
								.getSelectedItemPosition());
						JsonMap<String, Object> xian = data_xian.get(s_xian
								.getSelectedItemPosition());
						JsonMap<String, Object> zhen = data_zhen.get(s_zhen
								.getSelectedItemPosition());
						String sheng_shi_xian = sheng.getStringNoNull("ProvinceName")
								+ shi.getStringNoNull("CityName")
								+ xian.getStringNoNull("DistrictName")
								+ zhen.getStringNoNull("Name");
	
						// Clears isFirstSelectZhen on the first town selection after the saved
						// address has loaded in edit mode.
						if (isLoaded && isFirstSelectZhen && info != null
								&& !TextUtils.isEmpty(address_id)) {// 修改收货地址第一次进入时情况。
							isFirstSelectZhen = false;
						}
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	View.OnClickListener commit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Name, phone and detail address are required, and the phone must pass
			// StringUtil.isMobileNO. Door number, building and postcode may be empty.
			String shouhuaren = et_recipient.getText().toString();
			String dianhua = et_phone.getText().toString();
			String hao = et_fetch.getText().toString();
			String loushi = et_floor.getText().toString();
			String dizhi = et_address.getText().toString();
			String youbian = et_youbian.getText().toString();
			if (TextUtils.isEmpty(shouhuaren) 
					|| TextUtils.isEmpty(dianhua) 
					|| TextUtils.isEmpty(dizhi)) {
				toast.showToast(R.string.u_n_a_alerm_infonull);
			} else {
				if(!StringUtil.isMobileNO(dianhua)){
					toast.showToast(R.string.telephoneformat);
				}else if (TextUtils.isEmpty(address_id)) {// 保存收货信息。
					getData_saveAddressInfo(shouhuaren, dianhua, hao, loushi, dizhi, youbian);
				} else {// 修改收货信息。
					getData_updataAddressInfo(shouhuaren, dianhua, hao, loushi,
							dizhi, youbian);
				}
			}
		}
	};
	
	
	
	 private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A failed request shows a network error. In every case loadingToast is dismissed at
			// the end.
			if(entity.isOk()){
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				// Town replies are checked by their Code directly: 1 means the district has no
				// towns, 0 carries the list, and any other value goes to the error display.
				if (entity.what == what_zhen) {//乡镇数据
					if (data.getInt("Code")==1) {//没有数据
						s_zhen.setVisibility(View.GONE);
						
						// A district without towns never fires the town spinner, so the first edit
						// pass requests the saved address here instead.
						if (!isLoaded && info == null
								&& !TextUtils.isEmpty(address_id)) {// 修改收货地址第一次进入时情况。
							getData_getAddressInfo();
						}
						
						// The list is cleared, not set to null, so a later save or update omits
						// subDistrictId rather than sending 0.
						if (data_zhen != null) {
							data_zhen.clear();
						}
					}else if (data.getInt("Code")==0) {
						setAdapter_zhen(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
						if (entity.getInfo()==null) {
							s_zhen.setVisibility(View.GONE);
						}
						
					}else {
						ShowGetDataError.isOkAndCodeIsNot1(ShoppingNewRecipientAddressActivity.this, entity.getInfo());
					}
				}else {
					// Every other reply is acted on only when ShowGetDataError.isOkAndCodeIsNot1
					// returns true.
					if(ShowGetDataError.isOkAndCodeIsNot1(ShoppingNewRecipientAddressActivity.this, entity.getInfo())){
						if (entity.what == what_getInfo) {//第一次获取收货地址信息
							List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), 
									"Info");
							// Only the first entry of Info is used. isLoaded is set before
							// flushAddressInfo so that its restore steps can run.
							if (info.size() > 0) {
								isLoaded = true;
								flushAddressInfo(info.get(0));
							}
						}else if (entity.what == what_updateInfo || entity.what == what_saveInfo) {//更新和保存收货地址
							loadingToast.dismiss();
							toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
							setResult(RESULT_OK);
							finish();
						} else if (what_sheng == entity.what) {//省级数据
							 setAdapter_sheng(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
						} else if (what_shi == entity.what) {//市级数据
							setAdapter_shi(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
						} else if (what_xian == entity.what) {//区级数据
							loadingToast.dismiss();
							setAdapter_xian(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
						}else if (what_isdefault == entity.what) {//是否设为默认地址
							loadingToast.dismiss();
							toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
							setResult(RESULT_OK);
						} else if (what_deletedizhi == entity.what) {
							toast.showToast("删除成功！");
							setResult(RESULT_OK);
							finish();
						}
					 	
					}
				}
			}else{
				ShowGetDataError.showNetError(ShoppingNewRecipientAddressActivity.this);
			}
			loadingToast.dismiss();
		}
	};
	
	/** 设置省份选中项 */
	private void setAdapter_sheng(List<JsonMap<String, Object>> data) {
		// Builds the names in list order so spinner row i maps to data_sheng index i; the adapter
		// swap then triggers the city request.
		this.data_sheng = data;
		String[] sheng = new String[data_sheng.size()];
		for (int i = 0; i < data_sheng.size(); i++) {
			sheng[i] = data_sheng.get(i).getStringNoNull("ProvinceName");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sheng);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s_sheng.setPromptId(R.string.u_n_a_tv_text_select_province);
		s_sheng.setAdapter(adapter);
	}
	
	/** 设置市级选中项 */
	private void setAdapter_shi(List<JsonMap<String, Object>> data) {
		// Same mapping as for provinces, and the adapter swap triggers the district request.
		this.data_shi = data;
		String[] shi = new String[data_shi.size()];
		for (int i = 0; i < data_shi.size(); i++) {
			shi[i] = data_shi.get(i).getStringNoNull("CityName");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, shi);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s_shi.setPromptId(R.string.u_n_a_tv_text_select_city);
		s_shi.setAdapter(adapter);
		
		
		// In edit mode the Intent's cityid picks the row, and noSelectShi is cleared even when
		// nothing matched. For example, a city list for a different province leaves the spinner on
		// row 0.
		if (address_id !=null) {
			int shiId = Integer.parseInt(cityid), p = 0;
			for (int i = 0; i < data_shi.size(); i++) {
				if (shiId == data_shi.get(i).getInt("CityID")) {
					p = i;
					break;
				}
			}
			if (p != 0)
				this.s_shi.setSelection(p);
			noSelectShi = false;
		}
		
		// Restores the saved city from info, only while noSelectShi is still true.
		if (isLoaded && noSelectShi && info != null) {
			int shiId = info.getInt("city"), p = 0;
			for (int i = 0; i < data_shi.size(); i++) {
				if (shiId == data_shi.get(i).getInt("CityID")) {
					p = i;
					break;
				}
			}
			if (p != 0)
				this.s_shi.setSelection(p);
			noSelectShi = false;
		}
	}
	
	/** 设置区级选中项 */
	private void setAdapter_xian(List<JsonMap<String, Object>> data) {
		// Same mapping for districts; the adapter swap triggers the town request.
		this.data_xian = data;
		String[] xian = new String[data_xian.size()];
		for (int i = 0; i < data_xian.size(); i++) {
			xian[i] = data_xian.get(i).getStringNoNull("DistrictName");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, xian);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s_xian.setPromptId(R.string.u_n_a_tv_text_select_district);
		s_xian.setAdapter(adapter);
		
		// In edit mode the Intent's districtid picks the row, with the same rule that row 0 is
		// never selected explicitly.
		if (address_id !=null) {
			int xianId = Integer.parseInt(districtid), p = 0;
			for (int i = 0; i < data_xian.size(); i++) {
				if (xianId == data_xian.get(i).getInt("DistrictID")) {
					p = i;
					break;
				}
			}
			if (p != 0)
				this.s_xian.setSelection(p);
			noSelectXian = false;
		}
		
		if (isLoaded && noSelectXian && info != null) {
			int xianId = info.getInt("district"), p = 0;
			for (int i = 0; i < data_xian.size(); i++) {
				if (xianId == data_xian.get(i).getInt("DistrictID")) {
					p = i;
					break;
				}
			}
			if (p != 0)
				this.s_xian.setSelection(p);
			noSelectXian = false;
		}
	}
	
	/** 设置乡镇选中项 */
	private void setAdapter_zhen(List<JsonMap<String, Object>> data) {
		// Towns use the app's own item layouts. An empty list hides the spinner without replacing
		// its adapter.
		this.data_zhen = data;
		if (data_zhen.size()!=0) {
			String[] zhen = new String[data_zhen.size()];
			for (int i = 0; i < data_zhen.size(); i++) {
				zhen[i] = data_zhen.get(i).getStringNoNull("Name");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.address_spinner_item, zhen);
			adapter.setDropDownViewResource(R.layout.item_spinner_zhen);
			s_zhen.setPromptId(R.string.u_n_a_tv_text_select_district);
			s_zhen.setAdapter(adapter);
			s_zhen.setVisibility(View.VISIBLE);// 之前所选的区没有乡镇时已隐藏
			
			// Restores the saved town by matching subDistrictId against each row's Id, once per
			// screen.
			if (isLoaded && noSelectZhen && info != null) {
				int zhenId = info.getInt("subDistrictId"), p = 0;
				for (int i = 0; i < data_zhen.size(); i++) {
					if (zhenId == data_zhen.get(i).getInt("Id")) {
						p = i;
						break;
					}
				}
				if (p != 0)
					this.s_zhen.setSelection(p);
				noSelectZhen = false;
			}
		
		}else{
			s_zhen.setVisibility(View.GONE);
			
		}
			
	}

	/**
	 * 修改默认地址。
	 * 
	 * <p>
	 * btn_Isdefault===图片按钮。
	 * </p>
	 */
	public void Isdefault(View v) {
		// Flips the flag and icon at once, before the server answers, then sends 1 or 0 for
		// address_id. The reply is handled under what_isdefault.
		String isdefault;
			if (isDefault) {
				btn_Isdefault.setImageResource(R.drawable.address_default_off);
				isDefault = false;
				isdefault="0";
			} else {
				btn_Isdefault.setImageResource(R.drawable.address_default_on);
				isDefault = true;
				isdefault="1";
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "StrText");
			params.put("Id", address_id);
			params.put("VendorId", sp.getString("id", ""));
			params.put("IsDefault", isdefault);
			GetDataQueue date =new GetDataQueue();
    		date.setActionName("/VendorWebService.asmx/UpdateDefaultVendorAddress");
    		date.setParamsNoJson(params);
    		date.setCallBack(callBack);
    		date.setWhat(what_isdefault);
    		getDataUtil.getData(date);
	}
	
	/**
	 * 删除收货人地址。
	 * 
	 * <p>
	 * ll_deleteaddress===删除地址按钮。
	 * </p>
	 */
	public void deleteaddress(View v){
		// The request dismisses nothing itself; the shared callback dismisses loadingToast when
		// the reply comes.
		getData_deleteShouHuoRen();
	}
	

	private void getData_getAddressInfo() {
		// Requests the saved address by address_id; the reply reaches flushAddressInfo under
		// what_getInfo.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressbyid");
		params.put("Id", address_id);
		
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/UserWebService.asmx/GetAddressById");
		data.setParamsNoJson(params);
		data.setCallBack(callBack);
		data.setWhat(what_getInfo);
		getDataUtil.getData(data);
	}
	
	private void getData_updataAddressInfo(String consignee, String phone,
			String hao, String loushi, String detail, String postCode) {
		// loadingToast is shown here and dismissed by the callback.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("consignee", consignee);
		params.put("phone", phone);
		params.put("addressDetailP1", hao);
		params.put("addressDetailP2",loushi);
		params.put("VendorId", sp.getString("id", ""));
		// Ids come from the currently selected rows, so each list must match its spinner's
		// adapter.
		params.put("province",data_sheng.get(s_sheng.getSelectedItemPosition()).getStringNoNull("ProvinceID"));
		params.put("city",data_shi.get(s_shi.getSelectedItemPosition()).getStringNoNull("CityID"));
		params.put("district", data_xian.get(s_xian.getSelectedItemPosition()).getStringNoNull("DistrictID"));
		// If the town list was never fetched, 0 is sent. If it is empty, for example after a Code
		// 1 reply, the key is left out. Otherwise the selected town's Id is sent.
		if (data_zhen !=null) {
			if (data_zhen.size()!=0) {
				params.put("subDistrictId", data_zhen.get(s_zhen.getSelectedItemPosition()).getStringNoNull("Id"));
			}
		}else {
			params.put("subDistrictId", 0);
		}
		params.put("detail", detail);
		params.put("postCode", postCode);
		params.put("userName", sp.getString("name", ""));
		params.put("id", address_id);
		// The default state goes as the string 1 or 0, taken from the current toggle value.
		if (isDefault) {
			params.put("isDefault", "1");
		} else {
			if (!isDefault) {
				params.put("isDefault", "0");
			}
		}
			
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/VendorWebService.asmx/UpdateVendorDeliveryAddress");
		data.setParamsNoJson(params);
		Log.i("ssss","params="+params);
		data.setCallBack(callBack);
		data.setWhat(what_updateInfo);
		getDataUtil.getData(data);
	}

	private void getData_saveAddressInfo(String consignee, String phone,
			String hao, String loushi, String detail, String postCode) {
		// Same parameters as the update except that no id or isDefault is sent.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("consignee", consignee);
		params.put("VendorId", sp.getString("id", ""));
		params.put("phone", phone);
		params.put("addressDetailP1", hao);
		params.put("addressDetailP2",loushi);
		params.put("province",data_sheng.get(s_sheng.getSelectedItemPosition()).getStringNoNull("ProvinceID"));
		params.put("city",data_shi.get(s_shi.getSelectedItemPosition()).getStringNoNull("CityID"));
		params.put("district", data_xian.get(s_xian.getSelectedItemPosition()).getStringNoNull("DistrictID"));
		if (data_zhen !=null) {
			if (data_zhen.size()!=0) {
				params.put("subDistrictId", data_zhen.get(s_zhen.getSelectedItemPosition()).getStringNoNull("Id"));
			}
		}else {
			params.put("subDistrictId", 0);
		}
		params.put("detail", detail);
		params.put("postCode", postCode);
		params.put("userName", sp.getString("name", ""));
			
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/VendorWebService.asmx/AddNewVendorDeliveryAddress");
		data.setParamsNoJson(params);
		data.setCallBack(callBack);
		data.setWhat(what_saveInfo);
		getDataUtil.getData(data);
	}
	
	private void getData_sheng() {
		// Province list needs no parameters. Its reply sets the province adapter, which starts the
		// whole cascade.
		loadingToast.show();
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/UserWebService.asmx/GetProvince");
		data.setParams(null);
		data.setCallBack(callBack);
		data.setWhat(what_sheng);
		getDataUtil.getData(data);

	}

	private void getData_shi(String provinceId) {
		// The city, district and town requests each send the parent id under their own key and tag
		// the reply with that level's what code.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "ProvinceID");
		params.put("provinceId", provinceId);
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/UserWebService.asmx/GetCityByProvinceID");
		data.setParamsNoJson(params);
		data.setCallBack(callBack);
		data.setWhat(what_shi);
		getDataUtil.getData(data);

	}

	private void getData_xian(String cityId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "CityID");
		params.put("cityId", cityId);
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/UserWebService.asmx/GetDistrictByCityID");
		data.setParamsNoJson(params);
		data.setCallBack(callBack);
		data.setWhat(what_xian);
		getDataUtil.getData(data);

	}
	
	private void getData_zhen(String districtId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "DistrictId");
		params.put("districtId", districtId);
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/UserWebService.asmx/GetSubDistrictByDistrictId");
		data.setParamsNoJson(params);
		data.setCallBack(callBack);
		data.setWhat(what_zhen);
		getDataUtil.getData(data);

	}
	
	private void getData_deleteShouHuoRen() {
		// Deletes by address_id only; a successful reply closes the screen.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		
		params.put("Id", address_id);
		
		GetDataQueue data = new GetDataQueue();
		data.setActionName("/VendorWebService.asmx/DeleteDeliveryAddress");
		data.setParamsNoJson(params);
		data.setCallBack(callBack);
		data.setWhat(what_deletedizhi);
		getDataUtil.getData(data);
	}

}
