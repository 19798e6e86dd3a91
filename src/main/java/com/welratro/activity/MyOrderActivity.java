/*
 * Shows a vendor's order screen: three radio tabs carry today's pending, in-delivery and completed
 * counts, and checking a tab swaps the matching order-list fragment into one container. The counts
 * come from a POST run on a worker thread, whose result reaches the UI-thread `handler`. A Timer
 * re-posts that fetch every two minutes through `handlerqq`, and a positive pending count plays a
 * prompt tone. The bottom button sends the typed code for server verification and opens a detail
 * screen chosen by the code's length. A partial wake lock, taken on resume and on screen-off and
 * dropped on screen-on, and the push alias registration through `mHandler` run alongside.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welratro.R;
import com.welratro.fragment.CompleteFragment;
import com.welratro.fragment.DispatchingFragment;
import com.welratro.fragment.NondeliveryFragment;
import com.welratro.util.Confing;
import com.welratro.util.JPushUtil;
import com.fenriza.MyActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单
 */

public class MyOrderActivity extends MyActivity {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Read and trimmed by OnConfirm, and cleared only after a successful verification, so a
	 * rejected code stays in the field for editing.
	 */
	@ViewInject(id = R.id.m_o_a_et_yanzhengma)
	private EditText et_code;

    /**
     * Looked up with findViewById in onCreate rather than injected, and given `radiogrouplistener`
     * there, so tab changes only swap fragments after onCreate has run.
     */
    private RadioGroup radioGroup;

	/**
	 * The click attribute names OnConfirm by string, so renaming that public method breaks the
	 * button binding.
	 */
	@ViewInject(click = "OnConfirm", id = R.id.m_o_a_btn_commit)
	private Button btn_commit;

	/**
	 * All three tab labels are rewritten as "label(count)" both by resultSuccess and by the
	 * OrderNum listener created in onCreate.
	 */
	@ViewInject(id = R.id.m_o_a_rb_daifahuo)
	private RadioButton rb_daifahuo;

	@ViewInject(id = R.id.m_o_a_rb_peisongzhong)
	private RadioButton rb_peisongzhong;

	@ViewInject(id = R.id.m_o_a_rb_yiwancheng)
	private RadioButton rb_yiwancheng;

	/**
	 * Built in onCreate before setDefaultFragment runs and handed only to NondeliveryFragment
	 * instances, which can call it to refresh the three tab counts.
	 */
	private OrderNumTransferListener OrderNumTransferListener;
	private FragmentManager fm; // fragment总管理器
	private FragmentTransaction transaction; // fragment 开启事务
	
	/**
	 * Created once in onCreate and scheduled once; Java's Timer throws IllegalStateException if
	 * the same TimerTask is scheduled a second time.
	 */
	FulstTimerTask FulstTimer=null;
	/**
	 * Cancelled in onDestroy, which stops further refresh ticks for this activity.
	 */
	private Timer timer;
	private ScreenObserver mScreenObserver;

	/**
	 * Null whenever no lock is held: acquireWakeLock only creates one when null and
	 * releaseWakeLock nulls it, so at most one lock is held at a time.
	 */
	private PowerManager.WakeLock wakeLock = null;//电源锁
	/**
	 * Read only by the gate around timer.schedule in onCreate; onResume also sets it to true.
	 */
	private boolean iscurrentUI = true;//判断 是否是在当前的界面
	private MessageReceiver mMessageReceiver;//极光推送
	private MediaPlayer mp;//播放音乐
	
	/**
	 * 监听Fragment传值的接口
	 */
	public interface OrderNumTransferListener {
		/**
		 * Receives a map carrying the same three count keys that resultSuccess reads from the
		 * server's Info entry.
		 */
		public void OrderNum(JsonMap<String, Object> jsonmap);
	}


