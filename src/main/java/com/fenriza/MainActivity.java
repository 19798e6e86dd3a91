/*
 * Shows a vendor's order counts for today and opens the order screens from them. onResume, and a
 * timer tick every two minutes, start background posts whose replies come back to the handler and
 * handler2 fields on the main thread; those handlers parse the first "Info" entry and fill the
 * counter views, playing a sound while orders await shipment. A code typed into the search field
 * is checked on the server and then opens a detail screen picked by the code's length. A partial
 * wake lock is held while the screen is off so the timer keeps firing, and is released when the
 * screen comes back on or the activity is destroyed.
 */
package com.fenriza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.welratro.activity.OrderDetailMTActivity;
import com.welratro.activity.ScreenObserver;
import com.welratro.activity.SettledOrder1Activity;
import com.welratro.activity.ShoppingAllOrderListActivity;
import com.welratro.activity.ShoppingOrderDetailActivity;
import com.welratro.activity.UserLoginActivity;
import com.welratro.util.Confing;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends AymActivity {

	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	private final String 					TAG								= getClass().getSimpleName();
	
	@ViewInject(id = R.id.t_o_tv_all_number)
	private TextView						all_number;
	@ViewInject(id = R.id.t_o_tv_allorders_number)
	private TextView						allorders_number;
	@ViewInject(id = R.id.t_o_tv_finish_number)
	private TextView						finish_number;
	@ViewInject(id = R.id.t_o_tv_outtimeorders_number)
	private TextView						outtime_number;

	@ViewInject(id = R.id.tvNotSettledOrdersNumber)
	private TextView						notSettledOrdersNumber;
	@ViewInject(id = R.id.rlNotSettledOrders, click = "notSettledOrderClick")
	private RelativeLayout					notSettledOrders;
	
	
	// 待发货订单列表
	@ViewInject(id = R.id.today_rl_allorder, click = "waitorder")
	private RelativeLayout					today_rl_allorder;
	@ViewInject(id = R.id.today_rl_allorders, click = "allorder")
	private RelativeLayout					rl_allorders;
	@ViewInject(id = R.id.today_rl_finishorder, click = "sendorder")
	private RelativeLayout					today_rl_finishorder;
	@ViewInject(click = "Outtimeorders", id = R.id.today_rl_outtimeorders)
	private RelativeLayout					today_rl_outtimeorders;
	@ViewInject(id = R.id.t_o_et_serchcode)
	private EditText						et_serchcode;
	/**
	 * Overwritten on each successful count refresh with the awaiting-shipment count, or 0 when
	 * that field is missing.
	 */
	private int								num;

	private MainActivity					mContext;

	/**
	 * The click on this button is bound by the annotation to a method named search.
	 */
	@ViewInject(click = "search", id = R.id.btn_back)
	private ImageButton						btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_themain);
		setContext(this);
		mContext=this;
		initActivityTitle(R.string.today_order_title, false,
				R.string.exit, onExit, true);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.index_pro_blue);
		// Screen off takes the wake lock and screen on releases it, so the CPU keeps running for
		// the timer only while the display is dark.
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
		// The guards keep a second Timer or task from being created. A TimerTask can be scheduled
		// only once, so the existing task is reused rather than rescheduled.
		if(timer==null)
		{
			timer=new Timer();
		}
		if (FulstTimer==null)
		{
			FulstTimer=new FulstTimerTask();
		}
		// Both the delay and the period are 120000 ms, so the first tick comes two minutes after
		// creation and then every two minutes until onDestroy cancels the timer.
		if(iscurrentUI)
		timer.schedule(FulstTimer, 1000*60*2, 1000*60*2);

	}
	
	private Timer							timer;// 延时执行器
	FulstTimerTask							FulstTimer						= null;
	private int								mBackKeyPressedTimes			= 0;
	private boolean							iscurrentUI						= true;

	/**
	 * Timer runs tasks on its own thread, so the task only posts a message and the work happens in
	 * handlerqq on the main thread.
	 */
	private class FulstTimerTask extends TimerTask {
		public void run() {
			handlerqq.sendEmptyMessage(0);
		}
	}
	private ScreenObserver mScreenObserver;
	private void doSomethingOnScreenOn(){
		Log.i(TAG, "Screen is on");
		releaseWakeLock(); // we turn on the screen,so release the wakelock
	}

	private void doSomethingOnScreenOff(){
		Log.i(TAG, "Screen is off");
		acquireWakeLock(); //screen off, so we hold the wakelock
	}


	/**
	 * Accepts only codes of length 4, 10 or 12 after trimming. An empty field shows the "code is
	 * null" toast; any other length, for example "12345" with length 5, shows the "code is error"
	 * toast, and neither case sends a request.
	 */
	public void OnConfirm(View view){
		String s=et_serchcode.getText().toString().trim();
		if(TextUtils.isEmpty(s)||!(s.length()==4||s.length()==12||s.length()==10)){
			if(TextUtils.isEmpty(s)){
				toast.showToast(R.string.user_login_codeisnull);
			}else{
				toast.showToast(R.string.user_login_codeiserror);
			}
		}else{
			getData_OrderVerificationCode(s);
		}
	}
	/**
	 * Sends the code and the stored vendor id. On a good reply it stores the first Info entry in
	 * the application, clears the field and routes by length: 4 opens ShoppingOrderDetailActivity,
	 * while 10 and 12 both open OrderDetailMTActivity with msg4 set to "1". Every screen gets the
	 * code as msg2 and true as msg3.
	 */
	private void getData_OrderVerificationCode(final String code){
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrTxt");
		params.put("VerificationCode", code);
		params.put("VendorId", sp.getString("id", ""));//商户id
		GetDataQueue getServicesDataQueue = new GetDataQueue();
		getServicesDataQueue.setActionName("/ShopSupplierService.asmx/OrderVerificationCodeSpeed");
		getServicesDataQueue.setParamsNoJson(params);
		getServicesDataQueue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if ( entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(MainActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap( entity.getInfo(), "Info");
						// A passing check with an empty Info list is still shown as a network
						// error.
						if ( data.size() == 0 )
							ShowGetDataError.showNetError(MainActivity.this);
						else
						{		
							final JsonMap<String, Object> codeInfo=data.get(0);
							getMyApplication().setCodeinfo(codeInfo);
							et_serchcode.setText("");
							int size=code.length();
							if(size==4){
								Intent intent=new Intent(MainActivity.this, ShoppingOrderDetailActivity.class);
								intent.putExtra("msg2", code);
								intent.putExtra("msg3", true);
								startActivity(intent);
							}else if(size==12){
								Intent intent=new Intent(MainActivity.this, OrderDetailMTActivity.class);
								intent.putExtra("msg2", code);
								intent.putExtra("msg3", true);
								intent.putExtra("msg4", "1");
								startActivity(intent);
							}else if(size==10){
								Intent intent=new Intent(MainActivity.this, OrderDetailMTActivity.class);
								intent.putExtra("msg2", code);
								intent.putExtra("msg3", true);
								intent.putExtra("msg4", "1");
								startActivity(intent);
							}
						}
					}
				} else {
					ShowGetDataError.showNetError(MainActivity.this);
				}
				// Runs on every path, failures included, so the loading toast shown before the
				// request is always dismissed.
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(getServicesDataQueue);
	}
	/**
	 * Blanks the user and vendor ids in the application and the "id" in sp_userinfo, then opens
	 * the login screen; this activity itself is not finished here.
	 */
	View.OnClickListener					onExit							= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getMyApplication().setUserId("");
			getMyApplication().setVendorId("");
			SharedPreferences sp = getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
			sp.edit().putString("id", "").commit();
			Intent intent = new Intent(MainActivity.this,
					UserLoginActivity.class);
			startActivity(intent);

		}
	};
	
	/**
	 * Both counters refresh each time the screen comes back to the front. The wake lock taken here
	 * is released next by a screen-on event or by onDestroy.
	 */
	@Override
	protected void onResume() {
		iscurrentUI = true;
		acquireWakeLock();
		getData_ordernumber();
		getData_selttednumber();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Created on the main thread, so it runs there. With an empty vendor id it finishes this
	 * screen and opens login; otherwise it refreshes only the order counts, not the unsettled
	 * count.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerqq = new Handler() {
		public void handleMessage(Message msg) {
			if ("".equals(Confing.getUserVendorId(mContext))) {
        		Intent intent = new Intent(MainActivity.this,
        				UserLoginActivity.class);
        		finish();
        		startActivity(intent);
        	} else {
        		getData_ordernumber();        		
        	}
		};

	};

	/**
	 * The vendor id is sent as the JSON {"VendorId": id} in a single form field,
	 * todayOrderListSum. The post runs on a fresh thread and reports to handler, whose msg.what is
	 * one of the R.id.msg* codes.
	 */
	private void getData_ordernumber() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				final String httpUrl = "http://appservice.example//VendorWebService.asmx/todayOrderNum";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", sp.getString("id", ""));
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("todayOrderListSum", new Gson()
						.toJson(params)));
				Log.e("", "params:" + param);
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();

	}
	/**
	 * Same pattern as getData_ordernumber, but sends the JSON in the StrText field and reports to
	 * handler2.
	 */
	private void getData_selttednumber() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				final String httpUrl = "http://appservice.example//VendorWebService.asmx/IsClearCount";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", sp.getString("id", ""));
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));
				Log.e("", "params:" + param);
				GetData.doPost(handler2, httpUrl, param, 1);
			}
		}).start();

	}
	/**
	 * Maps each outcome code to a toast; only msgResultSuccess touches the counter views, and a
	 * code outside these five is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler	handler	= new Handler()
							{

								@Override
								public void handleMessage(
										android.os.Message msg) {
									switch (msg.what)
									{

									case R.id.msgResultSuccess:
										resultSuccess(msg);
										break;
									case R.id.msgResultFailure:
										toast.showToast(getString(R.string.msg_load_data_failure));
										break;
									case R.id.msgTimeOut:
										toast.showToast(getString(R.string.msg_timeout));
										break;
									case R.id.msgNetNotConnected:
										toast.showToast(getString(R.string.msg_net_not_connected));
										break;
									case R.id.msgServerError:
										toast.showToast(getString(R.string.msg_server_error));
										break;
									}

								}

								// Fills the four counters from the first Info entry, using
								// getStringNoNull so a missing field does not set null text.
								private void resultSuccess(
										android.os.Message msg) {
									String mString = msg.obj.toString();
									if(ShowGetDataError.isOkAndCodeIsNot1(MainActivity.this, mString)){
										List<JsonMap<String, Object>> data = JsonParseHelper
												.getJsonMap_List_JsonMap(
														mString, "Info");

										if (data.size() == 0)
										{
											ShowGetDataError.showNetError(MainActivity.this);
										}
										else
										{
											// success
											JsonMap<String, Object> map = data.get(0);
											all_number.setText(map.getStringNoNull("todayOrderListshippedNum"));//未发货的所有订单数		
											allorders_number.setText(map.getStringNoNull("todayOrderNum"));//所有订单
											outtime_number.setText(map.getStringNoNull("AbnormalOrderNumber"));//异常订单
											finish_number.setText(map.getStringNoNull("todayOrderDistributionNum")); //配送中的订单

											Log.i(TAG,
													"todayOrderNum"
															+map.getStringNoNull("todayOrderNum")
															);
											Log.i(TAG,
													"mp" + mp);
											// While this count stays above 0, the sound plays on
											// every refresh. For example, a value of 3 triggers it
											// on each resume and each two-minute tick.
											if (map.getInt("todayOrderListshippedNum", 0)>0) {
												Log.i(TAG,
														"11111111111111111");
												// The player is created once and reused; it is
												// released only in onDestroy.
												if (mp == null)
													mp = MediaPlayer
															.create(MainActivity.this,
																	R.raw.tishiyin);
												mp.start();
												Log.i(TAG,
														"2222222222222222");
											}
											num = map.getInt("todayOrderListshippedNum", 0);
										}
										Log.i(">>>>>>>>>><<<<<<<<<",
												">>\u3002\u3002\u3002\u3002\u3002\u3002\u3002"
														+ data);
									}
								}

							};

	@SuppressLint("HandlerLeak")
	private Handler	handler2	= new Handler()
							{

								@Override
								public void handleMessage(
										android.os.Message msg) {
									switch (msg.what)
									{

									case R.id.msgResultSuccess:
										resultSuccess(msg);
										break;
									case R.id.msgResultFailure:
										toast.showToast(getString(R.string.msg_load_data_failure));
										break;
									case R.id.msgTimeOut:
										toast.showToast(getString(R.string.msg_timeout));
										break;
									case R.id.msgNetNotConnected:
										toast.showToast(getString(R.string.msg_net_not_connected));
										break;
									case R.id.msgServerError:
										toast.showToast(getString(R.string.msg_server_error));
										break;
									}

								}

								private void resultSuccess(
										android.os.Message msg) {
									String mString = msg.obj.toString();
									if(ShowGetDataError.isOkAndCodeIsNot1(MainActivity.this, mString)){
										List<JsonMap<String, Object>> data = JsonParseHelper
												.getJsonMap_List_JsonMap(
														mString, "Info");

										if (data.size() == 0)
										{
											ShowGetDataError.showNetError(MainActivity.this);
										}
										else
										{
											// success
											JsonMap<String, Object> map = data.get(0);
	
											notSettledOrdersNumber.setText(map.getStringNoNull("NotSettledCount"));//未结算订单数
										}
										Log.i(">>>>>>>>>><<<<<<<<<",
												">>\u3002\u3002\u3002\u3002\u3002\u3002\u3002"
														+ data);
									}
								}

							};

	private MediaPlayer				mp;
	/**
	 * Null whenever no lock is held; acquireWakeLock and releaseWakeLock keep that rule so the two
	 * calls pair up.
	 */
	private PowerManager.WakeLock wakeLock = null;
	public void waitorder(View view) {
		Intent intent = new Intent(MainActivity.this,
				ShoppingAllOrderListActivity.class);
		intent.putExtra("msg1", "0");
		startActivity(intent);

	}

	public void allorder(View view) {
		Intent intent = new Intent(MainActivity.this,
				ShoppingAllOrderListActivity.class);
		intent.putExtra("msg1", "3");
		startActivity(intent);
	}

	public void sendorder(View view) {
		Intent intent = new Intent(MainActivity.this,
				ShoppingAllOrderListActivity.class);
		intent.putExtra("msg1", "1");
		startActivity(intent);
	}
	
	public void notSettledOrderClick(View view) {
		startActivity(new Intent(MainActivity.this, SettledOrder1Activity.class));
	}

	public void Outtimeorders(View view) {
		Intent intent = new Intent(MainActivity.this,
				ShoppingAllOrderListActivity.class);
		intent.putExtra("msg1", "4");
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	/**
	 * Cancelling the timer stops further ticks, so handlerqq gets no new messages after this; the
	 * wake lock, player and screen observer are released here too.
	 */
	@Override
	protected  void onDestroy(){
		if(timer!=null){
			timer.cancel();
		}
		releaseWakeLock();
		if (mp != null) {
			mp.release();
		}
		mScreenObserver.stopScreenStateUpdate();
		super.onDestroy();
	}
	
	/**
	 * Does nothing while a lock is held, so the calls from onResume and from screen-off do not
	 * stack locks. A partial lock keeps the CPU running with the display off.
	 */
	private void acquireWakeLock(){
		if (null == wakeLock){
			PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
			if (null != wakeLock){
				wakeLock.acquire();
			}
		}
	}

	@SuppressLint("Wakelock")
	private void releaseWakeLock(){
		if (null != wakeLock){
			wakeLock.release();
			wakeLock = null;
		}
	}
}
