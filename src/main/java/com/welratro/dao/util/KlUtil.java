/*
 * Maps the app's named pages (main, shop, cart, order, customer, shophome) to a tab index, a page
 * path and a theme key, and classifies addresses against those paths. setPageModels reads a JSON
 * object of [path, theme] arrays into pageModels and tabModels and overwrites the static tab* path
 * strings. Any key that fails to parse falls back to its built-in default. The is* checks and
 * pageThemeKey read that shared static state, so their answers change once setPageModels has run.
 */
package com.welratro.dao.util;

import android.net.Uri;
import android.util.Log;

import com.welratro.dao.Constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class KlUtil {
    public static final String KEY_MAIN = "main";
    public static final String KEY_SHOP = "shop";
    public static final String KEY_CART = "cart";
    public static final String KEY_ORDER = "order";
    public static final String KEY_CUSTOMER = "customer";
    public static final String KEY_SHOPHOME = "shophome";
    private static final String TAG = "KlUtil";
    /**
     * shophome gets index -1 because it is not a tab; setPageModels leaves it out of tabModels.
     */
    private static final Map<String, Integer> TAB_INDEX = new ConcurrentHashMap<>();
    private static final Map<String, KlUtil.PageModel> DEFAULT_PAGEMODELS;

    static {
        TAB_INDEX.put("main", 0);
        TAB_INDEX.put("shop", 1);
        TAB_INDEX.put("cart", 2);
        TAB_INDEX.put("order", 3);
        TAB_INDEX.put("customer", 4);
        TAB_INDEX.put("shophome", -1);

        DEFAULT_PAGEMODELS = new ConcurrentHashMap<>();
        // _getPageModel returns these fallbacks when a page entry is missing or malformed.
        DEFAULT_PAGEMODELS.put("main", new PageModel("main", TAB_INDEX.get("main"), "main/indexhtml", "main"));
        DEFAULT_PAGEMODELS.put("shop", new PageModel("shop", TAB_INDEX.get("shop"), "shop/all.html", "default"));
        DEFAULT_PAGEMODELS.put("cart", new PageModel("cart", TAB_INDEX.get("cart"), "sale/cart.html", "default"));
        DEFAULT_PAGEMODELS.put("order", new PageModel("order", TAB_INDEX.get("order"), "order/index.html", "default"));
        DEFAULT_PAGEMODELS.put("customer", new PageModel("customer", TAB_INDEX.get("customer"), "customer/index.html", "default"));
        DEFAULT_PAGEMODELS.put("shophome", new PageModel("shophome", TAB_INDEX.get("shophome"), "main/indexhtml", "main"));
    }

    public final static Map<String, KlUtil.PageModel> pageModels = new ConcurrentHashMap<>();
    public final static Map<Integer, KlUtil.PageModel> tabModels = new ConcurrentHashMap<>();
    /**
     * These paths stay in use until setPageModels replaces them, and every is* check matches
     * addresses against them.
     */
    public static String tabMain = "main/indexhtml";
    public static String tabShop = "shop/all.html";
    public static String tabCart = "sale/cart.html";
    public static String tabOrder = "order/index.html";
    public static String tabCustomer = "customer/index.html";
    public static String pageShopHome = "shop/home.html";

    public KlUtil() {
    }

    /**
     * _getPageModel never throws and returns a model for each of these six keys, so all six
     * entries are written on every call. tabModels is keyed by tab index 0 to 4.
     */
    public static void setPageModels(JSONObject pages) {
        try {
            KlUtil.PageModel main = _getPageModel(pages, "main");
            KlUtil.PageModel shop = _getPageModel(pages, "shop");
            KlUtil.PageModel cart = _getPageModel(pages, "cart");
            KlUtil.PageModel order = _getPageModel(pages, "order");
            KlUtil.PageModel customer = _getPageModel(pages, "customer");
            KlUtil.PageModel shophome = _getPageModel(pages, "shophome");
            pageModels.put("main", main);
            pageModels.put("shop", shop);
            pageModels.put("cart", cart);
            pageModels.put("order", order);
            pageModels.put("customer", customer);
            pageModels.put("shophome", shophome);
            tabModels.put(main.mTabIndex, main);
            tabModels.put(shop.mTabIndex, shop);
            tabModels.put(cart.mTabIndex, cart);
            tabModels.put(order.mTabIndex, order);
            tabModels.put(customer.mTabIndex, customer);
            tabMain = main.mPathName;
            tabShop = shop.mPathName;
            tabCart = cart.mPathName;
            tabOrder = order.mPathName;
            tabCustomer = customer.mPathName;
            pageShopHome = shophome.mPathName;
        } catch (Exception e) {
            Log.d("setPages", e.toString());
        }

    }

    /**
     * Expects pages[key] to be a JSON array [pathWithoutExtension, theme]. For example,
     * ["shop/all","default"] becomes path "shop/all.html" with theme "default". A null pages
     * object, a missing key or a short array lands in the catch, which returns the default model.
     */
    private static KlUtil.PageModel _getPageModel(JSONObject pages, String key) {
        Log.d("KlUtil", "_getPageModel " + key);

        try {
            JSONArray pageArr = pages.getJSONArray(key);
            int tab = TAB_INDEX.get(key);
            Log.d("KlUtil", "_getPageModel tab " + tab);
            String path = pageArr.getString(0) + ".html";
            String theme = pageArr.getString(1);
            return new KlUtil.PageModel(key, tab, path, theme);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("KlUtil", "_getPageModel error " + key);
            return DEFAULT_PAGEMODELS.get(key);
        }
    }

    /**
     * Precedence is an explicit model's theme first, then the shophome or cart model's theme when
     * the path matches, then the address's "theme" query parameter, and finally "default". The
     * shophome and cart branches read pageModels, so setPageModels must have filled it before an
     * address-only call reaches them.
     */
    public static String pageThemeKey(KlUtil.PageModel pageModel, String address) {
        String key;
        if (pageModel != null) {
            key = pageModel.mThemeKey;
        } else if (address != null) {
            // Only the part before the first "?" is matched, so a query string cannot trigger the
            // shophome or cart branch. For example, "shop/home.html?theme=dark" is tested as
            // "shop/home.html".
            String pagePath = address.split("[?]")[0];
            if (isPageShopHome(pagePath)) {
                key = pageModels.get("shophome").mThemeKey;
            } else if (isPageCart(pagePath)) {
                key = pageModels.get("cart").mThemeKey;
            } else {
                key = pageThemeKeyByAddress(address);
            }
        } else {
            key = "default";
        }

        return key;
    }

    /**
     * This is a substring test, so a full URL with a scheme, a host or query text still matches.
     */
    public static boolean isTabMain(String address) {
        return address != null && address.indexOf(tabMain) != -1;
    }

    public static boolean isTabCart(String address) {
        return address != null && address.indexOf(tabCart) != -1;
    }

    public static boolean isTabCustomer(String address) {
        return address != null && address.indexOf(tabCustomer) != -1;
    }

    public static boolean isPageShopHome(String address) {
        return address != null && address.indexOf(pageShopHome) != -1;
    }

    /**
     * This uses the same test as isTabCart.
     */
    public static boolean isPageCart(String address) {
        return address != null && address.indexOf(tabCart) != -1;
    }

    /**
     * "_k_fs=2" is checked first. For example, "a.html?_k_fs=1" yields FULLSCREEN_TOP, and an
     * address with neither marker yields FULLSCREEN_NONE.
     */
    public static int pageFullScreen(String address) {
        int screen;
        if (address != null) {
            if (address.indexOf("_k_fs=2") != -1) {
                screen = Constants.FULLSCREEN_ALL;
            } else if (address.indexOf("_k_fs=1") != -1) {
                screen = Constants.FULLSCREEN_TOP;
            } else {
                screen = Constants.FULLSCREEN_NONE;
            }
        } else {
            screen = Constants.FULLSCREEN_NONE;
        }

        return screen;
    }

    public static String pageThemeKeyByAddress(String address) {
        String theme;
        if (address != null) {
            // getQueryParameter returns the decoded first value of "theme", or null when it is
            // absent. For example, "x.html?theme=dark" gives "dark".
            Uri uri = Uri.parse(address);
            theme = uri.getQueryParameter("theme");
            if (theme == null) {
                theme = "default";
            }
        } else {
            theme = "default";
        }

        return theme;
    }

    /**
     * A plain mutable holder; all four fields are public and are set only by the constructor here.
     */
    public static class PageModel {
        public String mKey;
        public int mTabIndex;
        public String mPathName;
        public String mThemeKey;

        public PageModel(String key, int tab, String path, String theme) {
            this.mKey = key;
            this.mTabIndex = tab;
            this.mPathName = path;
            this.mThemeKey = theme;
        }
    }
}
