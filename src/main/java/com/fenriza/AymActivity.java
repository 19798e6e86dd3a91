/*
 * Adds a shared title bar to activities whose layout contains tv_title, btn_back and bt_fun.
 * initActivityTitle stores the settings and showTitle applies them, either at once when the
 * window's decor view already exists or later inside setContentView. Callers may therefore set the
 * title before or after the layout. onCreate also opens the user-info SharedPreferences for
 * subclasses.
 */
package com.fenriza;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welratro.R;
import com.welratro.util.Confing;

/**
 * 带标题栏（layout_title：btn_back、tv_title、bt_fun）的Activity
 */
public class AymActivity extends MyActivity {

	/** 用户信息 sp_userinfo */
	protected SharedPreferences			sp;

	/** 标题栏右侧功能按钮 */
	protected Button					bt_fun;

	private Context						context;

	/** 标题参数：setContentView之前设置的，在setContentView时生效 */
	private boolean						hasTitle;
	private String						title;
	private boolean						showBack;
	private int							funTextRes;
	private View.OnClickListener		funListener;
	private boolean						showFun;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// sp stays null until this runs, so subclasses must call super.onCreate before reading it.
		sp = getSharedPreferences(Confing.SP_SaveUserInfo, Context.MODE_PRIVATE);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		// Applies title settings recorded before the layout existed; without this, a title set
		// before setContentView would never appear.
		if (hasTitle)
			showTitle();
	}

	protected void setContext(Context context)
	{
		this.context = context;
	}

	protected void initActivityTitle(int titleRes)
	{
		initActivityTitle(getString(titleRes), false);
	}

	protected void initActivityTitle(String title)
	{
		initActivityTitle(title, false);
	}

	/** 页面自带标题时使用：只设置返回键 */
	protected void initActivityTitle(boolean showBack)
	{
		// The cast picks the String overload; a null title leaves the layout's own title text
		// unchanged, because showTitle skips null.
		initActivityTitle((String) null, showBack);
	}

	protected void initActivityTitle(int titleRes, boolean showBack)
	{
		initActivityTitle(getString(titleRes), showBack);
	}

	protected void initActivityTitle(String title, boolean showBack)
	{
		initActivityTitle(title, showBack, 0, null, false);
	}

	protected void initActivityTitle(int titleRes, boolean showBack, int funTextRes, View.OnClickListener funListener, boolean showFun)
	{
		initActivityTitle(getString(titleRes), showBack, funTextRes, funListener, showFun);
	}

	protected void initActivityTitle(String title, boolean showBack, int funTextRes, View.OnClickListener funListener, boolean showFun)
	{
		this.hasTitle = true;
		this.title = title;
		this.showBack = showBack;
		this.funTextRes = funTextRes;
		this.funListener = funListener;
		this.showFun = showFun;
		// The decor view exists once a content view has been set, so a title set after
		// setContentView is shown at once instead of waiting.
		if (getWindow().peekDecorView() != null)
			showTitle();
	}

	private void showTitle()
	{
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		View btn_back = findViewById(R.id.btn_back);
		// Kept in the protected field so subclasses can reach the button after the title is shown.
		bt_fun = (Button) findViewById(R.id.bt_fun);
		if (tv_title != null && title != null)
			tv_title.setText(title);
		if (btn_back != null)
		{
			btn_back.setVisibility(showBack ? View.VISIBLE : View.GONE);
			if (showBack)
				btn_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
		}
		if (bt_fun != null)
		{
			bt_fun.setVisibility(showFun ? View.VISIBLE : View.GONE);
			if (showFun)
			{
				// funTextRes must be a real string resource whenever showFun is true; the 0 passed
				// by the shorter overloads is never used, because they pass showFun as false.
				bt_fun.setText(funTextRes);
				bt_fun.setOnClickListener(funListener);
			}
		}
	}
}
