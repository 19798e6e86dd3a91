/*
 * Resets a forgotten password in three server steps: request an SMS code for a phone, check that
 * phone and code together, then send a new password. A radio group switches between two panels,
 * phone and code (s_linerlayout) or new password (s_linerlayout1). A successful code check selects
 * the second radio button, and its listener swaps the panels. All three requests share one
 * callback and are told apart by their what codes. A successful code request starts a Timer that
 * posts to handler once a second, counting 120 seconds down on the send button. The phone typed on
 * the first panel is reused when the new password is sent.
 */
package com.welratro.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import com.welratro.R;
import com.fenriza.AymActivity;
import com.galtatec.util.getdata.GetDataQueue;
import com.galtatec.util.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

/***
 * 用户忘记密码界面
 */
public class UserForgetPwdActivity extends AymActivity {

	/**
	 * The first panel holds the phone and verification code fields.
	 */
	@ViewInject(id = R.id.the_forget_ll11)
	private LinearLayout s_linerlayout;
	/**
	 * The second panel holds the new and confirm password fields.
	 */
	@ViewInject(id = R.id.the_forget_ll12)
	private LinearLayout s_linerlayout1;

	/** 点击发送验证码 */
	@ViewInject(id = R.id.the_forget_codebuttons, click = "sendYanZheng")
	private Button so_ib_sendyanzheng;
	/** 电话文本编辑框 */
	@ViewInject(id = R.id.the_forget_telephone)
	private EditText so_et_uphone;
	/** 点击下一步 */
	@ViewInject(id = R.id.the_forget_SubmitData, click = "nextStep")
	private Button so_bt_nextstep;
	/** 验证码文本编辑框 */
	@ViewInject(id = R.id.the_forget_verificationcode2)
	private EditText so_et_uyanzheng;

	/** 新的密码文本编辑框 */
	@ViewInject(id = R.id.the_forget_password)
	private EditText st_et_newpwd;
	/** 确认密码文本编辑框 */
	@ViewInject(id = R.id.the_forget_confirmpassword)
	private EditText st_et_renpwd;
	/** 点击确认按键 */
	@ViewInject(id = R.id.the_forget_SubmitData1, click = "commitForgetPwd")
	private Button st_bt_config;

	/*** 验证码 */
	private String yanzhenma;
	@ViewInject(id = R.id.the_forgetpassword_rg)
	private RadioGroup user_rg_rg;
	@ViewInject(id = R.id.the_forgetpassword_comfirm)
	private RadioButton user_rb_mobile;
	@ViewInject(id = R.id.the_forgetpassword_dentity)
	private RadioButton user_rb_dentity;

