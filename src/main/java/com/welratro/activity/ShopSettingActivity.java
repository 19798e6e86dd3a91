/*
 * Acts as the shop's settings menu. Each row's click attribute names a handler here that opens one
 * settings screen. The sign-out text is the exception: it closes this screen and exits through
 * MyTabActivity.
 */
package com.welratro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.R;
import com.fenriza.AymActivity;
import com.fenriza.MyTabActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShopSettingActivity extends AymActivity {
	/**
	 * Click names must match these public method names exactly, because ViewInject binds them by
	 * name at runtime.
	 */
	@ViewInject(id = R.id.s_s_a_rl_jibenxinxi, click = "gojibenxinxi")
	private RelativeLayout rl_jibenxinxi;
	@ViewInject(id = R.id.s_s_a_rl_xiugaimima, click = "goxiugaimima")
	private RelativeLayout rl_xiugaimima;
	@ViewInject(id = R.id.s_s_a_rl_jiesuanzhanghu, click = "gojiesuanzhanghu")
	private RelativeLayout rl_jiesuanzhanghu;
	@ViewInject(id = R.id.s_s_a_rl_yingyepeisong, click = "goyingyepeisong")
	private RelativeLayout rl_yingyepeisong;
	@ViewInject(id = R.id.s_s_a_rl_guanlidizhi, click = "goguanlidizhi")
	private RelativeLayout rl_guanlidizhi;
	@ViewInject(id = R.id.s_s_a_rl_shangchuanzhengzhao, click = "goshangchuanzhengzhao")
	private RelativeLayout rl_shangchuanzhengzhao;
	@ViewInject(id = R.id.a_u_i_tv_tuichuzhanghu, click = "gotuichu")
	private TextView tv_tuichuzhanghu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_setting);
		initActivityTitle("店铺设置", true);
	}

	public void gojibenxinxi(View v) {
		startActivity(new Intent(this, UserInfoActivity.class));
	}

	public void goxiugaimima(View v) {
		startActivity(new Intent(this, AlertPasswordActivity.class));
	}

	public void gojiesuanzhanghu(View v) {
		startActivity(new Intent(this, SettlementAccoutActivity.class));
	}

	public void goyingyepeisong(View v) {
		startActivity(new Intent(this, PeiSongActivity.class));
	}

	public void goguanlidizhi(View v) {
		Intent intent = new Intent(this, ShoppingUserRecipientActivity.class);
		// Unlike the other rows, this one passes an int extra, msg2 = 1, to the recipient screen.
		intent.putExtra("msg2", 1);
		startActivity(intent);
	}

	public void goshangchuanzhengzhao(View v) {
		startActivity(new Intent(this, UpLoadLicenseActivity.class));
	}

	public void gotuichu(View v) {
		// This screen finishes first, and then MyTabActivity.goexit is called with 1; what that
		// argument selects is decided there.
		finish();
		MyTabActivity.goexit(1);

	}

}
