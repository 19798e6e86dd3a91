/*
 * Lists the vendor's delivery addresses and returns the chosen one to the caller. The list is
 * fetched with the VendorId stored in preferences. Tapping a row opens the edit screen and the
 * title button opens the add screen; both use request code 1, and an OK result reloads the list. A
 * long press asks before deleting that row by id. A tap on the select control marks a row and
 * finishes, and finish puts that row into the result.
 */
package com.welratro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.welratro.adapter.HasClickAdapter;
import com.welratro.adapter.ShoppingUserRecipientAdapter;
import com.welratro.view.MyLoadMoreListView;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/******************
 * 收货人信息
 * 
 *
 */
public class ShoppingUserRecipientActivity extends AymActivity{
	/**
	 * Row taps are routed to shouhuarenItemClick by name.
	 */
	@ViewInject(id=R.id.s_u_r_lmlv_recipient_list,itemClick="shouhuarenItemClick")
	private MyLoadMoreListView lmlv_shouhuaren;//list
	
	private List<JsonMap<String, Object>> data_shouhuaren;//list
	private ShoppingUserRecipientAdapter adapter_shouhuaren;//adapter
	
	/**
	 * Comes in as the extra msg1 and is passed to the adapter; a long press overwrites it with
	 * that row's id, and delete sends it.
	 */
	private String addressId;//地址id
	/**
	 * Request tags used by callBack.
	 */
	public static final int what_dizhi=1;
	public static final int what_deletedizhi=2;
	
