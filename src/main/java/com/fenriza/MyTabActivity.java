/*
 * Hosts the main screen as four bottom tabs, each running its own activity, and builds every tab
 * indicator as an icon above a label. Tab ids tab_1 to tab_4 are matched to the indicator layouts
 * by position so that selection can recolor labels. It publishes itself through the static
 * basesuper and through MyApplication.setMain so that logout and cart-badge updates can reach it.
 * finish is overridden to require a second back press within three seconds, with static fields
 * steering logout and full exit.
 */
package com.fenriza;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import aym.view.toast.Toast;

import com.welratro.R;
import com.welratro.activity.MyManageActivity;
import com.welratro.activity.MyOrderActivity;
import com.welratro.activity.MyPurchaseActivity;
import com.welratro.activity.MyShopActivity;
import com.welratro.activity.UserLoginActivity;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class MyTabActivity extends TabActivity implements OnTabChangeListener {
	private final String TAG = getClass().getSimpleName();
	/**
	 * 0 means no pending exit, 1 means a first press was seen within the last three seconds, and 2
	 * means finish normally; see finish.
	 */
	public static int mBackKeyPressedTimes = 0;
	/**
	 * Last created instance; goexit dereferences it, so it must only be called after onCreate has
	 * run.
	 */
	public static MyTabActivity basesuper;
	/**
	 * Set by goexit; while it is 1 and no back press is pending, finish does nothing.
	 */
	private static int _flag = 0;
	private TabHost tabHost;

	/**
	 * Indicator layouts in creation order; index i belongs to tab id tab_(i+1).
	 */
	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	/**
	 * Cart-count badge; flushShoppingCatrProCount does nothing while it is null.
	 */
	private BadgeView bv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The translucent status-bar flag is only applied from KITKAT on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		basesuper = this;
		// Reset so that a new main screen does not keep the logout state left by an earlier
		// goexit.
		_flag = 0;

		tabHost = getTabHost();
		TabSpec tabSpec;
		Intent intent;

		// Tabs must be added in this order: composeLayout appends to layoutList, and onTabChanged
		// maps list index i to tab_(i+1).
		tabSpec = tabHost.newTabSpec("tab_1");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab1),
				R.drawable.main_tab2));
		intent = new Intent(this, MyOrderActivity.class);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tab_2");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab2),
				R.drawable.main_tab3));
		intent = new Intent(this, MyPurchaseActivity.class);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tab_3");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab3),
				R.drawable.main_tab4));
		intent = new Intent(this, MyShopActivity.class);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("tab_4");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab4),
				R.drawable.main_tab1));
		intent = new Intent(this, MyManageActivity.class);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);

		// Registering the listener before selecting index 1 (tab_2) lets onTabChanged recolor the
		// labels for that first selection.
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(1);

		((MyApplication) getApplicationContext()).setMain(this);

		tabHost.getTabWidget();
	}

	/**
	 * Builds a vertical icon-over-label indicator and records it in layoutList. The label must
	 * stay the second child because onTabChanged reads getChildAt(1).
	 */
	public View composeLayout(String text, int iconResourceId) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView iv = new ImageView(this);
		iv.setImageResource(iconResourceId);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 15, 0, 3);
		layout.addView(iv, lp);

		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		// Initial label color: red for the first tab's text and gray otherwise; onTabChanged
		// overwrites both on selection.
		if (getString(R.string.main_tab1).equals(text)) {
			tv.setTextColor(getResources().getColor(R.color.main_tv_botton_red));
		} else {
			tv.setTextColor(getResources().getColor(R.color.main_tv_botton_gray));
		}
		tv.setTextSize(10);
		layout.addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.setBackgroundResource(R.drawable.bottom);

		layoutList.add(layout);

		return layout;
	}

	@Override
	public void onTabChanged(String tabId) {
		int len = layoutList.size();
		for (int i = 0; i < len; i++) {
			if (tabId.equalsIgnoreCase("tab_" + (i + 1))) {
				LinearLayout layout = layoutList.get(i);
				TextView tView = (TextView) layout.getChildAt(1);
				tView.setTextColor(getResources().getColor(R.color.mainblue));

			} else {
				LinearLayout layout = layoutList.get(i);
				TextView tView = (TextView) layout.getChildAt(1);
				tView.setTextColor(getResources().getColor(R.color.main_tv_botton_gray));
			}
		}
	}

	/**
	 * Logs out by storing flag in _flag, blanking the saved id in sp_userinfo, and then finishing
	 * the main screen and opening UserLoginActivity. With flag 1 and no pending back press, the
	 * overridden finish returns early, so the tab screen is not finished.
	 */
	public static void goexit(int flag) {
		_flag = flag;
		// 清除id号
		SharedPreferences sp = basesuper.getSharedPreferences(
				"sp_userinfo", Context.MODE_APPEND);
		sp.edit().putString("id", "").commit();
		Intent intent = new Intent(basesuper, UserLoginActivity.class);
		basesuper.finish();
		basesuper.startActivity(intent);
	}

	@Override
	public void finish() {

		// A first press (counter 0) only shows a toast and opens a three-second window.
		if (mBackKeyPressedTimes == 0) {
			if (_flag == 1) {
				return;
			}
			Toast.makeText(this, R.string.index_exit,
					android.widget.Toast.LENGTH_SHORT).show();
			mBackKeyPressedTimes = 1;
			// A background thread clears the counter after three seconds, so a later press is
			// again treated as the first.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						mBackKeyPressedTimes = 0;
					}
				}
			}.start();
		} else if (mBackKeyPressedTimes == 2) {
			// Counter 2 finishes the activity normally without ending the process.
			super.finish();
		} else {
			// A second press within the window (counter 1) sends the user to the home screen and
			// ends the process.
			Intent activityMain = new Intent(Intent.ACTION_MAIN);
			activityMain.addCategory(Intent.CATEGORY_HOME);
			super.finish();
			startActivity(activityMain);
			System.exit(0);
		}
	}

	/**
	 * 刷新购物车商品数量
	 * 
	 * @param isreflush
	 *            true 需要重新获取个数，false 不需要
	 */
	public void flushShoppingCatrProCount(boolean isreflush) {
		// With isreflush true, the count is recomputed from both carts and cached in
		// MyApplication; otherwise the cached value is shown. A count of zero or less hides the
		// badge.
		if (bv != null) {
			int pCount = 0;
			if (isreflush) {
				pCount = ((MyApplication) getApplicationContext()).getShoppingCatrProCount();
				((MyApplication) getApplicationContext()).setShoppingcartnumber(pCount);
			} else {
				pCount = ((MyApplication) getApplicationContext()).getShoppingcartnumber();
			}
			if (pCount > 0) {
				bv.setText(pCount + "");
				bv.show();
			} else {
				bv.hide();
			}
		}
	}
}
