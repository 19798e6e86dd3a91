/*
 * Receives JPush SDK broadcasts and branches on the intent action. It first reads the title,
 * extra, content type and message id from the extras, each only when its key is present. It then
 * dispatches by action: a custom message is printed and its bundle is handed to
 * processCustomMessage, and an opened notification launches InitActivity and then reports the open
 * to the SDK. A rich-push callback reads file paths and splits the resource list on commas, and
 * any action that matches no branch is logged at debug level. printBundle formats every extra as a
 * key/value line.
 */
package com.welratro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fenriza.InitActivity;

/**
 * 极光推送的广播接收器
 */
public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Each branch calls equals on the SDK constant rather than on intent.getAction(), so a null
	 * action matches no branch and reaches the final else, which logs it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (bundle.containsKey(JPushInterface.EXTRA_TITLE)) {
			// 消息标题
			String msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
		}
		if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
			// 附加字段
			String msgExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		}
		if (bundle.containsKey(JPushInterface.EXTRA_CONTENT_TYPE)) {
			// 消息类型
			String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		}
		if (bundle.containsKey(JPushInterface.EXTRA_MSG_ID)) {
			// 消息ID
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		}
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// APP在极光服务器上注册ID
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			// 消息来了
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			if (bundle.containsKey(JPushInterface.EXTRA_MESSAGE)) {
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			}
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			System.out.println("收到了通知");
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			// getInt returns 0 when the notification id extra is absent.
			int notId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED	.equals(intent.getAction())) {	//点击通知打开了自己的Activity（InitActivity）
			System.out.println("用户点击打开了通知");
			// The receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
			// startActivity to succeed. CLEAR_TOP brings an existing InitActivity to the front and
			// closes any activities above it.
			Intent i = new Intent(context, InitActivity.class);					//打开自定义的Activity
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			context.startActivity(i);  											//打开我们刚初始化的Activity
			// The open is reported with the message id from the same bundle, after the activity
			// has been started.
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));   
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// 连接状态
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			// 富媒体的自定义行为方式
			if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
				String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			}
			String path = null;
			String html = null;
			String res = null;
			if (bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_FILE_PATH)) {
				path = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
			}
			if (bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_HTML_PATH)) {
				html = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
			}
			if (bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_HTML_RES)) {
				res = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
				// The resource value is a comma-separated list, so "a.png,b.css" gives two
				// entries.
				String[] resources = res.split(",");
			}
		} else {
			// "其它的action行为" is the log tag, and the unmatched action name goes in the message.
			Log.d("其它的action行为", "Unhandled intent - " + intent.getAction());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		// 自定义消息的处理方式
		
	}

	// 把所有的数据打印出来
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is read with getInt and the connection flag with getBoolean, so
			// their real values are printed. Every other key is read with getString.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
