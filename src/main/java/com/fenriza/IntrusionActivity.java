/*
 * Base activity that creates toast and loading helpers in onCreate and, after each setContentView,
 * fills fields marked @ViewInject with views found by id. Where the annotation names click or
 * itemClick methods, it wires listeners that call those methods on this activity by reflection
 * through invoke.
 */
package com.fenriza;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import aym.view.adddata.LoadingDataDialogManager;
import aym.view.toast.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 基础Activity：提示框、加载框，以及setContentView后按@ViewInject注入控件并绑定点击方法
 */
public class IntrusionActivity extends Activity {

	protected ToastUtil					toast;

	protected LoadingDataDialogManager	loadingToast;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		toast = ToastUtil.initToast(this);
		loadingToast = LoadingDataDialogManager.init(this);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		// 只处理当前类声明的字段；已赋值的字段跳过
		for (Field field : getClass().getDeclaredFields())
		{
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			try
			{
				// Needed before get and set because annotated fields may be private.
				field.setAccessible(true);
				if (viewInject == null || field.get(this) != null)
					continue;
				// An id missing from the layout stores null in the field and wires no listeners.
				View view = findViewById(viewInject.id());
				field.set(this, view);
				if (view != null && viewInject.click().trim().length() > 0)
				{
					// The method name is resolved when the view is clicked, not now, so a
					// misspelled name only logs an error at click time.
					final String click = viewInject.click();
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							invoke(click, new Class<?>[] { View.class }, v);
						}
					});
				}
				if (view instanceof AbsListView && viewInject.itemClick().trim().length() > 0)
				{
					final String itemClick = viewInject.itemClick();
					((AbsListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id)
						{
							// The int and long classes must match the handler's primitive
							// parameter types exactly, or getDeclaredMethod will not find it.
							invoke(itemClick, new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, v, position, id);
						}
					});
				}
			} catch (IllegalAccessException e)
			{
				Log.e("IntrusionActivity", "inject " + field.getName(), e);
			}
		}
	}

	/** 按名称调用当前类声明的方法；方法不存在时只记日志。 */
	private void invoke(String name, Class<?>[] types, Object... args)
	{
		try
		{
			// getDeclaredMethod searches only the runtime class itself, so a handler declared in a
			// superclass is reported as missing.
			getClass().getDeclaredMethod(name, types).invoke(this, args);
		} catch (NoSuchMethodException | IllegalAccessException e)
		{
			Log.e("IntrusionActivity", "no such method: " + name, e);
		} catch (InvocationTargetException e)
		{
			// Unwraps the handler's own exception so callers see the original RuntimeException;
			// checked causes are wrapped once.
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		}
	}
}
