// Stand-in for the aym utility library (not served by any registry): an ImageView that loads the
// picture of a URL on a worker thread. "" or a failed load shows the default image (the layout's
// src, or the one set with setDefaultImgResource); a load that finishes after the view was given
// another URL is dropped.
package aym.view.asyimgview;

import java.io.InputStream;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyImgView extends ImageView {

	private Drawable defaultImg;
	private String url;

	public AsyImgView(Context context) {
		super(context);
	}

	public AsyImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImg = getDrawable();
	}

	public AsyImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImg = getDrawable();
	}

	/** The image shown for "" or a failed load (0 keeps the current default). */
	public void setDefaultImgResource(int resId) {
		if (resId != 0) {
			defaultImg = getContext().getDrawable(resId);
		}
	}

	public void setImgUrl(final String imgUrl) {
		url = imgUrl;
		if (imgUrl == null || imgUrl.trim().length() == 0) {
			setImageDrawable(defaultImg);
			return;
		}
		Bitmap cached = AsyImgConfig.cache == null ? null : AsyImgConfig.cache.get(imgUrl);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		setImageDrawable(defaultImg);
		AsyImgConfig.executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(imgUrl).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					android.util.Log.w("AsyImgView", "load failed: " + imgUrl + " " + e);
				}
				final Bitmap loaded = bitmap;
				if (loaded != null && AsyImgConfig.cache != null) {
					AsyImgConfig.cache.put(imgUrl, loaded);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (imgUrl.equals(url)) {
							if (loaded != null) {
								setImageBitmap(loaded);
							} else {
								setImageDrawable(defaultImg);
							}
						}
					}
				});
			}
		});
	}
}