    /**
     * Every change builds a new fragment and replaces whatever fills m_o_a_framelayout. Only the
     * pending tab's fragment gets the count listener, and an unmatched id changes nothing. `fm`
     * and `transaction` are simply overwritten on each change.
     */
    RadioGroup.OnCheckedChangeListener radiogrouplistener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.m_o_a_rb_daifahuo:
                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();
                    transaction
                            .replace(
                                    R.id.m_o_a_framelayout,// View代替的id
                                    new NondeliveryFragment()
                                            .newInstance(OrderNumTransferListener))
                            .commit(); // 提交
                    break;
                case R.id.m_o_a_rb_peisongzhong:
                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();
                    transaction
                            .replace(R.id.m_o_a_framelayout,
                                    new DispatchingFragment().newInstance())
                            .commit();
                    break;
                case R.id.m_o_a_rb_yiwancheng:
                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();
                    transaction
                            .replace(R.id.m_o_a_framelayout,
                                    new CompleteFragment().newInstance())
                            .commit();
                    break;
            }
        }
    };


	/***
	 * 处理子线程中的数据
	 */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        // Created on the UI thread, so results posted from the worker thread in
        // getData_ordernumber are handled here, where touching views is allowed. Each failure kind
        // only shows a toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {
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

        // Works only when isOkAndCodeIsNot1 accepts the response, and reads only the first Info
        // entry. For example, Info [{todayOrderListshippedNum:3, todayOrderDistributionNum:1,
        // todayOrderCompleteNum:5}] gives the labels 待发货(3), 配送中(1) and 已完成(5) and starts the
        // tone. An empty Info list shows the network error instead.
        private void resultSuccess(Message msg) {
            String mString = msg.obj.toString();
            if (ShowGetDataError.isOkAndCodeIsNot1(MyOrderActivity.this,
                    mString)) {
                List<JsonMap<String, Object>> list = JsonParseHelper
                        .getJsonMap_List_JsonMap(mString, "Info");
                if (list.size() == 0) {
                    // 网络或是服务器错误
                    ShowGetDataError.showNetError(MyOrderActivity.this);
                } else {
                    JsonMap<String, Object> info = list.get(0);
					rb_daifahuo.setText("待发货("
							+ info.getStringNoNull("todayOrderListshippedNum")
							+ ")");
					rb_peisongzhong
							.setText("配送中("
									+ info.getStringNoNull("todayOrderDistributionNum")
									+ ")");
					rb_yiwancheng
							.setText("已完成("
									+ info.getStringNoNull("todayOrderCompleteNum")
									+ ")");

					Log.i(TAG, "todayOrderNum"
							+ info.getStringNoNull("todayOrderNum"));
					Log.i(TAG, "mp" + mp);
					// A missing or non-positive pending count plays no sound. Any positive count
					// plays the prompt tone on each refresh, which happens every 2 minutes while
					// it stays positive. One player serves every refresh and is released in onDestroy.
					if (info.getInt("todayOrderListshippedNum", 0) > 0) {

						Log.i(TAG, "11111111111111111");

						if (mp == null)
							mp = MediaPlayer.create(MyOrderActivity.this, R.raw.tishiyin);
						mp.start();
						Log.i(TAG, "2222222222222222");
					}
				}
                Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + list);
            }
        };
    };



	/**
	 * The order of steps matters: the count listener must exist before setDefaultFragment passes
	 * it on, and the timer's first tick only comes after its delay, so the direct
	 * getData_ordernumber call fills the counts at start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_myorder);
		radioGroup=(RadioGroup)findViewById(R.id.m_o_a_rg);
		radioGroup.setOnCheckedChangeListener(radiogrouplistener);
		registerMessageReceiver();//极光推送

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

		if (timer == null) {
			timer = new Timer();
		}
		if (FulstTimer == null) {
			FulstTimer = new FulstTimerTask();
		}
		// 设定定时器
		if (iscurrentUI){
			// 120000 ms is 2 minutes, used both as the first delay and as the period, so ticks
			// fall at 2, 4, 6… minutes after creation.
			timer.schedule(FulstTimer, 120000L,
					120000L);
		}

		// Each tab label shows the matching count as a string, so a missing key still yields a
		// label in the form "待发货()".
		OrderNumTransferListener = new OrderNumTransferListener() {
			@Override
			public void OrderNum(JsonMap<String, Object> jsonmap) {
				rb_daifahuo.setText("待发货(" + jsonmap.getStringNoNull("todayOrderListshippedNum") + ")");
				rb_peisongzhong.setText("配送中(" + jsonmap.getStringNoNull("todayOrderDistributionNum") + ")");
				rb_yiwancheng.setText("已完成("+ jsonmap.getStringNoNull("todayOrderCompleteNum") + ")");
			}
		}; 
		


		// An empty vendor id skips alias registration. Sending through mHandler puts the first
		// attempt and the 60 s timeout retries on the same path.
		if(!Confing.getUserVendorId(this).equals("")){
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,Confing.getUserVendorId(this)));
			Log.i(TAG,"推送别名"+Confing.getUserVendorId(this));
		}
		
		getData_ordernumber();
		setDefaultFragment(); // 设置默认的Fragment
	}
	
	/**
	 * Re-taking the wake lock here does nothing if one is already held, because acquireWakeLock
	 * checks for null first.
	 */
	@Override
	protected void onResume() {
		iscurrentUI = true;
		acquireWakeLock();
		JPushInterface.onResume(this);
		super.onResume();
	}

	
	/***
	 * 定时刷新
	 */
	@SuppressLint("HandlerLeak") private Handler handlerqq = new Handler() {

		// Timer ticks arrive here on the UI thread. If the stored vendor id is empty, the activity
		// finishes and opens the login screen; otherwise the counts are fetched again.
		@Override
		public void handleMessage(Message msg) {

			if ("".equals(Confing.getUserVendorId(MyOrderActivity.this))) {
				Intent intent = new Intent(MyOrderActivity.this,
						UserLoginActivity.class);
				finish();
				startActivity(intent);
			} else {
				getData_ordernumber();
			}
		}
	};

	
	@Override
	protected void onPause() {
		// 极光推送
		super.onPause();
		JPushInterface.onPause(this);

	}


	/**
	 * 等待发货FRAGMENT
	 */
	private void setDefaultFragment() {
		fm = getFragmentManager(); // fragment总管理器
		transaction = fm.beginTransaction(); // 开启事务
		transaction
				.replace(
						R.id.m_o_a_framelayout,// View代替的id
						new NondeliveryFragment()
								.newInstance(OrderNumTransferListener)).commit(); // 提交
	}

	/**
	 * If the account status is "1", a dialog opens whose 确定 button leads to the shop application
	 * screen. Otherwise only codes of length 4, 10, 11 or 12 are sent: "1234" is sent, "" shows
	 * the empty-code toast and "12345" shows the length hint.
	 */
	public void OnConfirm(View v) {
		// 判断是否是在线预订订单还是快速购买订单
		String code = et_code.getText().toString().trim();

		if (Confing.getAccountStatus(this).equals("1")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("你的店铺尚未通过审核，是否提交反馈？");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(MyOrderActivity.this,ShopApplicationActivity.class));
				}
			});
			builder.show();

        } else if ((!TextUtils.isEmpty(code) && (code.length() == 4
                || code.length() == 12)) || code.length() == 10 || code.length() == 11) {
			getData_OrderVerificationCode(code);
        } else if (TextUtils.isEmpty(code)) {
            toast.showToast(R.string.user_login_codeisnull);
        } else {
			toast.showToast("请输入4位验证码或其他兑换码！");
        }
	}

	/**
	 * The loading toast shown here is dismissed at the end of the callback on both the ok and
	 * failure branches. On success the first Info map is stored on the application object before
	 * the detail screen is opened.
	 */
	private void getData_OrderVerificationCode(final String code) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrTxt");
		params.put("VerificationCode", code);
		params.put("VendorId", Confing.getUserVendorId(MyOrderActivity.this));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShopSupplierService.asmx/OrderVerificationCodeSpeed");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(
							MyOrderActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						if (list.size() == 0) {
							// 网络或是服务器错误
							ShowGetDataError
									.showNetError(MyOrderActivity.this);
						} else {
							JsonMap<String, Object> info = list.get(0);
							getMyApplication().setCodeinfo(info);

							et_code.setText("");
							// The length picks the target: 4 opens ShoppingOrderDetailActivity; 10
							// and 12 open OrderDetailMTActivity with msg4 "1"; 11 opens it with
							// msg4 "2".
							if (code.length() == 4) {
								Intent intent = new Intent(
										MyOrderActivity.this,
										ShoppingOrderDetailActivity.class);
								intent.putExtra("msg2", code);
								intent.putExtra("msg3", true);
								intent.putExtra("msg4", "1");
								startActivity(intent);
							} else if (code.length() == 12) {
								Intent intent = new Intent(
										MyOrderActivity.this,
										OrderDetailMTActivity.class);
								intent.putExtra("msg2", code);
								intent.putExtra("msg3", true);
								intent.putExtra("msg4", "1");
								startActivity(intent);
							} else if (code.length() == 10) {
								Intent intent = new Intent(
										MyOrderActivity.this,
										OrderDetailMTActivity.class);
								intent.putExtra("msg2", code);
								intent.putExtra("msg3", true);
								intent.putExtra("msg4", "1");
								startActivity(intent);
							} else if (code.length() == 11) {
								Intent intent = new Intent(
										MyOrderActivity.this,
										OrderDetailMTActivity.class);
								intent.putExtra("msg2", code);
								intent.putExtra("msg3", true);
								intent.putExtra("msg4", "2");
								startActivity(intent);
							}
						}
					}
				} else {
					ShowGetDataError.showNetError(MyOrderActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}


    /**
     * Each call, at start or on a timer tick, starts a new thread. The vendor id goes as the JSON
     * {"VendorId": id} in the form field todayOrderListSum, and the reply reaches `handler`.
     */
    private void getData_ordernumber() {
        new Thread(new Runnable() {
            public void run() {
                String httpUrl = "http://appservice.example//VendorWebService.asmx/todayOrderNum";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("VendorId", Confing.getUserVendorId(MyOrderActivity.this));
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("todayOrderListSum", new Gson()
                        .toJson(params)));
                Log.e("", "params:" + param);
                GetData.doPost(handler, httpUrl, param, 1);
            }
        }).start();
    }


	 /**
	  * Screen-on releases the lock and screen-off takes it again, so the partial lock is held
	  * while the screen is off and the CPU can keep running the timer.
	  */
	 private void doSomethingOnScreenOn(){
		 Log.i(TAG, "Screen is on");
		 releaseWakeLock();
	     }
	     
	     private void doSomethingOnScreenOff(){
	         Log.i(TAG, "Screen is off");
	   	     acquireWakeLock();
	     }
	     
	     /**
	      * The partial lock keeps the CPU running without keeping the screen on. Because of the
	      * null check, repeated calls from onResume and screen-off never stack acquisitions.
	      */
	     private void acquireWakeLock()
	     {
	     	if (null == wakeLock)
	     	{
	             PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
	             wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "PostLocationService");
	     		if (null != wakeLock)
	     		{
	     			wakeLock.acquire();
	     		}
	     	}
	     }

	     /**
	      * Nulling the field after release lets the next acquireWakeLock create and acquire a new
	      * lock.
	      */
	     private void releaseWakeLock()
	     {
	     	if (null != wakeLock)
	     	{
	     		wakeLock.release();
	     		wakeLock = null;
	     	}
	     }

	/**
	 * Undoes in turn what onCreate and the lifecycle set up: the timer, the wake lock, the tone
	 * player, the screen listener and the broadcast receiver registered in onCreate.
	 */
	@Override 
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		releaseWakeLock();
		if (mp != null) {
			mp.release();
		}
		mScreenObserver.stopScreenStateUpdate();
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	 
	 
	// 定时器
	private class FulstTimerTask extends TimerTask {

		/**
		 * Runs on the Timer's own thread, so it only posts message 0 to handlerqq and leaves the
		 * UI work and activity switch to the UI thread.
		 */
		@Override
		public void run() {
			handlerqq.sendEmptyMessage(0);
		}
	}
	

	/**
	 * The receiver is registered only for this action, and the KEY_ constants name the extras it
	 * reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.welratro.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	
	/**
	 * Code 0 is logged as success. For 6002 the same alias is posted again after 60 000 ms, but
	 * only when JPushUtil reports a connection, so the retry repeats until another code comes
	 * back. Any other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (JPushUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	/**
	 * Set apart from MSG_SET_TAGS (1002) so that mHandler can tell the alias and tag requests
	 * apart.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Follows the alias callback but re-posts the tag set under MSG_SET_TAGS, and shows a toast
	 * for every result.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (JPushUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

			JPushUtil.showToast(logs, getApplicationContext());
		}

	};

	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Created on the UI thread. Alias requests pass null tags and tag requests pass a null alias,
	 * each with its own callback, so a retry returns to the branch it came from.
	 */
	@SuppressLint("HandlerLeak") private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Called from onCreate and paired with unregisterReceiver in onDestroy; the filter gets the
	 * highest priority that IntentFilter defines.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Acts only on intents whose action is MESSAGE_RECEIVED_ACTION, reading their message and
	 * extras strings.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!JPushUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}

			}
		}
	}
}
