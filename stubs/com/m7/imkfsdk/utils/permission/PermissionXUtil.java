// Stand-in for the 7moor customer-service chat SDK's permission helper: asks the system for the
// permissions through a hidden support Fragment; requestSuccess() if all are granted, then
// requestResult() after every outcome.
package com.m7.imkfsdk.utils.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.m7.imkfsdk.utils.permission.callback.OnRequestCallback;

public class PermissionXUtil {

	public static void checkPermission(FragmentActivity activity, OnRequestCallback callback, String... permissions) {
		if (granted(activity, permissions)) {
			callback.requestSuccess();
			callback.requestResult();
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.callback = callback;
		fragment.permissions = permissions;
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "PermissionXUtil").commitAllowingStateLoss();
	}

	static boolean granted(android.content.Context context, String... permissions) {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Hidden fragment that makes the request and receives its answer. */
	public static class RequestFragment extends Fragment {
		OnRequestCallback callback;
		String[] permissions;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (callback == null) {
				// recreated by the system after the request was lost: nothing to answer
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(permissions, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
			boolean all = grantResults.length > 0;
			for (int r : grantResults) {
				all &= r == PackageManager.PERMISSION_GRANTED;
			}
			if (all) {
				callback.requestSuccess();
			}
			callback.requestResult();
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