	/**
	 * From the extra msg2, default 0; only the value 1 gives adapter mode 1.
	 */
	private int flag;//弹出地址list还是商品详情list
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_user_recipient_list);
		// The title's right button is wired to clickListener, which adds an address.
		initActivityTitle(R.string.s_u_r_recipient_info, true,R.string.shopping_user_recipient_address_add,clickListener,true);
		Intent intent=getIntent();
		addressId = intent.getStringExtra("msg1");
		flag=intent.getIntExtra("msg2", 0);
		Log.i("", "flag=="+flag);
		// 长按删除地址
		lmlv_shouhuaren.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				shouhuarenItemLongClick(parent, view, position, id);
				// Returning true consumes the long press, so a normal item click does not follow
				// it.
				return true;
			}
		});
		getData_ShouHuoRenList();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit and add screens both use request code 1, so either one returning OK reloads the
		// list.
		if (requestCode==1&&resultCode==RESULT_OK) {
			getData_ShouHuoRenList();
		}
	}
	
	
	//进入修改该地址收货人信息的界面
	public void shouhuarenItemClick(AdapterView<?> parent, View view,
			int position, long id){
		Intent intent=new Intent(this,ShoppingNewRecipientAddressActivity.class);
		// The id is always passed, even when it is null.
		intent.putExtra("msg1", data_shouhuaren.get(position).getString("id"));
		// The other fields go with it only when the row has an id.
		if(data_shouhuaren.get(position).getString("id")!=null){
			intent.putExtra("msg2", data_shouhuaren.get(position).getString("district"));
			intent.putExtra("msg3", data_shouhuaren.get(position).getString("city"));
			intent.putExtra("msg4", data_shouhuaren.get(position).getString("phone"));
			intent.putExtra("msg5", data_shouhuaren.get(position).getString("detail"));
			intent.putExtra("msg6", data_shouhuaren.get(position).getString("consignee"));//收货人
			intent.putExtra("msg7", data_shouhuaren.get(position).getBoolean("isDefault"));//默认地址
		}
		startActivityForResult(intent, 1);
	}
	
	//新增地址
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(ShoppingUserRecipientActivity.this,ShoppingNewRecipientAddressActivity.class);
			
			startActivityForResult(intent,1);
		}
	};
	
	//====================获取收货人列表======================
	private void getData_ShouHuoRenList() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		// An empty VendorId is sent when the preferences hold no id.
		params.put("VendorId", sp.getString("id", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/getVendorDeliveryAddress");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_dizhi);
		getDataUtil.getData(queue);
	}
	//============================================================
	//判断点击目的
	private HasClickAdapter.ItemOneViewClickListener selectClickListener=new HasClickAdapter.ItemOneViewClickListener() {
		// Clears the old selection, marks the tapped row, then finishes; finish reports whatever
		// getSelectPosition returns.
		public void onClick(View v, int position) {
			//点击选择
			int selectPosition=adapter_shouhuaren.getSelectPosition();
			if(selectPosition!=-1){
				JsonMap<String, Object> d = (JsonMap<String, Object>) adapter_shouhuaren.getItem(selectPosition);
				d.put("isSelect", false);
			}
			JsonMap<String, Object> d = (JsonMap<String, Object>) adapter_shouhuaren.getItem(position);
			d.put("isSelect", true);
			adapter_shouhuaren.notifyDataSetChanged();
			finish();//退出
		}
	};
	//获取数据框，设置加载更多数据
	private void setAdatper_shouHuoRenList(List<JsonMap<String, Object>> data) {
		int mode;
		// Mode 1 is used when the caller passed flag 1; every other value gives 0.
		if(flag==1){
			mode=1;//从订单详情页面跳转过去，可以点击item使用默认的地址
		}else{
			mode=0;//从购物车中编辑/添加地址或者只是查询地址
		}
		// A null list leaves the current list, adapter and selection untouched.
		if (data != null) {
			this.data_shouhuaren = data;
			// A new adapter is built on every successful load.
			adapter_shouhuaren = new ShoppingUserRecipientAdapter(
					ShoppingUserRecipientActivity.this,
					data_shouhuaren,
					R.layout.item_shopping_user_recipient,
					new String[] { "consignee", "phone", "consigneeAddress" },
					new int[] { R.id.i_s_u_r_i_tv_recipient_name,
							R.id.i_s_u_r_i_tv_recipient_phone,
							R.id.i_s_u_r_i_tv_recipient_address,
							},
					R.id.i_s_u_r_i_ib_chooice,
					mode,//默认选中
					selectClickListener,addressId);
			lmlv_shouhuaren.setAdapter(adapter_shouhuaren);
		}
	}

	
	//删除送货人
	private void getData_deleteShouHuoRen() {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		// addressId here is the id stored by the last long press.
		params.put("Id",addressId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/VendorWebService.asmx/DeleteDeliveryAddress");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_deletedizhi);
		getDataUtil.getData(queue);
	}
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (entity.what == what_dizhi) {
					// The list is used only when ShowGetDataError.isOK accepts the reply.
					if (ShowGetDataError.isOK(
							ShoppingUserRecipientActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						setAdatper_shouHuoRenList(list);
						
					}
				}else if(entity.what==what_deletedizhi){
					// The delete reply shows Msg without that check, and the list is reloaded
					// whatever the outcome.
					toast.showToast(JsonParseHelper.getAttribute(
							entity.getInfo(), new String[] { "Msg" }));
					getData_ShouHuoRenList();
				}
			} else {
				ShowGetDataError.showNetError(ShoppingUserRecipientActivity.this);
			}
			// Closes the loading toast shown by either request.
			loadingToast.dismiss();
		}
	};
	
	
	public void shouhuarenItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Stored before the dialog so the delete request can read it.
		addressId=data_shouhuaren.get(position).getStringNoNull("id");
		AlertDialog.Builder builder = new  
				AlertDialog.Builder(ShoppingUserRecipientActivity.this); 
		builder.setTitle(R.string.user_like_cancle_delete_address); 
		builder.setMessage(R.string.user_like_confirm_cancle_delete_address); 
		// The positive button carries the cancel label and does nothing; the negative button
		// deletes.
		builder.setPositiveButton("取消",new   
				android.content.DialogInterface.OnClickListener(){ 
			@Override 
			public   void  onClick(DialogInterface arg0, 
					int  arg1) { 
			} 
		});
		builder.setNegativeButton("确认",new   
				android.content.DialogInterface.OnClickListener(){  
			@Override 
			public   void  onClick(DialogInterface arg0, int  arg1) { 
				getData_deleteShouHuoRen();
			} 
		});  
		builder.show();
	}
	@Override
	public void finish() {
		//返回给购物车
		if (adapter_shouhuaren != null) {
			int selectPosition = adapter_shouhuaren.getSelectPosition();
			if (selectPosition != -1) {
				// The starting intent is reused as the result, so its msg1 and msg2 extras are
				// replaced by the chosen row's consignee and phone.
				Intent intent = getIntent();
				intent.putExtra("msg1", data_shouhuaren.get(selectPosition)
						.getStringNoNull("consignee"));
				intent.putExtra("msg2", data_shouhuaren.get(selectPosition)
						.getStringNoNull("phone"));
				intent.putExtra("msg3", data_shouhuaren.get(selectPosition)
						.getStringNoNull("consigneeAddress"));
				intent.putExtra("msg4", data_shouhuaren.get(selectPosition)
						.getStringNoNull("id"));
				setResult(RESULT_OK, intent);
			}
		}
		super.finish();
	}
}