	/**
	 * Set to null when a countdown ends and recreated on the next successful code request, because
	 * a cancelled Timer cannot be scheduled again.
	 */
	private Timer timer;
	/**
	 * Seconds left before the send button can be used again, reset to 120 on each successful code
	 * request.
	 */
	private int yanzhenmakeyongmiao = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_password);

		initActivityTitle(R.string.u_f_p_title, true);
		s_linerlayout.setVisibility(View.VISIBLE);
		s_linerlayout1.setVisibility(View.GONE);
		timer = new Timer();
		// The listener is attached before setChecked, so checking the phone button runs it and
		// sets the colors and background, as long as that button was not already checked.
		user_rg_rg.setOnCheckedChangeListener(listener);
		so_ib_sendyanzheng.setEnabled(true);
		user_rb_mobile.setChecked(true);
	}

	/***
	 * 点击发送验证码，发送验证码，进行验证码倒计时
	 * 
	 * @param v
	 */
	public void sendYanZheng(View v) {
		// While a countdown runs the button is disabled, so this handler is not reached until the
		// countdown ends.
		if (TextUtils.isEmpty(so_et_uphone.getText().toString())
				|| TextUtils.isEmpty(so_et_uphone.getText().toString())) {
			toast.showToast(R.string.u_f_p_alerm_infonull);
		} else {
			getData_sendMsg(so_et_uphone.getText().toString());
		}
	}

	/***
	 * 点击下一步，进入重置密码界面
	 * 
	 * @param v
	 */
	public void nextStep(View v) {
		// The phone is checked before the code, so an empty phone is reported first even when both
		// fields are empty.
		if (TextUtils.isEmpty(so_et_uphone.getText().toString())) {
			toast.showToast(R.string.u_f_p_alerm_infonull);
		} else if (TextUtils.isEmpty(so_et_uyanzheng.getText().toString())) {
			toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
		} else {
			getData_yanZhengCode(so_et_uphone.getText().toString(),
					so_et_uyanzheng.getText().toString());
		}
	}

	/***
	 * 点击提交修改密码，
	 * 
	 * @param v
	 */
	public void commitForgetPwd(View v) {
		// Only the password fields are checked here; the phone comes from the first panel's field,
		// which keeps its text while hidden.
		if (TextUtils.isEmpty(st_et_newpwd.getText().toString())
				|| TextUtils.isEmpty(st_et_renpwd.getText().toString())) {
			toast.showToast("密码输入不能为空");
		} else if (!st_et_newpwd.getText().toString()
				.equals(st_et_renpwd.getText().toString())) {
			toast.showToast("确认密码与新密码不一致");
		} else {
			// The phone is sent as the account name for the reset.
			getData_fogetUserPwd(so_et_uphone.getText().toString(), st_et_newpwd
					.getText().toString());
		}
	}

	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			// The phone tab shows the first panel; the background drawable is swapped to mark
			// which tab is selected.
			case R.id.the_forgetpassword_comfirm:
				s_linerlayout.setVisibility(View.VISIBLE);
				s_linerlayout1.setVisibility(View.GONE);
				user_rb_mobile.setTextColor(Color.BLACK);
				user_rb_dentity.setTextColor(R.color.textcolorgray2);
				user_rg_rg
						.setBackgroundResource(R.drawable.forgetpassword_b1);

				break;
			// The password tab is also selected in code after a successful code check, which moves
			// the user to the second panel.
			case R.id.the_forgetpassword_dentity:
				s_linerlayout.setVisibility(View.GONE);
				s_linerlayout1.setVisibility(View.VISIBLE);
				user_rb_mobile.setTextColor(R.color.textcolorgray2);
				user_rb_dentity.setTextColor(Color.BLACK);
				user_rg_rg
						.setBackgroundResource(R.drawable.forgetpassword_b2);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Code 1 is used only for handler messages, while codes 2 to 4 tag the three requests so the
	 * shared callback can tell them apart.
	 */
	private final int what_flushTime = 1;
	private final int what_sendMsg = 2;
	private final int what_yanZhengCode = 3;
	private final int what_fogetUserPwd = 4;

	/***
	 * 获取验证码，服务器请求返回验证码
	 * 
	 * @param phone
	 */
	private void getData_sendMsg(String phone) {
		// The loading toast is shown before each request and dismissed at the end of the shared
		// callback on every path.
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "StrText");
		/**
		 * 传送的电话号码
		 */
		map.put("phone", phone);
		// The same phone is sent under both keys.
		map.put("userName", phone);
		GetDataQueue q = new GetDataQueue();
		q.setActionName("/VendorWebService.asmx/SMsgUpdVendorLogPas");
		q.setCallBack(callBack);
		q.setParamsNoJson(map);
		q.setWhat(what_sendMsg);
		getDataUtil.getData(q);
	}

	/***
	 * 验证验证码，服务器请求返回Json
	 * 
	 * @param phone
	 * @param yanzhengCode
	 */
	private void getData_yanZhengCode(String phone, String yanzhengCode) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "StrText");
		/***电话号码*/
		map.put("UserName", phone);
		map.put("Phone", phone);
		/**
		 * 验证码
		 */
		map.put("Code", yanzhengCode);
		GetDataQueue q = new GetDataQueue();
		q.setActionName("/VendorWebService.asmx/CheckPhoneAndCode");
		q.setCallBack(callBack);
		q.setParamsNoJson(map);
		q.setWhat(what_yanZhengCode);
		getDataUtil.getData(q);
	}

	/***
	 * 修改用户的密码
	 * 
	 * @param phone
	 * @param newPwd
	 */
	private void getData_fogetUserPwd(String phone, String newPwd) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "UpdVendor");
		map.put("UserAccount", phone);
		map.put("RDPassword", newPwd);
		GetDataQueue q = new GetDataQueue();
		q.setActionName("/VendorWebService.asmx/UpdPasswored");
		q.setCallBack(callBack);
		q.setParamsNoJson(map);
		q.setWhat(what_fogetUserPwd);
		getDataUtil.getData(q);
	}

	GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A failed transport shows the network error instead of inspecting the reply.
			if (entity.isOk()) {
				// When this check returns false, the server's Msg is shown for the code check and
				// password reset; a failed code request shows nothing more here.
				if (!ShowGetDataError.isOkAndCodeIsNot1(UserForgetPwdActivity.this,
						entity.getInfo())) {
					if (what_yanZhengCode == entity.what) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
					} else if (entity.what == what_fogetUserPwd) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
					}
				} else if (entity.what == what_fogetUserPwd) {
					// 修改密码成功
					finish();
				} else if (entity.what == what_sendMsg) {
					// 请求验证码成功，开启倒数
					if(timer ==null){
						// A timer may be null here because the handler nulls it when a countdown
						// finishes.
						timer = new Timer();
					}
					// The first tick comes after one second, then one every second. For example,
					// the button shows "120s" and the first tick lowers it to 119.
					timer.schedule(new FulshTime(), 1000, 1000);
					yanzhenmakeyongmiao = 120;
					so_ib_sendyanzheng.setText(yanzhenmakeyongmiao + "s");
					so_ib_sendyanzheng.setEnabled(false);
				} else if (entity.what == what_yanZhengCode) {
					// 验证码验证成功
					user_rb_dentity.setChecked(true);
				}
			} else {
				ShowGetDataError.showNetError(UserForgetPwdActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	/**
	 * Runs on the Timer's background thread, so it only posts a message and leaves every UI change
	 * to handler.
	 */
	private class FulshTime extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(what_flushTime);
		}
	}

	/** 更新计时器 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After the 120th tick the count reaches 0, so the button is re-enabled with its send
			// label and the timer is cancelled and dropped.
			yanzhenmakeyongmiao--;
			if (yanzhenmakeyongmiao <= 0) {
				so_ib_sendyanzheng.setText("发送");
				so_ib_sendyanzheng.setEnabled(true);
				timer.cancel();
				timer = null;
			} else {
				so_ib_sendyanzheng.setText(yanzhenmakeyongmiao + "s");
			}
		}
	};
}
