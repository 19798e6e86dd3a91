/*
 * Launches the system camera with an output URI from PhotoUtil, then decodes the photo in two
 * passes, bounds first and then downsampled, compresses it to a cache JPEG and returns its path as
 * filepath. On every path the prepared URI is deleted and the activity finishes; the result is
 * RESULT_OK only when the bitmap decoded.
 */
package com.welratro.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.welratro.dao.util.PhotoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照：调用系统相机，按extras maxPixels（像素）、maxSize（KB）压缩为JPEG，返回RESULT_OK及路径"filepath"
 */
public class CameraActivity extends Activity {
	private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		uri = PhotoUtil.getInstance().prepayCameraPhotoUri();
		// Finishes without setting a result when no URI could be prepared or no camera app exists,
		// so the caller sees a cancelled result.
		if (uri == null || intent.resolveActivity(getPackageManager()) == null) {
			finish();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Lets the camera app write into the prepared URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass only reads width and height, without allocating pixels.
				options.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				// maxPixels defaults to 1000 when the caller passes none.
				options.inSampleSize = PhotoUtil.calcSampleSize(options.outWidth, options.outHeight,
						getIntent().getIntExtra("maxPixels", 1000));
				// The first stream has been consumed, so the image is opened again for the real
				// decode.
				options.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				if (bitmap != null) {
					File file = new File(getCacheDir(), "camera.jpg");
					// maxSize defaults to 500 KB; the file name is fixed, so each capture
					// overwrites the previous camera.jpg.
					PhotoUtil.compressAndSave(bitmap, PhotoUtil.JPG_COMPRESS_QUALITY, getIntent().getIntExtra("maxSize", 500), file);
					bitmap.recycle();
					setResult(RESULT_OK, new Intent().putExtra("filepath", file.getAbsolutePath()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs after success, cancel and IOException alike.
		PhotoUtil.getInstance().deleteUri();
		finish();
	}
}
