/*
 * Shows settlement orders in three status tabs and keeps each tab's label updated with its order
 * count. Changing the radio selection swaps a SettledOrderFragment into the frame for that status.
 * The counts are fetched on a thread on every resume and whenever the first tab's fragment calls
 * back through SettledOrderNumListener. handler applies the reply to the three button labels.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.welratro.R;
import com.welratro.fragment.SettledOrderFragment;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetData;
import com.galtatec.util.getdata.ShowGetDataError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 结算
 * 
 * @Description: 结算状态
 * 
 */
public class SettledOrder1Activity extends AymActivity {
	/**
	 * The click attribute names back(View) below as this view's click handler.
	 */
	@ViewInject(click = "back", id = R.id.s_o_a_iv_back)
	private ImageView iv_back;
	private FragmentManager fm;
	private RadioGroup radioGroup;
	/**
	 * Used by setDefaultFragment during onCreate, so it must already be bound by then.
	 */
	@ViewInject(id = R.id.s_o_a_rb_daijiesuan)
	private RadioButton rb_daijiesuan;
	@ViewInject(id = R.id.s_o_a_rb_jiesuanzhong)
	private RadioButton rb_jiesuanzhong;
	@ViewInject(id = R.id.s_o_a_rb_yijiesuan)
	private RadioButton rb_yijiesuan;
	private Bundle bundle;
	private FragmentTransaction transaction;
	private SettledOrderNumListener settledOrderNumListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settedorder1);
		initActivityTitle(false);

		radioGroup = (RadioGroup) findViewById(R.id.s_o_a_rg);
		radioGroup.setOnCheckedChangeListener(radiogrouplistener);
		// Created before setDefaultFragment, because that call passes it into the first tab's
		// fragment. The callback simply re-runs the count request.
		settledOrderNumListener = new SettledOrder1Activity.SettledOrderNumListener() {

			@Override
			public void getOrder() {
				getData_ordernumber();
			}
		};
		setDefaultFragment();
	}
	@Override
	protected void onResume() {
		super.onResume();
		getData_ordernumber();
		
	}
	/**
	 * Builds a new fragment on every selection change. Only status "1" is created through Instance
	 * with the listener. Statuses "2" and "3" get a fragment whose arguments carry the status,
	 * with no listener.
	 */
	RadioGroup.OnCheckedChangeListener radiogrouplistener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			fm = getFragmentManager();
			transaction = fm.beginTransaction();
			bundle = new Bundle();
			SettledOrderFragment settledorder = new SettledOrderFragment();
			switch (checkedId) {
			case R.id.s_o_a_rb_daijiesuan:
				bundle.putString("status", "1");
				settledorder.setArguments(bundle);
				transaction.replace(R.id.s_o_a_framelayout, SettledOrderFragment
						.Instance(settledOrderNumListener, "1")).commit();
				break;
			case R.id.s_o_a_rb_jiesuanzhong:
				bundle.putString("status", "2");
				settledorder.setArguments(bundle);
				transaction.replace(R.id.s_o_a_framelayout, settledorder)
						.commit();
				break;
			case R.id.s_o_a_rb_yijiesuan:
				bundle.putString("status", "3");
				settledorder.setArguments(bundle);
				transaction.replace(R.id.s_o_a_framelayout, settledorder)
						.commit();
				break;
			}

		}
	};

	/**
	 * Fills the frame only when the first tab starts out checked. Otherwise the frame stays empty
	 * until a selection change.
	 */
	private void setDefaultFragment() {
		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		SettledOrderFragment settledorder = new SettledOrderFragment();
		bundle = new Bundle();
		if (rb_daijiesuan.isChecked()) {
			transaction.replace(R.id.s_o_a_framelayout, SettledOrderFragment
					.Instance(settledOrderNumListener, "1")).commit();

		}

	}

	public void back(View v) {
		finish();
	}

	/**
	 * VendorId comes from the stored "id" preference, defaulting to an empty string. The reply
	 * reaches the UI thread through handler.
	 */
	private void getData_ordernumber() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String httpUrl = "http://appservice.example//VendorWebService.asmx/IsClearCount";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VendorId", sp.getString("id", ""));
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("StrText", new Gson()
						.toJson(params)));
				GetData.doPost(handler, httpUrl, param, 1);
				Log.e("", "params:" + param);
			}
		}).start();

	}

	/**
	 * Failure kinds show a toast and leave the tab labels as they were.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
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

	};

	/**
	 * Replies rejected by isOkAndCodeIsNot1 are ignored, and an empty Info list is reported as a
	 * network error. Example: NotSettledCount 3 sets the first label to "待结算(3)".
	 */
	private void resultSuccess(Message msg) {
		String mString = msg.obj.toString();

		if (ShowGetDataError.isOkAndCodeIsNot1(SettledOrder1Activity.this,
				mString)) {
			List<JsonMap<String, Object>> list = JsonParseHelper
					.getJsonMap_List_JsonMap(mString, "Info");
			if (list.size() == 0) {
				ShowGetDataError.showNetError(SettledOrder1Activity.this);
			} else {
				JsonMap<String, Object> data = list.get(0);
				rb_daijiesuan.setText("待结算("
						+ data.getStringNoNull("NotSettledCount") + ")");
				rb_jiesuanzhong.setText("结算中("
						+ data.getStringNoNull("SettlingCount") + ")");
				rb_yijiesuan.setText("已结算("
						+ data.getStringNoNull("SettledCount") + ")");
			}
			Log.i(">>>>>>>>>><<<<<<<<<", ">>。。。。。。。" + list);
		}

	}
	/**
	 * Lets a fragment ask this activity to refresh the tab counts.
	 */
	public interface SettledOrderNumListener {
		void getOrder();

	}
}
