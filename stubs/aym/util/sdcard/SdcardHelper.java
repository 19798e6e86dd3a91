// Stand-in for the aym utility library (not served by any registry): external storage check.
package aym.util.sdcard;

import android.os.Environment;

public class SdcardHelper {

	public SdcardHelper() {
	}

	/** True when external storage is mounted read-write. */
	public boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
