/*
 * Holds app-wide preference keys, request codes, directory names and the WeChat app id, plus two
 * values that depend on runtime state. getUrlMain derives the web root from a JSON record kept in
 * preferences under APP_BEAN and caches it in the static URL_MAIN; the activities build page
 * addresses from it. wechat_api is one shared handle that activities create when they first find
 * it null.
 */
package com.welratro.dao;

import android.content.Context;
import android.util.Log;

import com.fenriza.MyApplication;
import com.welratro.BuildConfig;
import com.welratro.dao.util.SomeToolUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

public class Constants {

    public static final boolean isDebug = BuildConfig.DEBUG;

    public static final String  THEME_DEFAULT = "default";
    public static final String  THEME_MAIN = "main";

    /**
     * Created by whichever activity first finds it null, then reused by every later one.
     */
    public static IWXAPI wechat_api;

    public static final String MINI_ORG_ID = "YOUR_MINI_ORG_ID";
    public static final String MINI_APP_ID = "YOUR_MINI_APP_ID";


    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String URL_VERSION = BuildConfig.BASE_URL;
    public static final String VER="ver";
    public static final String DATE_VERSION = String.valueOf(BuildConfig.VERSION_CODE) ;

    public static final String IS_ASK = "True";
    public static final String APP_DIR = "/com.kuailai.zhanggui/download/";
    public static final String HTML_DIR = "/com.kuailai.zhanggui/files";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_ADDRESS = "user_address";
    public static final String USER_ICON = "user_icon";
    public static final String CUSTOMER_ID = "cid";
    public static final String SELF_DATA = "selfData";
    public static final String APP_OPEN_VER_KEY = "KlOpenVerKey";
    public static final String APP_BEAN = "app_bean";

    /**
     * Directory for downloads under the app's external files directory.
     */
    public static String APP_PATH(Context context) {
        return context.getExternalFilesDir(null) + Constants.APP_DIR ;
    }
    public static String HTML_PATH(Context context) {
        return context.getExternalFilesDir(null) + Constants.HTML_DIR ;
    }
    /**
     * Last web root derived by getUrlMain. It stays null until a parse succeeds, and it keeps its
     * previous value when a later parse fails.
     */
    public static String URL_MAIN ;

    /**
     * Re-reads preferences on every call. If the stored record has "h5" set to "base/", the result
     * is "base/app/". Because "app/" is appended directly, h5 needs a trailing slash.
     */
    public static String getUrlMain()
    {
        SomeToolUtil someToolUtil = SomeToolUtil.getSomeToolUtil(MyApplication.mContext);
        String app_bean = someToolUtil.getSPData(APP_BEAN);
        try {
            JSONObject jsonObject = new JSONObject(app_bean);
            String h5 = jsonObject.getString("h5");
            URL_MAIN = h5 + "app/";
        }catch (Exception e)
        {
            // A missing preference, malformed JSON and a missing "h5" key all end here. The method
            // then returns the cached value, which may be null.
            Log.e("Victory", "getUrlMain: " + e.toString() );
        }
        return URL_MAIN;
    }

    public static final String IM_KEY = "YOUR_IM_KEY";


    /**
     * Evaluated when the class is first loaded, so MyApplication.mContext must already be set by
     * then or class initialization fails.
     */
    public static final String FILEPROVIDER = MyApplication.mContext.getPackageName() + ".fileprovider";

    public static final String UUID_PREFERENCE_NAME = "uuid";

    public static final int FULLSCREEN_NONE = 0;
    public static final int FULLSCREEN_TOP = 1;
    public static final int FULLSCREEN_ALL = 2;

    /**
     * Request codes are kept distinct so onActivityResult can tell the file chooser, the camera
     * and the scanner apart.
     */
    public static final int ACTIVITY_RESULT_FILE_CHOOSE_SELECT = 100;
    public static final int ACTIVITY_RESULT_FILE_CHOOSE_CAMERA = 101;

    public static final int ACTIVITY_RESULT_REQUEST_CAMERA_SYS = 102;
    public static final int ACTIVITY_RESULT_REQUEST_CAMERA_SCAN = 103;

    public static final int ACTIVITY_RESULT_POP_RESULTCODE = 2;





}
