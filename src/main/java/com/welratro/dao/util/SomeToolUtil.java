/*
 * Provides one shared helper, on first call bound to the first Context it is given, for the app's
 * offline web-page cache, network fetches, a "selfData" SharedPreferences store, string resources
 * and storage-permission prompts. getSomeToolUtil must run before any other member, since every
 * method reads the static mContext or toastUtil it sets. Cached pages live under
 * Constants.HTML_PATH plus the "ver" value from the stored "app_bean" JSON, and getFilePath maps a
 * URL to an MD5-named file there. Most failures are swallowed, shown as a toast or logged, and
 * turned into "", 0, false or null instead of thrown. Permission prompts are throttled by
 * millisecond timestamps kept in the same preferences file.
 */
package com.welratro.dao.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.welratro.R;
import com.welratro.dao.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SomeToolUtil {

    /**
     * Set once, by the first getSomeToolUtil call, and read by every other method, the static
     * getCacheRootPath and getUrlParams included.
     */
    private static Context mContext;
    private static SomeToolUtil someToolUtil;
    private static ToastUtil toastUtil;
    //在调用之前必须调用该系列方法，拿到版本号才能正确访问到网页地址
    public String version;
    /**
     * Lazy singleton: only the first call creates the instance and stores its context and
     * ToastUtil. Later calls return that instance and ignore the context they pass.
     */
    public static SomeToolUtil getSomeToolUtil(Context context){
        if (someToolUtil == null){
            someToolUtil = new SomeToolUtil();
            mContext = context;
            toastUtil = new ToastUtil(mContext);
        }
        return someToolUtil;
    }

    /**
     * Builds the cache root with a trailing slash and creates any missing folders. The mkdirs
     * result is ignored, so the path comes back even if creation fails.
     */
    public static String getCacheRootPath() {
        String path = Constants.HTML_PATH(mContext) + "/";
        try {
            File file = new File(path);
            if (file.exists() == false) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Reads "ver" from the "app_bean" JSON only when "ok" equals 1. Otherwise version keeps
     * whatever it held before and a toast is shown. The result is root/version/ plus the MD5 of
     * the URL with its query cut off, so "a/b.html?t=1" and "a/b.html" share one file. A null url
     * returns just the version folder.
     */
    public String getFilePath(String url){
        String jsonString = getSPData("app_bean");
        JSONObject jsonObject ;
        try {
            jsonObject =new JSONObject(jsonString);
            //请求成功的时候会有ok这个字段
            if (jsonObject.has("ok")) {
                //如果ok字段为1
                if (1 == jsonObject.getInt("ok")) {
                    //获取版本号
                    version = jsonObject.getString("ver");
                }
            } else {
                toastUtil.showToast(getStringText(R.string.network_data_error));
            }
        } catch (Exception e) {
            toastUtil.showToast(getStringText(R.string.network_error));
        }
        String rootPath = Constants.HTML_PATH(mContext) + "/" + version + "/";
        this.makeRootDirectory(rootPath);
        return rootPath + (url != null ? this.md5(url.split("\\?")[0]) : "");
    }

    /**
     * @param path 需要判断的地址
     * @return 是否存在文件并且不是文件夹，并且文件大小大于10
     */
    public boolean isExist(String path) {
        // A file of 10 bytes or fewer counts as absent, so tiny or truncated cache files are
        // treated as missing.
        File file = new File(path);
        return file.exists() && !file.isDirectory() && file.length() > 10;
    }

    /**
     * @param urlPath 地址
     * @return 地址返回数据
     * @throws Exception 异常
     */
    public String getHTMLContent(String urlPath) throws Exception {
        URL url = new URL(urlPath);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(5000);
        httpURLConnection.setRequestMethod("GET");
        //如果状态码为200
        if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            //获取输入流
            InputStream inputStream = httpURLConnection.getInputStream();
            //获取字节数组输出流
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            //将输入流中的数据写到字节数组输出流中
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            //按照utf-8编码将字节数组中的数据转成字符串
            String content = new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
            inputStream.close();
            byteArrayOutputStream.close();
            return content;
        } else if(httpURLConnection.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND){
            return "404";
        } else if(httpURLConnection.getResponseCode()==HttpURLConnection.HTTP_INTERNAL_ERROR){
            return "500";
        }
        return "error";
    }

    /**
     * Overwrites any existing file at path. The parent folder must already exist, which
     * getFilePath ensures through makeRootDirectory. content.getBytes() uses the platform default
     * charset, and an IOException only produces a toast.
     */
    public void writeToFile(String content, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            out = new FileOutputStream(file);
            if (!file.exists()) {
                file.createNewFile();
            }
            out.write(content.getBytes());
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            toastUtil.showToast(getStringText(R.string.text_write_error));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    toastUtil.showToast(getStringText(R.string.text_write_error));
                }
            }
        }
    }

    /**
     * Silent if the folder already exists. Only a thrown exception triggers the toast, not a false
     * result from mkdirs.
     */
    public void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            toastUtil.showToast(getStringText(R.string.create_file_error));
        }
    }


    /**
     * 通过文件地址将InputStream转为String
     *
     * @param filePath 文件地址
     * @return 文件内容
     */
    public String file2String(String filePath) {
        // Decodes with the platform default charset. A missing file or read error returns "" after
        // a toast, so an empty file and a failure look the same to the caller.
        InputStreamReader in = null;
        char[] buffer = new char[2048];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        StringWriter writer = new StringWriter();
        try {
            in = new InputStreamReader(new FileInputStream(filePath));
            int len;
            while ((len = in.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }
            byteArrayOutputStream.close();
            in.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toastUtil.showToast(getStringText(R.string.not_found_file));
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            toastUtil.showToast(getStringText(R.string.file2string_error));
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    toastUtil.showToast(getStringText(R.string.file2string_error));
                }
            }
        }
        return writer.toString();
    }

    /**
     * The fixed web-font, script and SVG types are checked before the platform map. Anything else
     * falls back to MimeTypeMap and can be null when it knows no type.
     */
    public String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if(extension!=null){
            if (extension.equals("js")) {
                return "text/javascript";
            } else if (extension.equals("woff")) {
                return "application/font-woff";
            } else if (extension.equals("woff2")) {
                return "application/font-woff2";
            } else if (extension.equals("ttf")) {
                return "application/x-font-ttf";
            } else if (extension.equals("eot")) {
                return "application/vnd.ms-fontobject";
            } else if (extension.equals("svg")) {
                return "image/svg+xml";
            }
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Produces lowercase 32-character hex. A byte such as 0x0A gives "a" from toHexString and is
     * padded to "0a", so every byte adds exactly two characters. For example "abc" yields
     * 900150983cd24fb0d6963f7d28e17f72. text.getBytes() uses the default charset.
     */
    public String md5(String text) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes());
            for (byte b : digest) {
                String item = Integer.toHexString(b & 0xFF);
                if (item.length() == 1) {
                    item = "0" + item;
                }
                result += item;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            toastUtil.showToast(getStringText(R.string.file2md5_error));
            return "";
        }
        return result;
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long单位为字节
     */
    public long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showToast(getStringText(R.string.look_file_size));
        }
        return size;
    }


    /**
     * 删除指定目录下文件及目录
     *
     * @param filePath 文件夹路径
     * @param tipString  提示语句
     * @return boolean
     */
    public boolean deleteFolderFile(String filePath, String tipString) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), tipString);
                    }
                }
                if (!file.isDirectory()) {// 如果是文件删除
                    file.delete();
                } else if (file.listFiles().length == 0) {// 如果文件夹删除
                    file.delete();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (!tipString.equals("")) {
                    toastUtil.showToast(tipString + "出错");
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 格式化单位
     */
    public String getFormatSize(long size) {
        long kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        long megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return getBigDecimal(kiloByte) + "KB";
        }

        long gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return getBigDecimal(megaByte) + "MB";
        }

        long teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return getBigDecimal(gigaByte) + "GB";
        }
        return getBigDecimal(teraBytes) + "TB";
    }

    /**
     * The input is already a whole number, so setScale(2) only appends ".00". The rounding mode
     * never changes the value.
     */
    private String getBigDecimal(long temp) {
        BigDecimal big = new BigDecimal(temp);
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
        return big.toPlainString();
    }

    /**
     * Backs every SP helper below, including the "app_bean", "uuid", permission-flag and open-flag
     * keys.
     */
    public SharedPreferences getSelfData() {
        return mContext.getSharedPreferences("selfData",
                Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getSelfDataEditor() {
        return getSelfData().edit();
    }

    /**
     * commit() writes synchronously on the calling thread, and its boolean result is dropped.
     */
    public void putSPData(String name, String value) {
        SharedPreferences.Editor editor = getSelfDataEditor();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * A missing key returns "", which the permission and open-flag checks treat as unset.
     */
    public String getSPData(String name) {
        return getSelfData().getString(name, "");
    }

    public String getStringText(int id){
        return mContext.getResources().getString(id);
    }

    /**
     * getIdentifier returns 0 when no string resource has that name, so an unknown name yields "".
     * The overload below yields defaultString instead.
     */
    public String getStringText(String name){
        int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        if (id == 0) {
            return "";
        }
        return getStringText(id);
    }
    public String getStringText(String name, String defaultString) {
        int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        if (id == 0) {
            return defaultString;
        }
        return getStringText(id);
    }
    /**
     * Any failure, including a missing package entry, is swallowed and returns "".
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }
    /**
     * Returns null for a malformed URL, an IOException, or data that BitmapFactory can't decode.
     * The download runs on the calling thread.
     */
    public Bitmap url2BitMap(String urlPath){
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(urlPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Hands the URL to whichever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if none does.
     */
    public void goBrowserDownLoad(Context context,String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * 获取url中的参数列表
     */
    public static ConcurrentHashMap<String, String> getUrlParams(String url) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        Uri uri = Uri.parse(url);
        String key, value;
        if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
            String[] param = uri.getEncodedQuery().split("&");
            for (String str : param) {
                String[] arr = str.split("=");
                if (arr != null && arr.length == 2) {
                    try {
                        key = URLDecoder.decode(arr[0], "UTF-8");
                        value = URLDecoder.decode(arr[1], "UTF-8");
                        params.put(key, value);
                    } catch (Exception e) {
                        Log.e("getUrlParams", "[url]" + url);
                        Log.e("getUrlParams", "[params] key= " + arr[0] + ", value= " + arr[1]);
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }

    /**
     * 给url添加/修改参数列表
     */
    public String addParamsForUrl(String url, Map<String, String> paramMap) {
        ConcurrentHashMap<String, String> params = getUrlParams(url);

        for (Map.Entry<String, String> param : paramMap.entrySet()) {
            params.put(param.getKey(), param.getValue());
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append(Uri.encode(entry.getKey()));
            builder.append("=");
            builder.append(Uri.encode(entry.getValue()));
        }
        return url.split("[?]")[0] + builder.toString();
    }

    /**
     * The stored id is read back by getUUID, errorReport and getInitNativeDeviceJson.
     */
    public void putUUID(String uuid){
        putSPData("uuid", uuid);
    }

    public String getUUID(){
        return getSPData("uuid");
    }

    /**
     * Each free-text field is URL-encoded before it goes into the JSON. The same JSON is sent both
     * in the query string and as the POST body. Every exception, network failures included, is
     * caught and only logged, so callers never see a failure.
     */
    public void errorReport(String address,String filePath){
        try {
            String appJsonString = this.getSPData("app_bean");
            String deviceString = "厂家 : " + android.os.Build.MANUFACTURER + ", 型号 : " + android.os.Build.MODEL + ", Android 版本 : " + android.os.Build.VERSION.RELEASE + ", 品牌 : " + Build.BRAND;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("config", URLEncoder.encode(appJsonString, "utf-8"));
            jsonObject.put("platform", "android");
            jsonObject.put("deviceid", this.getUUID());
            jsonObject.put("device", URLEncoder.encode(deviceString, "utf-8"));
            jsonObject.put("version", this.getVersionName());
            jsonObject.put("address", URLEncoder.encode(address, "utf-8"));
            jsonObject.put("filePath", URLEncoder.encode(filePath, "utf-8"));
            String jsonString = jsonObject.toString();
            //执行Java上报
            URL url;
            HttpURLConnection urlConnection;

            String url_path = "https://mapi.example//api/app/deviceerr?=" + jsonObject.toString();
            url = new URL(url_path);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(jsonString.length()));
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            urlConnection.connect();
            OutputStream out = urlConnection.getOutputStream();
            out.write(jsonString.getBytes("UTF-8"));
            out.flush();
            out.close();
            // getResponseCode waits for the server's reply. A 200 is only printed, and no other
            // action depends on the result.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                System.out.println("上报成功");
            } else {
                System.out.println(urlConnection.getResponseCode());
                System.out.println(urlConnection.getResponseMessage());
                System.out.println("上报失败");
                urlConnection.disconnect();// 断开连接
            }
        } catch (Exception e) {
            System.out.println("上报出错");
            Log.e("ErrorReport", e.toString());
        }
    }

    /**
     * 是否需要重新获取权限
     */
    public boolean isNeedRequirePermission(String permission) {
        String flag = getSPData("flag.permission." + permission);
        if("".equals(flag) || flag == null){
            return true;
        }else{
            Long ts = Long.valueOf(flag.trim());
            Long now = System.currentTimeMillis();
            Long diffHours = (now - ts) / (3600 * 1000);
            if(diffHours >= 48){
                return true;
            }
        }
        return false;
    }

    /**
     * 需要重新获取的权限列表
     */
    public String[] needRequirePermissions(String ...permissionArr){
        List<String> result = new ArrayList<>();
        for(String permission: permissionArr){
            if(isNeedRequirePermission(permission)){
                result.add(permission);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * 记录申请权限标志
     */
    public void setReqPermissionFlags(String... permissions) {
        for(String permission: permissions){
            putSPData("flag.permission." + permission, String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * 判断外部存储写权限申请标志是否已经设置过
     */
    public boolean isWritePermissionFlagSetted(){
        String flag = getSPData("flag.permission." + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if("".equals(flag) || flag == null){
            return false;
        }
        return true;
    }

    /**
     * 设置外部存储读写权限申请标志
     */
    public void setWritePermissionFlag(){
        setReqPermissionFlags(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 设置是否获取外部存储写入权限
     */
    public void setGrantedWritePermission(boolean granted){
        putSPData("granted.permission." + Manifest.permission.WRITE_EXTERNAL_STORAGE, granted ? "true" : "false");
    }

    /**
     * 是否获取外部存储写入权限
     */
    public boolean getGrantedWritePermission(){
        String isGrantedWritePermission = getSPData("granted.permission." + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if("".equals(isGrantedWritePermission) || isGrantedWritePermission == null){
            return false;
        }
        if("true".equals(isGrantedWritePermission)){
            return true;
        }
        return false;
    }

    /**
     * Returns true at once only when both storage permissions are granted, and false in every
     * other case, even if the dialog is shown. The dialog appears if either permission is outside
     * its quiet window or isAutoCheck is true. The grant result then arrives through the
     * activity's onRequestPermissionsResult with request code 1, not through this return value.
     */
    public boolean checkStoragePermission(final Activity activity, String content, Boolean isAutoCheck) {
        boolean isRead  = selfPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean isWrite = selfPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(isRead && isWrite){
            return true;
        }else{
            final String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if(needRequirePermissions(permissions).length > 0 || isAutoCheck){
                PermissionDialog pd = new PermissionDialog(activity, content, new PermissionDialog.OnDialogClickedListener() {
                    @Override
                    public void onAgreeClicked() {
                        ActivityCompat.requestPermissions(activity, permissions, 1);
                    }

                    @Override
                    public void onDenyClicked() {
                        toastUtil.showToast("您已拒绝授权");
                        // 拒绝后记录时间，48小时内不再弹出
                        setReqPermissionFlags(permissions);
                    }
                });
                pd.show();
            }
            return false;
        }
    }

    /**
     * Below Android M permissions are granted at install time, so result stays true without any
     * check.
     */
    public boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use ContextCompat#checkSelfPermission
                result = ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    /**
     * Stores the current time in ms. getOpenFlag parses it back and reports 0 until it has been
     * set.
     */
    public void setOpenFlag(){
        String ts = String.valueOf(System.currentTimeMillis());
        System.out.println(">>>>>>>>>>> setOpenFlag, ts: " + ts);
        putSPData("KlOpenVerKey", ts);
    }

    public Long getOpenFlag(){
        String ts = getSPData("KlOpenVerKey");
        if("".equals(ts)){
            return 0L;
        }
        // A non-numeric stored value makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(ts);
    }

    /**
     * Requires "app_bean" to hold valid JSON with a "ver" key. Otherwise getString or the
     * JSONObject constructor throws, and the method logs it and returns null. deviceinfo joins
     * model and OS release with a comma, and openver is the getOpenFlag timestamp, 0 when unset.
     */
    public JSONObject getInitNativeDeviceJson(String spaces){
        try {
            String h5Version = "";
            String jsonString = someToolUtil.getSPData("app_bean");
            JSONObject jsonObject = new JSONObject(jsonString);
            h5Version = jsonObject.getString("ver");

            JSONObject deviceJson = new JSONObject();
            deviceJson.put("platform", "android");
            deviceJson.put("version", getVersionName());
            deviceJson.put("bundleid", "com.welratro");
            deviceJson.put("build", Constants.DATE_VERSION);
            deviceJson.put("h5version", h5Version);
            deviceJson.put("deviceid", getUUID());
            deviceJson.put("deviceinfo", android.os.Build.MODEL + ',' + android.os.Build.VERSION.RELEASE);
            deviceJson.put("openver", getOpenFlag());
            deviceJson.put("spaces", spaces);
            return deviceJson;
        }catch(Exception e){
            System.out.println(">>>> getInitNativeDeviceJson ERROR");
            Log.e("ErrorReport", e.toString());
        }
        return null;
    }
}
