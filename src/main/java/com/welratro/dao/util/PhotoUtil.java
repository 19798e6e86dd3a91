/*
 * Launches the camera and turns the captured photo into a JPEG data-URI string. One shared
 * instance remembers where the next photo will be written: the open-camera methods record the size
 * limits and, through prepayCameraPhotoUri, the target Uri or path, and takePhotoCallback later
 * reads that state to decode and encode the result. Decoding first reads only the image bounds,
 * then decodes with a power-of-two sample size from calcSampleSize. compressAndSave then
 * re-encodes with lower quality until the byte size fits. Because the state is shared, the camera
 * should be opened again before each capture is read.
 */
package com.welratro.dao.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.util.Base64;
import android.util.Log;

import com.welratro.dao.MainFragment;
import com.fenriza.MyApplication;
import com.welratro.media.CameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoUtil {

    private static final String TAG = "PhotoUtil";

    /**
     * Taken from the application object when the single instance is built, so every capture and
     * every later lookup uses that one context.
     */
    public Context mContext = MyApplication.mContext;
    /**
     * Filled only on the pre-Android-10 file path; on Android 10 and later it keeps whatever value
     * it had before.
     */
    private String mCameraImagePath = "";
    private File mTempFile = null;

    public static final int JPG_COMPRESS_QUALITY = 85;

    /**
     * Target of the most recent capture; deleteUri and takePhotoCallback both read it.
     */
    private Uri mCameraUri;

    /**
     * Pixel and kilobyte limits used by the later decode and compress steps; each open-camera call
     * except the scan camera overwrites them.
     */
    private int maxPixels = 1000;
    private int maxSize = 500;
    private PhotoUtil() {
    }

    /**
     * Values accepted as the camera argument of openCameraInFragment; any other value opens
     * nothing.
     */
    public static final int CameraTypeSystem = 0;
    public static final int CameraTypeScan = 1;
    /**
     * Holder class: the instance is created when getInstance first touches this class, and class
     * initialization runs it only once.
     */
    private static class SinglePhotoUtil {
        private static final PhotoUtil sInstance = new PhotoUtil();
    }

    public static PhotoUtil getInstance() {
        return SinglePhotoUtil.sInstance;
    }

    public Uri getCameraUri() {
        return mCameraUri;
    }

    public String getCameraImagePath() {
        return mCameraImagePath;
    }

    /**
     * Picks where the camera should write and records it in mCameraUri. On Android 10+ a new
     * MediaStore row is inserted. Before that a timestamped file is used, shared as a FileProvider
     * content Uri on Android 7+ and as a file Uri below it. Returns null when no file could be
     * made.
     */
    public Uri prepayCameraPhotoUri() {
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = createImageUri(mContext);
        } else {
            File file = null;
            try {
                file = createImageFile(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != file) {
                mCameraImagePath = file.getAbsolutePath();
                // The authority must match the provider declared for this package, otherwise
                // getUriForFile throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
            }
        }
        mCameraUri = imageUri;
        return imageUri;
    }

    /**
     * The intent is started only when a camera app exists and a target Uri was made; otherwise
     * nothing happens and no result arrives for requestCode.
     */
    public void openSysCameraInActivity(Activity activity, int requestCode, int pixels, int size) {
        this.maxPixels = pixels;
        this.maxSize = size;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            Uri imageUri = prepayCameraPhotoUri();
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Lets the camera app write the full-size image into our Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Both checks are separate ifs, but the two constants differ, so at most one camera opens.
     */
    public void openCameraInFragment(Fragment fragment, int requestCode, int camera, int pixels, int size) {
        if (camera == CameraTypeSystem) {
            openSysCameraInFragment(fragment, requestCode, pixels, size);
        }
        if (camera == CameraTypeScan) {
            openScanCameraInFragment(fragment, requestCode, pixels, size);
        }
    }

    public void openSysCameraInFragment(Fragment fragment, int requestCode, int pixels, int size) {
        this.maxPixels = pixels;
        this.maxSize = size;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            Uri imageUri = prepayCameraPhotoUri();
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * The in-app camera gets the limits as intent extras, so this path leaves maxPixels and
     * maxSize unchanged.
     */
    public void openScanCameraInFragment(Fragment fragment, int requestCode, int pixels, int size) {
        Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("maxPixels", pixels);
        intent.putExtra("maxSize", size);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * No output Uri is attached, so the stored Uri and path are not updated by this call.
     */
    public void openSysCameraThumb(Activity activity, int requestCode, int pixels, int size) {
        this.maxPixels = pixels;
        this.maxSize = size;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * The empty ContentValues create a blank image row whose Uri the camera then fills.
     */
    private Uri createImageUri(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private static final String DATE_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * Returns null when the directory's storage is not mounted, and in that case mTempFile is not
     * changed.
     */
    private File createImageFile(Context context) {

        // The name has one-second resolution, so two captures in the same second get the same file
        // name.
        String tempName = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
        tempName += ".jpg";

        File tempDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }

        File tempfile = new File(tempDir, tempName);

        String state = EnvironmentCompat.getStorageState(tempfile);

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        // Remembered so deleteUri can remove a file-scheme capture.
        mTempFile = tempfile;
        return tempfile;
    }

    private static final String CONTENT = "content://";
    /**
     * A content-scheme Uri, whether a MediaStore row or a FileProvider Uri, is deleted through the
     * ContentResolver. Any other scheme deletes mTempFile instead. Failures are only logged.
     */
    public void deleteUri() {
        if (getCameraUri() != null) {
            Uri theUri = getCameraUri();
            try {
                if (theUri.toString().startsWith(CONTENT)) {
                    int del = mContext.getContentResolver().delete(theUri, null, null);
                    Log.d("PhotoScan", "deleteUri mCameraUri " + del);
                } else {
                    if (mTempFile != null) {
                        boolean del = mTempFile.delete();
                        Log.d("PhotoScan", "deleteUri mTempFile " + del);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call after the camera activity returns. It delivers an encoded string or, when nothing was
     * recorded, an empty string. The encode step itself can give null if decoding throws.
     */
    public static void takePhotoCallback(final MainFragment mainFragment) {
        PhotoUtil pu = PhotoUtil.getInstance();
        // Android 10+ captures were written through a MediaStore Uri, so they are read by Uri.
        // Older ones are read from the recorded file path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Uri cameraUri = pu.getCameraUri();
            Log.d("takePhotoCallback",String.valueOf(cameraUri));
            if (cameraUri != null) {
                mainFragment.takePhotoResult(pu.getFromatedDataByUri(MyApplication.mContext, cameraUri));
            }else{
                mainFragment.takePhotoResult("");
            }
        }else{
            String path = pu.getCameraImagePath();
            if (path != null && !path.isEmpty()) {
                String photoData = pu.getFormatedDataByPath(MyApplication.mContext, path);
                mainFragment.takePhotoResult(photoData);
            }else{
                mainFragment.takePhotoResult("");
            }
        }
    }




    /**
     * Two-pass decode: the first pass with inJustDecodeBounds fills only outWidth and outHeight,
     * and the second decodes pixels at the computed sample size. Returns null if any step throws.
     */
    public String getFormatedDataByPath(Context context, String theUri) {
        String photoData = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(theUri, options);
            options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, maxPixels);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(theUri, options);
            photoData = compress2Base64(bitmap, JPG_COMPRESS_QUALITY, maxSize);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoData;
    }

    public String getFromatedDataByUri(Context context, Uri theUri) {
        String photoData = null;
        try {
            InputStream inputStream;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A stream is read once by the bounds pass, so a fresh one is opened for the pixel
            // decode.
            inputStream = context.getContentResolver().openInputStream(theUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, maxPixels);
            options.inJustDecodeBounds = false;
            inputStream = context.getContentResolver().openInputStream(theUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            photoData = compress2Base64(bitmap, JPG_COMPRESS_QUALITY, maxSize);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoData;
    }

    /**
     * inSampleSize only applies while decoding, so the bitmap is first encoded to JPEG and decoded
     * back at reduced size. The caller's bitmap is recycled afterwards and must not be used again.
     */
    public String getFormatedDataByBitmap(Bitmap bitmap) {
        String photoData = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_COMPRESS_QUALITY, baos);
            byte[] bytes = baos.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calcSampleSize(bitmap.getWidth(), bitmap.getHeight(), maxPixels);
            options.inJustDecodeBounds = false;
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            photoData = compress2Base64(bitmap1, JPG_COMPRESS_QUALITY, maxSize);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoData;
    }

    /**
     * Returns a power of two to pass as inSampleSize. Example: a 4000x3000 image with maxPixels
     * 1000 gives ratio 1.33, s_width 1000 and s_height 1333. The halves are 1500 and 2000; with 1,
     * both exceed their targets, so the size becomes 2. With 2, 750 < 1000 stops the loop, so the
     * result is 2.
     */
    public static int calcSampleSize(int o_width, int o_height, int maxPixels) {
        int inSampleSize = 1;
        // maxPixels of 0 or less leaves the sample size at 1, meaning full resolution.
        if (maxPixels > 0 && (o_width > maxPixels || o_height > 0)) {
            int s_width = maxPixels;
            int s_height = maxPixels;
            // The longer side's target is scaled by the aspect ratio. A 3000x4000 portrait image
            // gives ratio 0.75, s_width 750 and s_height 1000, and also ends at 2.
            float o_ratio = (float) o_width / (float) o_height;
            if (o_ratio > 1) {
                s_height = (int) (s_height * o_ratio);
            } else {
                s_width = (int) (s_width * o_ratio);
            }
            Log.d(TAG, "[calcSampleSize] reqSize: " + String.valueOf(s_height) + "," + String.valueOf(s_width)
                    + ", " + String.valueOf(o_ratio));
            if (o_height > s_width || o_width > s_height) {
                final int halfO_height = o_height / 2;
                final int halfO_width = o_width / 2;
                // Doubling stops as soon as either halved dimension would drop below its target,
                // so the result stays at or above the targets.
                while ((halfO_height / inSampleSize) >= s_width && (halfO_width / inSampleSize) >= s_height) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    public static String compress2Base64(Bitmap bitmap, int quality, int maxsize) {
        return compressAndSave(bitmap, quality, maxsize, null);
    }

    /**
     * Encodes as JPEG, optionally writes the bytes to file, and returns them as a data URI with a
     * base64 body and no line breaks.
     */
    public static String compressAndSave(Bitmap bitmap, int quality, int maxsize, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (maxsize > 0) {
            // Size is counted in whole kilobytes, so a 500 KB limit is passed only at 513024 bytes
            // or more. Each round drops quality by 10: from 85 it tries 75, 65, 55, 45 and 35,
            // then stops even if still too large.
            while (baos.toByteArray().length / 1024 > maxsize) {
                baos.reset();
                quality -= 10;
                Log.d(TAG, "compress quality " + quality + ", " + baos.toByteArray().length / 1024);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                if (quality < 40) {
                    break;
                }
            }
        }

        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
            baos = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // save image to file
        if (file != null) {
            // The file gets the same bytes as the returned string. A write failure is only logged
            // and the string is still returned.
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(bytes);
                Log.d(TAG, "compressAndSave End");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // base64 string
        return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Copies the file's bytes as they are, with no decode or re-encode, under a JPEG data-URI
     * prefix. Returns an empty string if reading fails.
     */
    public static String image2Base64(String fileName) {
        try {
            InputStream inputStream = new FileInputStream(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int b = 0;
            byte[] buffer = new byte[1024];
            b = inputStream.read(buffer);
            while (b > 0) {
                baos.write(buffer, 0, b);
                b = inputStream.read(buffer);
            }
            return  "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d("PhotoScan", "photoData return error ");
            e.printStackTrace();
        }
        return "";
    }
}
