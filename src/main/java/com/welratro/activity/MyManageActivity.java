/*
 * Personal-centre screen for the logged-in shop: the title shows the stored user name and the
 * header shows the shop name, both read through Confing. Each row opens another screen via
 * afinal's ViewInject click attribute, which names a public method taking a View. A row's click
 * string and its method name must therefore match, or the tap is not wired.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人中心页面
 */

public class MyManageActivity extends AymActivity {

	@ViewInject(id = R.id.m_m_a_tv_shopname)
	private TextView tv_shopname;
	// 设置
	@ViewInject(id = R.id.m_m_a_ll_shezhi, click = "goshezhi")
	private RelativeLayout ll_shezhi;
	// 结算
	@ViewInject(id = R.id.m_m_a_ll_jiesuan, click = "gojiesuan")
	private RelativeLayout ll_jiesuan;
	// 评价
	@ViewInject(id = R.id.m_m_a_ll_pingjia, click = "gopingjia")
	private RelativeLayout ll_pingjia;
	// 报表
	@ViewInject(id = R.id.m_m_a_ll_baobiao, click = "gobaobiao")
	private RelativeLayout ll_baobiao;
	// 意见反馈
	@ViewInject(id = R.id.m_m_a_ll_yijian, click = "goyijian")
	private RelativeLayout ll_yijian;
	// 消息中心
	@ViewInject(id = R.id.m_m_a_ll_xiaoxi, click = "goxiaoxi")
	private RelativeLayout ll_xiaoxi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_mymanage);
		// The user name is read from stored settings each time the screen is created, not passed
		// in.
		initActivityTitle(Confing.getUserName(this));
		tv_shopname.setText(Confing.getShopName(this));
	}

	/**
	 * Bound by the click string "goshezhi"; renaming either side breaks the binding.
	 */
	public void goshezhi(View v) {
		Intent intent = new Intent(this, ShopSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the settlement screen.
	 */
	public void gojiesuan(View v) {
		Intent intent = new Intent(this, SettledOrder1Activity.class);
		startActivity(intent);
	}

	/**
	 * Opens the evaluation screen.
	 */
	public void gopingjia(View v) {
		Intent intent = new Intent(this, ShopEvaluationActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the feedback screen.
	 */
	public void goyijian(View v) {
		Intent intent = new Intent(this, MyOpinionActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the message centre.
	 */
	public void goxiaoxi(View v) {
		Intent intent = new Intent(this, MessageCenterActivity.class);
		startActivity(intent);
	}
}
