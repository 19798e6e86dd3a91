/*
 * A menu screen with five rows. The ViewInject click attribute binds each row to the public method
 * of the same name, and each method starts one target activity without extras. Nothing is loaded
 * and no result is returned.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welratro.R;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 消息中心
 * 
 */
public class MessageCenterActivity extends AymActivity {

	/**
	 * The click value names the method invoked on tap, so it must match the method name below;
	 * renaming one without the other breaks that row.
	 */
	@ViewInject(id = R.id.m_c_a_rl_pingtaixiaoxi, click = "xiaoxi")
	private RelativeLayout rl_xiaoxi;
	
	@ViewInject(id = R.id.m_c_a_rl_changjianwenti, click = "wenti")
	private RelativeLayout rl_wenti;
	
	@ViewInject(id = R.id.m_c_a_rl_gongnengjieshao, click = "jieshao")
	private RelativeLayout rl_jieshao;
	
	@ViewInject(id = R.id.m_c_a_rl_tuijianhaoyou, click = "tuijian")
	private RelativeLayout rl_tuijian;
	
	@ViewInject(id = R.id.m_c_a_rl_guanyuwomen, click = "about")
	private RelativeLayout rl_aboutus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		initActivityTitle("消息中心", true);
	}

	/**
	 * 我的消息
	 * 
	 * @param v
	 */
	public void xiaoxi(View v) {
		// Each handler opens a new screen on top of this one, leaving the menu in the back stack.
		startActivity(new Intent(this, MyMessageCenterActivity.class));

	}
	/**
	 *常见问题
	 * 
	 * @param v
	 */
	public void wenti(View v) {
		startActivity(new Intent(this, CommonProblemActivity.class));

	}
	/**
	 * 功能介绍
	 * 
	 * @param v
	 */
	public void jieshao(View v) {
		startActivity(new Intent(this, FunctionIntroductionActivity.class));

	}
	/**
	 * 推荐好友
	 * 
	 * @param v
	 */
	public void tuijian(View v) {
		startActivity(new Intent(this, TuiJianActivity.class));

	}
	
	/**
	 * 关于我们
	 * 
	 * @param v
	 */
	public void about(View v) {
		startActivity(new Intent(this, AboutUsActivity.class));

	}
}
