/*
 * Persists theme colors through SomeToolUtil and applies colors to views and the system bars.
 * saveThemes turns a JSON map of theme names into keys of the form theme.<name>.<field>, and
 * getThemeModelByKey reads those same keys back into a ThemeModel, so both must spell keys alike.
 * The other methods tint images, backgrounds and text, measure system bars, and set status and
 * navigation bar flags and colors. getThemeUtil must be called first, since it sets the static
 * context and SomeToolUtil that the storage methods use.
 */
package com.welratro.dao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;

public class ThemeUtil {
    // 占位位置：底部
    private static final int BOTTOM_PLACE_HOLDER = 2;
    private static ThemeUtil themeUtil;
    private static Context mContext;
    private static SomeToolUtil someToolUtil;
    private String themeKey = "default";

    /**
     * Only the first call creates the instance and stores its context and SomeToolUtil; later
     * context arguments are ignored.
     */
    public static ThemeUtil getThemeUtil(Context mContext) {
        if (themeUtil == null) {
            themeUtil = new ThemeUtil();
            ThemeUtil.mContext = mContext;
            someToolUtil = SomeToolUtil.getSomeToolUtil(mContext);
        }
        return themeUtil;
    }

    /**
     * Each entry maps a theme name to a JSON string, and an empty value stores all five defaults.
     * Example: {"night":"{\"bgcolor\":\"#000000\"}"} stores theme.night.bgcolor as #000000 and
     * defaults for the other four. All fields are saved as strings, isdark included.
     */
    public void saveThemes(JSONObject themes) {
        try{
            Iterator<String> themeKeys = themes.keys();
            while (themeKeys.hasNext()){
                String themeKey = themeKeys.next();
                String tTheme = themes.optString(themeKey,"");
                String tBgColor = "#ffffff";
                String tTtColor =  ThemeModel.TITLE_BLACK;
                String tFtColor =  ThemeModel.MAIN_BLACK;
                String tFt2Color = ThemeModel.MAIN_BLUE;
                String tIsDark = "true";
                if(!"".equals(tTheme)){
                    JSONObject tThemeJ = new JSONObject(tTheme);
                    tBgColor = tThemeJ.optString("bgcolor","#ffffff");
                    tTtColor =  tThemeJ.optString("ttcolor",ThemeModel.TITLE_BLACK);
                    tFtColor = tThemeJ.optString("ftcolor",ThemeModel.MAIN_BLACK);
                    tFt2Color = tThemeJ.optString("ft2color",ThemeModel.MAIN_BLUE);
                    tIsDark = tThemeJ.optString("isdark","true");
                }
                someToolUtil.putSPData("theme." + themeKey + ".bgcolor",tBgColor);
                someToolUtil.putSPData("theme." + themeKey + ".ttcolor",tTtColor);
                someToolUtil.putSPData("theme." + themeKey + ".ftcolor",tFtColor);
                someToolUtil.putSPData("theme." + themeKey + ".ft2color",tFt2Color);
                someToolUtil.putSPData("theme." + themeKey + ".isdark",tIsDark);
            }
        }catch (Exception e){
            Log.e("saveTheme",e.toString());
        }
    }

    public ThemeModel getThemeModelByKey(String pThemeKey){
        ThemeModel tModel = new ThemeModel();
        try{
            String tBgColor = someToolUtil.getSPData("theme." + pThemeKey + ".bgcolor");
            String tTtColor = someToolUtil.getSPData("theme." + pThemeKey + ".ttcolor");
            String tFtColor = someToolUtil.getSPData("theme." + pThemeKey + ".ftcolor");
            String tFt2Color = someToolUtil.getSPData("theme." + pThemeKey + ".ft2color");
            String tIsDark = someToolUtil.getSPData("theme." + pThemeKey + ".isdark");

            // Fields are assigned in order, so a missing or unparsable value leaves earlier fields
            // updated and later ones at their ThemeModel defaults; "transparent" is the only word
            // accepted besides color codes.
            tModel.bgColor = tBgColor.equals("transparent") ? Color.TRANSPARENT : Color.parseColor(tBgColor);
            tModel.ttColor = tTtColor.equals("transparent") ? Color.TRANSPARENT : Color.parseColor(tTtColor);
            tModel.ftColor = tFtColor.equals("transparent") ? Color.TRANSPARENT : Color.parseColor(tFtColor);
            tModel.ft2Color = tFt2Color.equals("transparent") ? Color.TRANSPARENT : Color.parseColor(tFt2Color);
            tModel.isDark = "true".equals(tIsDark);
        }catch(Exception e){
            Log.e("getThemeModelByKey",e.toString());
        }
        return tModel;
    }

