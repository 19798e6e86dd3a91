// Stand-in for the aym utility library (not served by any registry): asks the server for the
// current version (through GetServicesDataUtil) and downloads a new APK in the background, with a
// notification.
package aym.util.versionup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

public class VersionUpdateUtil {

	private static final String CHANNEL = "versionup";
	private final Context context;

	private VersionUpdateUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static VersionUpdateUtil init(Context context) {
		return new VersionUpdateUtil(context);
	}

	/** Sends the query to ip + action; the answer comes to callBack on the main thread. */
	public void doSelectVersion(String ip, String action, Map<String, String> params, boolean isGet,
			final IVersionSelectedCallBack callBack) {
		GetServicesDataQueue queue = new GetServicesDataQueue(0, null, isGet, ip, action, params,
				new GetServicesDataUtil.IGetServicesDataCallBack() {
					@Override
					public void onLoaded(GetServicesDataQueue entity) {
						if (!entity.isOk()) {
							callBack.netError("网络连接失败");
							return;
						}
						String versionName = "";
						int versionCode = 0;
						try {
							PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							versionName = info.versionName;
							versionCode = info.versionCode;
						} catch (Exception e) {
						}
						callBack.isUpdate(entity.getInfo(), versionName, versionCode);
					}
				});
		GetServicesDataUtil.init().getData(queue);
	}

	/**
	 * Downloads url to savePath on a background thread; it goes on when the calling screen closes.
	 * With notify, a notification (icon, title) shows the download and its end.
	 */
	public void doUpdateVersion(final String url, final String savePath, final String title, final int icon,
			final boolean notify) {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final int id = savePath.hashCode();
		if (notify) {
			nm.notify(id, notification(nm, icon, title, "正在下载..."));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					File file = new File(savePath);
					file.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						done = true;
					} finally {
						in.close();
						out.close();
					}
				} catch (Exception e) {
					android.util.Log.e("VersionUpdateUtil", "download failed: " + url, e);
				}
				if (notify) {
					nm.notify(id, notification(nm, icon, title, done ? "下载完成：" + savePath : "下载失败"));
				}
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private Notification notification(NotificationManager nm, int icon, String title, String text) {
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		return b.setSmallIcon(icon).setContentTitle(title).setContentText(text).build();
	}
}
