/*
 * Service that declares only onBind, which returns null, so clients cannot bind to it.
 */
package com.welratro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务（应用启动时开启）
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