    public int parseColor(String pColor){
        // Also maps "main" to the title black; any other text goes to Color.parseColor, which
        // throws on an unknown format.
        return (pColor.equals("transparent")) ? Color.TRANSPARENT : ((pColor.equals("main") ? Color.parseColor(ThemeModel.TITLE_BLACK) : Color.parseColor(pColor)));
    }

    public void setImageTint(ImageView imgview,int tintcolor){
        Drawable _drawable = imgview.getDrawable();
        if (_drawable != null) {
            _drawable.setTint(tintcolor);
            // SRC_IN keeps the drawable's shape from its alpha and fills it with the tint color.
            _drawable.setTintMode(PorterDuff.Mode.SRC_IN);
            imgview.setImageDrawable(_drawable);
        }
    }

    /**
     * Visits only direct children, not deeper descendants; ImageViews get their image tinted and
     * TextViews take the color as text color.
     */
    public void setChildrenImageTint(ViewGroup topview, int tintcolor) {
        for (int i = 0; i < topview.getChildCount(); i++) {
            View vchild = topview.getChildAt(i);
            if (vchild instanceof ImageView){
                setImageTint((ImageView) vchild,tintcolor);
            }else if (vchild instanceof TextView){
                ((TextView) vchild).setTextColor(tintcolor);
            }
        }
    }

    public void setBgTint(TextView imgview,int tintcolor){
        Drawable _drawable = imgview.getBackground();
        if (_drawable != null) {
            _drawable.setTint(tintcolor);
            _drawable.setTintMode(PorterDuff.Mode.SRC_IN);
            imgview.setBackground(_drawable);
        }
    }

    public void setBgTint(ImageView imgview,int tintcolor){
        Drawable _drawable = imgview.getBackground();
        if (_drawable != null) {
            _drawable.setTint(tintcolor);
            _drawable.setTintMode(PorterDuff.Mode.SRC_IN);
            imgview.setBackground(_drawable);
        }
    }

    /**
     * Same walk as setChildrenImageTint, but ImageViews get their background tinted instead of
     * their image.
     */
    public void setChildrenBgTint(ViewGroup topview, int tintcolor) {
        for (int i = 0; i < topview.getChildCount(); i++) {
            View vchild = topview.getChildAt(i);
            if (vchild instanceof ImageView){
                setBgTint((ImageView) vchild,tintcolor);
            }else if (vchild instanceof TextView){
                ((TextView) vchild).setTextColor(tintcolor);
            }
        }
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name and returns 0 when no such resource id exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public int getNavBarHeight(Context context) {
        int result = 0;
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public void showTopPlaceholder(Activity activity,ViewGroup topview){
        // Replaces all four paddings, so any left, right or bottom padding becomes 0.
        topview.setPadding(0,getStatusBarHeight(activity),0,0);
    }

    public void showBottomPlaceholder(Activity activity,ViewGroup bottomview){

    }

    public void customWindowColor(Activity activity,View statusbar,ViewGroup topview, ViewGroup bottomview, int bgcolor,boolean isDark,int placeholderPosition) {
        setBarTransparentAndText(activity,isDark,bgcolor,placeholderPosition);
        Window window = activity.getWindow();
        window.setStatusBarColor(bgcolor);
        statusbar.setBackgroundColor(bgcolor);
        topview.setBackgroundColor(bgcolor);
        // With a bottom placeholder the bottom view is transparent so the colored navigation bar
        // shows; otherwise it is white.
        bottomview.setBackgroundColor((placeholderPosition == BOTTOM_PLACE_HOLDER) ? Color.TRANSPARENT : Color.WHITE);
    }

    public void setBarTransparentAndText(Activity activity, boolean isAllowDark, int statusBarColor) {
        setBarTransparentAndText(activity,isAllowDark,statusBarColor,0);
    }

    public void setBarTransparentAndText(Activity activity, boolean isAllowDark, int statusBarColor,int placeholderPosition) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with the translucent flag cleared and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The light status bar flag draws dark icons, so isAllowDark suits light backgrounds;
        // without it, LAYOUT_STABLE is used instead.
        int flag = isAllowDark ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Light navigation icons are requested only without a bottom placeholder; with one, the
        // navigation bar turns translucent and takes statusBarColor.
        window.getDecorView().setSystemUiVisibility(placeholderPosition == BOTTOM_PLACE_HOLDER ? flag : flag | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (placeholderPosition == BOTTOM_PLACE_HOLDER) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(statusBarColor);
        }
    }
}
