/*
 * Menu of six tappable rows. Each row is bound through the ViewInject click attribute to a go
 * method of the same name, which starts another screen. Only the first row checks anything:
 * account status "1" shows a dialog offering to open ShopApplicationActivity, and any other status
 * opens SearchActivity. goshangpinguanli and gotupianjiucuo both open ShopManageActivity.
 */
package com.welratro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welratro.R;
import com.welratro.util.Confing;
import com.fenriza.AymActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyShopActivity extends AymActivity {
	// 店铺app的横列表的点击事件
	@ViewInject(click = "goxinpinshangjia", id = R.id.m_s_a_ll_xinpinshangjia)
	private RelativeLayout ll_xinpinshangjia;

	/**
	 * Each click attribute must match a public method taking a View below, because the binding is
	 * made by name.
	 */
	@ViewInject(click = "goshangpinguanli", id = R.id.m_s_a_ll_shangpinguanli)
	private RelativeLayout ll_shangpinguanli;

	@ViewInject(click = "gotuijianshangpin", id = R.id.m_s_a_ll_tuijianshangpin)
	private RelativeLayout ll_tuijianshangpin;

	@ViewInject(click = "goduihuanshangpin", id = R.id.m_s_a_ll_duihuanshangpin)
	private RelativeLayout ll_duihuanshangpin;

	@ViewInject(click = "goyichangshoujia", id = R.id.m_s_a_ll_yichangshoujia)
	private RelativeLayout ll_yichangshoujia;

	@ViewInject(click = "gotupianjiucuo", id = R.id.m_s_a_ll_tupianjiucuo)
	private RelativeLayout ll_tuipianjiucuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop);
		initActivityTitle(R.string.myshop_title);
	}

	/**
	 * 点击事件
	 */
	// 新品上架点击事件
	public void goxinpinshangjia(View v) {
		// Status is compared as the string "1"; any other value lets the user go straight to
		// SearchActivity.
		if (Confing.getAccountStatus(this).equals("1")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("你的店铺尚未通过审核，是否提交反馈？");
			// The positive slot carries the 取消 label and does nothing beyond the dialog's default
			// dismissal. The negative slot carries 确定 and is the one that opens
			// ShopApplicationActivity.
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(MyShopActivity.this,
											ShopApplicationActivity.class));
						}
					});
			builder.show();
		} else {
			startActivity(new Intent(this, SearchActivity.class));
		}
	}

	public void goshangpinguanli(View v) {
		startActivity(new Intent(this, ShopManageActivity.class));
	}

	public void gotuijianshangpin(View v) {
		startActivity(new Intent(this, RecommendProductActivity.class));
	}

	public void goduihuanshangpin(View v) {
		startActivity(new Intent(this, ExchangeProductActivity.class));
	}

	public void goyichangshoujia(View v) {
		startActivity(new Intent(this, AbnormalPriceActivity.class));
	}

	// 图片纠错：在商品管理中选商品，点“纠错”上传图片
	public void gotupianjiucuo(View v) {
		startActivity(new Intent(this, ShopManageActivity.class));
	}

}
