// Stand-in for the aym utility library (not served by any registry): global settings of AsyImgView
// loading - whether loaded images are kept in a memory cache, and how many loader threads run.
package aym.view.asyimgview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AsyImgConfig {

	static ExecutorService executor = Executors.newFixedThreadPool(3);
	static LruCache<String, Bitmap> cache;

	public static void init(boolean useCache, int threads) {
		executor = Executors.newFixedThreadPool(Math.max(1, threads));
		cache = useCache ? new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		} : null;
	}
}
