/*
 * Hosts an H5 page in a WebView under a native title bar that the page can restyle, and exposes a
 * JavaScript bridge named "Native" in both directions. onCreateView wires helpers, views, theme
 * and listeners, then starts initRequest, which loads the page from a cached HTML file or fetches
 * it on a worker thread. Native events such as title-bar taps, search, photo, speech, payment,
 * login and share results reach page functions through javascriptCall. The @JavascriptInterface
 * methods let the page drive the title bar, badges, navigation, permissions and the payment, share
 * and chat SDKs, each moving its work onto the UI thread. The static fields payFragment,
 * loginFragment, shareFragment and webFragment record which instance started an outside round
 * trip, so the result can be routed back to it.
 */
package com.welratro.dao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.welratro.R;
import com.welratro.dao.util.GlideImageLoader;
import com.welratro.dao.util.KlAlertDialog;
import com.welratro.dao.util.KlUtil;
import com.welratro.dao.util.LocationConverter;
import com.welratro.dao.util.LogUtil;
import com.welratro.dao.util.PermissionApply;
import com.welratro.dao.util.PhotoUtil;
import com.welratro.dao.util.SomeToolUtil;
import com.welratro.dao.util.SpeechUtil;
import com.welratro.dao.util.ThemeModel;
import com.welratro.dao.util.ThemeUtil;
import com.welratro.dao.util.ToastUtil;
import com.welratro.media.WavRecorder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.model.entity.CardInfo;
import com.moor.imkf.requesturl.RequestUrl;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * KlWebView reports scroll changes to the listener set in viewOnClickListener and receives
     * topSpace from resetTopBarStyle in fullscreen mode.
     */
    KlWebView webView;
    SwipeRefreshLayout idMainFresh;
    Button btnNetworkError;
    TextView txtNetworkError;
    ProgressBar progressBar;
    RelativeLayout rlNetWorkError;

    //左边
    View title;
    /**
     * Hidden while the search box has focus (hasFocus) and shown again by noFocus, together with
     * titleRight.
     */
    RelativeLayout titleLeft;
    RelativeLayout addrView;
    TextView txtAddress;
    ImageView ibReturn;
    TextView txtLeft;

    //中间
    RelativeLayout titleCenter;
    ImageButton ibKey;
    TextView txtTitleName;

    //搜索框
    FrameLayout rlSearch;
    EditText etSearch;
    TextView txtSearch;
    ImageView ibCancel;

    //右边
    RelativeLayout titleRight;
    ImageButton ibQR;
    RelativeLayout ibMsg;
    ImageButton ibMsgIcon; // 消息图标
    TextView ibMsgDot;  // 背景色有铃铛line颜色的消息小红点
    TextView ibMsgBadge;  // 显示未读消息数
    ImageButton ibSearchIcon;
    ImageButton ibPhoto;
    View ibPhotoline;
    ImageButton ibIcon;

    /**
     * Its child backgrounds are tinted with the theme's ftColor in setActionBarColors.
     */
    LinearLayout titleIcons;

    TextView txtEdit;
    private LinearLayout topLayout;
    private RelativeLayout webViewLayout;
    private View floatTitleBar;

    FloatingActionButton mBtnIM;
    KfStartHelper kFhelper;

    private ToastUtil toastUtil;
    private SomeToolUtil someToolUtil;
    private ThemeUtil themeUtil;
    private SpeechUtil speechUtil;
    private ThemeModel theme;
    private WavRecorder wavRecorder;
    private TextView klPermissionTips;

    private static LogUtil logUtil;

    private String baseAddress;
    /**
     * Read only by resetTopBarStyle: when true on a non-tab page that is not FULLSCREEN_ALL, a
     * bottom placeholder is added to webViewLayout.
     */
    public boolean hasNavbar = false;
    /**
     * These three are measured once, when loadTitleStub inflates the title bar. finishLoad sends
     * them to the page as "topSpace,statusBarSpace,navBarSpace".
     */
    public int statusBarSpace;
    public int navBarSpace;
    public int topSpace;
    /**
     * Set by open() just before WebActivity starts, so other code can reach the fragment that
     * launched it.
     */
    public static MainFragment webFragment;
    /**
     * Set when a WeChat payment or mini-program launch is sent (setWeChatPay,
     * launchMiniProgramType) and cleared in successWechatPay, so the result reaches the page that
     * asked for it.
     */
    public static MainFragment payFragment;
    /**
     * Set by loginWechat so successLoginWechat can be called on the fragment that started the
     * authorization.
     */
    public static MainFragment loginFragment;
    /**
     * Set by both WeChat share bridge methods before the share request is sent, so
     * shareWechatSuccess can be delivered to that page.
     */
    public static MainFragment shareFragment;
    //Tab相关
    public Integer tabIndex;
    /**
     * When non-null its mKey picks the title stub in loadTopBar, and pageThemeKey uses it to
     * choose the theme.
     */
    private KlUtil.PageModel pageModel = null;
    /**
     * Stays false until the first onResume, which only flips it. Later resumes notify the page via
     * nativeViewDidAppear.
     */
    public  boolean firstAppear = false;
    /**
     * Raised by openSettings and consumed once by becomeActive, which then re-sends the token to
     * the page after a delay.
     */
    private boolean isSettingToken = false;
    /**
     * When true, the return button also restarts TabActivity after finishing the current activity.
     */
    private boolean isFromScheme = false;

    //刷新
    private boolean currentVisibleState = true;
    private boolean isRefresh = false;      // 是否,标记是否为刷新状态

    /**
     * Both bitmaps are written on a download thread and read in handlesr on the UI thread, which
     * shows them after the message arrives.
     */
    private Bitmap iconBitmap = null;
    private Bitmap qrBitmap = null;

    /**
     * The only message code that handler reacts to. The fetch thread posts it when loading fails.
     */
    private static final int COMPLETED = 0;         //加载网络状态
    private static final String TAG = "MainFragment";

    /**
     * Used when tabIndex is null: loadTopBar picks the stub from it and initRequest loads it
     * directly. It must be set before onCreateView runs.
     */
    public void setBaseAddress(String baseAddress) {
        this.baseAddress = baseAddress;
    }
    public void setIsFromScheme(Boolean lFromScheme) {
        this.isFromScheme = lFromScheme;
    }
    public void setTabIndex(Integer tabIndex) {
        this.tabIndex = tabIndex;
    }
    /**
     * mTabIndex == -1 maps to a null tabIndex, which sends loadTopBar and initRequest down the
     * baseAddress path. For example, mTabIndex 2 makes initRequest load urls[2].
     */
    public void setPageModel(KlUtil.PageModel lPageModel) {
        this.pageModel = lPageModel;
        this.tabIndex = (lPageModel.mTabIndex != -1) ? lPageModel.mTabIndex : null;
    }
    public void setHasNavbar(boolean hasNavbar) {
        this.hasNavbar = hasNavbar;
    }

    /**
     * Built once when the class is initialized, from the first five entries of KlUtil.tabModels. A
     * list with fewer entries at that moment makes class initialization fail. Indexed by tabIndex
     * in initRequest.
     */
    static final String[] urls = new String[]{
            KlUtil.tabModels.get(0).mPathName,
            KlUtil.tabModels.get(1).mPathName,
            KlUtil.tabModels.get(2).mPathName,
            KlUtil.tabModels.get(3).mPathName,
            KlUtil.tabModels.get(4).mPathName
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order is required. init creates themeUtil, which loadTitleStub (inside
        // setFindViewById) uses. Views must be found before they are styled or get listeners.
        // setSomeConfig starts loading last among the view steps, so the page's first callbacks
        // find every listener and the theme in place.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        init();
        setFindViewById(rootView);
        resetTopBarStyle();
        viewOnClickListener();
        setSomeConfig();
        initKfHelper();
        return rootView;
    }

    /**
     * Creates each helper only when its field is null, so calling this again keeps the existing
     * instances. logUtil is static and shared by every instance of this fragment.
     */
    public void init(){
        if (someToolUtil == null) {
            someToolUtil = SomeToolUtil.getSomeToolUtil(getActivity());
        }
        if (themeUtil == null) {
            themeUtil = ThemeUtil.getThemeUtil(getActivity());
        }
        if (toastUtil == null) {
            toastUtil = new ToastUtil(getActivity());
        }
        if (logUtil == null) {
            logUtil = new LogUtil();
        }
        if (wavRecorder == null) {
            wavRecorder = WavRecorder.getInstance();
        }
    }

    /**
     * Also run lazily from startMoor when the page asks for chat before this helper exists.
     */
    private void initKfHelper(){
        kFhelper = KfStartHelper.getInstance();
        RequestUrl.setRequestBasic(RequestUrl.ALIYUN_REQUEST);  // 设置短域名
        kFhelper.setImageLoader(new GlideImageLoader());
    }

    /**
     * loadTopBar runs first so the chosen title stub is already inflated into rootView when the
     * lookups below search the hierarchy.
     */
    private void setFindViewById(View rootView){
        loadTopBar(rootView);
        ibReturn = rootView.findViewById(R.id.ibReturn);
        addrView = rootView.findViewById(R.id.addrView);
        txtAddress = rootView.findViewById(R.id.txtAddress);
        txtLeft = rootView.findViewById(R.id.txtLeft);
        titleLeft = rootView.findViewById(R.id.titleLeft);

        txtTitleName= rootView.findViewById(R.id.txtTitleName);
        etSearch= rootView.findViewById(R.id.etSearch);
        rlSearch= rootView.findViewById(R.id.rlSearch);
        titleCenter= rootView.findViewById(R.id.titleCenter);

        ibQR= rootView.findViewById(R.id.ibQR);
        ibSearchIcon = rootView.findViewById(R.id.ibSearchIcon);
        ibPhoto = rootView.findViewById(R.id.ibPhoto);
        ibPhotoline = rootView.findViewById(R.id.ibPhotoline);
        ibIcon= rootView.findViewById(R.id.ibIcon);
        titleIcons= rootView.findViewById(R.id.titleIcons);
        ibMsg = rootView.findViewById(R.id.ibMsg);
        ibMsgIcon = rootView.findViewById(R.id.ibMsg_icon);
        ibMsgDot = rootView.findViewById(R.id.ibMsg_dot);
        ibMsgBadge = rootView.findViewById(R.id.ibMsg_badge);
        txtEdit= rootView.findViewById(R.id.txtEdit);
        titleRight= rootView.findViewById(R.id.titleRight);

        webView= rootView.findViewById(R.id.webView);
        idMainFresh= rootView.findViewById(R.id.id_main_fresh);
        progressBar= rootView.findViewById(R.id.progressBar);
        ibKey = rootView.findViewById(R.id.ibKey);
        txtNetworkError = rootView.findViewById(R.id.txtNetworkError);
        rlNetWorkError= rootView.findViewById(R.id.rlNetWorkError);
        btnNetworkError= rootView.findViewById(R.id.btnNetworkError);
        txtSearch = rootView.findViewById(R.id.txtSearch);
        ibCancel = rootView.findViewById(R.id.ibCancel);
        mBtnIM = rootView.findViewById(R.id.btn_IM);

        klPermissionTips = rootView.findViewById(R.id.klPermissionTips);
        topLayout = rootView.findViewById(R.id.topLayout);
        webViewLayout = rootView.findViewById(R.id.webViewLayout);

        floatTitleBar = rootView.findViewById(R.id.floatTitleBar);
    }

    //所有页面加载的时候都先加载本页面
    public void loadTopBar(View rootView) {
        Log.d("loadTopBar", "");
        // Non-tab pages choose a stub from the address. Tab pages choose one from pageModel.mKey,
        // with the simple stub as the fallback in both cases. Only the first call inflates
        // anything, because loadTitleStub ignores later calls.
        if (tabIndex == null) {
            if (baseAddress != null) {
                String webPath = baseAddress.split("[?]")[0];
                if (KlUtil.isPageShopHome(webPath)) {
                    loadTitleStub(rootView, R.id.titleStubShop);
                } else if (KlUtil.isPageCart(webPath)) {
                    loadTitleStub(rootView, R.id.titleStubCart);
                } else {
                    int fullscreen = KlUtil.pageFullScreen(baseAddress);
                    // Any mode above FULLSCREEN_NONE uses the floating stub and is recorded in the
                    // fullscreen field, which resetTopBarStyle and the scroll listener then read.
                    if (Constants.FULLSCREEN_NONE < fullscreen) {
                        loadTitleStub(rootView, R.id.titleStubFloat);
                        this.fullscreen = fullscreen;
                    } else {
                        loadTitleStub(rootView, R.id.titleStubSimple);
                    }
                }
            } else {
                loadTitleStub(rootView, R.id.titleStubSimple);
            }
        } else if (pageModel != null && pageModel.mKey == "main") {
            loadTitleStub(rootView, R.id.titleStubMain);
        } else if (pageModel != null && pageModel.mKey == "cart") {
            loadTitleStub(rootView, R.id.titleStubCart);
        } else if (pageModel != null && pageModel.mKey == "customer") {
            loadTitleStub(rootView, R.id.titleStubFloat);
            // The customer tab always uses the floating title bar and forces the top-only
            // fullscreen mode.
            this.fullscreen = Constants.FULLSCREEN_TOP;
        } else {
            loadTitleStub(rootView, R.id.titleStubSimple);
        }
    }

    /**
     * Inflates at most one stub per fragment. titleId records which one, so the scroll listener
     * can tell whether the floating bar applies. The bar heights are measured here because only
     * now does the title view exist.
     */
    private void loadTitleStub(View rootView, int stubId) {
        if (this.title == null) {
            this.titleId = stubId;
            ViewStub titleStub = rootView.findViewById(stubId);
            this.title = titleStub.inflate();
            this.title.setVisibility(View.VISIBLE);
            navBarSpace = themeUtil.getNavBarHeight(getActivity());
            statusBarSpace = themeUtil.getStatusBarHeight(getActivity());
            // topSpace is the status bar height plus the title view's height as read straight
            // after inflation.
            topSpace = statusBarSpace + this.title.getHeight();
        }
    }

    /**
     * Stays 0 until a stub is inflated. The scroll listener compares it with R.id.titleStubFloat.
     */
    private int titleId = 0;
    /**
     * Holds one of the Constants.FULLSCREEN_* modes, chosen in loadTopBar. FULLSCREEN_NONE means
     * the normal layout with a top placeholder.
     */
    private int fullscreen = Constants.FULLSCREEN_NONE;

    public void resetTopBarStyle() {
        Log.d("resetTopBarStyle", "");
        // The top placeholder is shown only in the non-fullscreen layout. Fullscreen pages draw
        // under the status bar instead.
        if (fullscreen == Constants.FULLSCREEN_NONE) {
            themeUtil.showTopPlaceholder(getActivity(), topLayout);
        }
        // The bottom placeholder is used only on non-tab pages that report a navigation bar and
        // are not fully fullscreen.
        if (tabIndex == null && fullscreen != Constants.FULLSCREEN_ALL && hasNavbar) {
            themeUtil.showBottomPlaceholder(getActivity(), webViewLayout);
        }
        String themeKey = KlUtil.pageThemeKey(pageModel, baseAddress);
        ThemeModel theme = themeUtil.getThemeModelByKey(themeKey);
        setActionBarColors(theme);

        // This runs after setActionBarColors, so in fullscreen modes it repaints the window colors
        // as transparent, overriding the theme color applied just before. The floating bar starts
        // hidden, takes the theme background, and is padded by the status bar height so its
        // content sits below it.
        if (fullscreen != Constants.FULLSCREEN_NONE) {
            themeUtil.customWindowColor(getActivity(), title, topLayout,
                    webViewLayout, Color.TRANSPARENT, theme.isDark,
                    fullscreen);
            floatTitleBar.setVisibility(View.GONE);
            floatTitleBar.setBackgroundColor(theme.bgColor);
            floatTitleBar.setPadding(0, statusBarSpace, 0, 0);
            webView.setTopSpace(topSpace);
        }
    }

    public void setActionBarColors(ThemeModel theme) {
        // Stored because rightItem, qrItem and handlesr later tint icons with theme.ftColor. Those
        // calls need this method to have run first.
        this.theme = theme;
        webViewLayout.setBackgroundColor(Color.WHITE);
        themeUtil.customWindowColor(getActivity(), title, topLayout,
                webViewLayout, theme.bgColor,
                theme.isDark, fullscreen);

        // ttColor colors the title, ftColor the icons, ft2Color the right-hand text and search
        // button, and bgColor the bar itself.
        txtTitleName.setTextColor(theme.ttColor);

        themeUtil.setChildrenImageTint(addrView, theme.ftColor);
        themeUtil.setImageTint(ibQR, theme.ftColor);
        themeUtil.setImageTint(ibMsgIcon, theme.ftColor);
        themeUtil.setImageTint(ibCancel, theme.ftColor);
        themeUtil.setImageTint(ibReturn, theme.ftColor);
        themeUtil.setChildrenBgTint(titleIcons, theme.ftColor);

        txtEdit.setTextColor(theme.ft2Color);
        themeUtil.setBgTint(txtSearch, theme.ft2Color);
        title.setBackgroundColor(theme.bgColor);
    }

    private void viewOnClickListener() {
        //设置SwipeRefreshLayout可拉动
        idMainFresh.setEnabled(true);
        // This fragment is the refresh listener, so a pull gesture calls onRefresh.
        idMainFresh.setOnRefreshListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the IME send action or a hardware Enter key. Returning false lets the
                // default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    enterSearch(etSearch.getText().toString());
                }
                return false;
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getFocusChangeListener(hasFocus);
            }
        });

        ibKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key icon works as a toggle. On an empty box it sends an empty search and
                // leaves search mode. Otherwise it clears the text, keeps focus and reopens the
                // soft keyboard.
                if (TextUtils.equals(etSearch.getText().toString(),"")) {
                    enterSearch("");
                    noFocus();
                } else {
                    etSearch.setText("");
                    etSearch.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etSearch, 0);
                }
            }
        });

        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rightItem switches this label to "搜索" while the search box has focus, so the
                // same view then submits the search. Any other label forwards a right-item tap to
                // the page.
                if (txtEdit.getText().toString().trim().equals("搜索")) {
                    enterSearch(etSearch.getText().toString());
                    noFocus();
                }else {
                    clickRightItem();
                }
            }
        });

        // 点击搜索
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearch(etSearch.getText().toString());
                noFocus();
            }
        });

        // 点击取消
        ibCancel.setOnClickListener(new View.OnClickListener() {
            // The text is cleared first, so the page receives an empty search string and can reset
            // its results.
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                enterSearch(etSearch.getText().toString());
                noFocus();
            }
        });

        // 点击左侧地址
        txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLeftItem();
            }
        });

        // 点击左侧文字
        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLeftItem();
            }
        });

        // 点击返回键
        ibReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first. When the page was opened from a scheme link,
                // TabActivity is then started with CLEAR_TOP so the user lands on the tab screen.
                getActivity().finish();
                if (isFromScheme){
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getContext(), TabActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 点击扫码
        ibQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page's clickQrItem handler runs only after the camera permission is granted.
                PermissionApply.applyWithTips(getActivity(), klPermissionTips,
                        "\"示例商店\"想使用您的相机，用于帮助您进行后续的扫码服务",
                        context -> clickQrItem(),
                        Manifest.permission.CAMERA);
            }
        });

        // 点击拍照图标
        ibPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionApply.applyWithDialog(getActivity(),
                        "拍照搜索会涉及到拍照，照片存入读取等功能，需要您授权相机和照片媒体文件的访问存储",
                        context -> clickPhotoItem(),
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        // 点击右侧图标
        ibIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickRightItem();
            }
        });

        // 点击消息图标
        ibMsgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMessage();
            }
        });

        // 点击刷新网络 -》 按钮
        btnNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the retry button and the whole error layout hide the error view and reload
                // baseAddress cache-first through loadLocalRequest. A null address does nothing.
                logUtil.logE(TAG, "onClick: " + baseAddress);
                rlNetWorkError.setVisibility(View.GONE);
                loadLocalRequest(baseAddress);
            }
        });

        // 点击刷新网络 -》 布局
        rlNetWorkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logUtil.logE(TAG, "onClick: " + baseAddress);
                rlNetWorkError.setVisibility(View.GONE);
                loadLocalRequest(baseAddress);
            }
        });

        // The floating bar is shown or hidden only when the floating stub was inflated. Other
        // stubs ignore scroll events.
        webView.setOnScrollChangeListener(new KlWebView.OnScrollChangeListener() {
            @Override
            public void showFloatBar(int scrollY) {
                if (titleId == R.id.titleStubFloat) {
                    if (floatTitleBar != null) {
                        floatTitleBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void hideFloatBar(int scrollY) {
                if (titleId == R.id.titleStubFloat) {
                    if (floatTitleBar != null) {
                        floatTitleBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Forwards a notification tap to the page's clickPush function as a quoted string.
     */
    public void clickPush(String content) {
        javascriptCall(webView, "clickPush", content);
    }
    // webView 弹框
    public void startMoor(String userId, String userName, JSONObject cardJson, Activity activity) {
        // Every card field except image_url is URL-encoded as UTF-8. A missing key throws, is
        // caught, and leaves the card unset, but the chat session still starts below.
        if (kFhelper == null) {
            initKfHelper();
        }
        if (cardJson != null) {
            try {
                CardInfo mCardInfo = new CardInfo( cardJson.getString("image_url"),  // 商品图片的链接
                        URLEncoder.encode(cardJson.getString("title") ,"utf-8"), // 商品标题
                        URLEncoder.encode(cardJson.getString("sub_title") ,"utf-8"), // 商品副标题
                        URLEncoder.encode(cardJson.getString("detail") ,"utf-8"), // 商品详情
                        URLEncoder.encode(cardJson.getString("url"),"utf-8")  // 商品详情链接
                );
                IMChatManager.getInstance().setCardInfo(mCardInfo);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 开启前台服务
        IMChatManager.setUSE_ForegroundService(true);
        // 初始化客服会话
        kFhelper.initSdkChat("YOUR_MOOR_ACCESS_ID", userName, userId);
    }

    @JavascriptInterface
    public void moor(final String sender) {
        // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
        // thread before the permission dialog is shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionApply.applyWithDialog(getActivity(),
                        "客服沟通会涉及到消息通知，传输文件图片等功能，需要您授权获取设备码和照片媒体文件的访问存储。",
                        context -> {
                            try {
                                JSONObject jsonData = new JSONObject(sender);
                                // sender is JSON with userId, userName and an optional data
                                // object. For example, {"userId":"7","userName":"a","data":null}
                                // starts chat with no product card, and a missing userId is caught
                                // and logged.
                                JSONObject jsonUserData = jsonData.isNull("data") ? null : jsonData.getJSONObject("data");
                                startMoor(jsonData.getString("userId"), jsonData.getString("userName"), jsonUserData, getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
    }

    /**
     * Gaining focus tells the page (clickSearch) and switches to search mode. Losing focus hides
     * the soft keyboard if the input method is active, then restores the normal bar.
     */
    private void getFocusChangeListener(boolean hasFocus) {
        if (hasFocus) {
            clickSearch();
            hasFocus();
        } else {
            InputMethodManager inputMethodManager  = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive() ){
                inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            noFocus();
        }
    }

    /**
     * Search mode shows only the box, its clear key and the cancel button, by hiding both side
     * groups.
     */
    private void hasFocus() {
        ibKey.setVisibility(View.VISIBLE); // 搜索框内 显示 键盘 图标（x）
        titleLeft.setVisibility(View.GONE);
        titleRight.setVisibility(View.GONE);
        ibCancel.setVisibility(View.VISIBLE); // 右侧显示 取消 按钮
    }

    private void noFocus() {
        // iconHas holds the last value from rightItem or qrItem. Values starting with "http" or
        // "icon_" keep the icon. Any other value is shown as text, at 12sp if longer than 3
        // characters, else 15sp. For example, "编辑" gets 15sp.
        if (iconHas.indexOf("http")==0 || iconHas.indexOf("icon_")==0) {
            txtEdit.setVisibility(View.GONE);
            ibIcon.setVisibility(View.VISIBLE);
        } else {
            txtEdit.setText(iconHas);
            txtEdit.setVisibility(View.VISIBLE);
            txtEdit.setBackground(null);

            if (iconHas.length() > 3) {
                txtEdit.setTextSize(12);
            } else {
                txtEdit.setTextSize(15);
            }
            etSearch.clearFocus();
        }

        // 初始默认显示 txtEdit  文字，用于替换 ibIcon 的显示
        etSearch.clearFocus();
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        ibCancel.setVisibility(View.GONE); // 隐藏右侧 取消 按钮
        ibKey.setVisibility(View.GONE); // 隐藏搜索框内 键盘 图标（x）
    }

    private void setSomeConfig() {
        // 在 MainActivity 中显示返回键
        if (getActivity().getClass() == MainActivity.class) {
            // The back button appears only when hosted by MainActivity. Other hosts keep whatever
            // visibility the layout gives it.
            ibReturn.setVisibility(View.VISIBLE);
        }

        // 版本号为空时在新线程中初始化请求
        if (someToolUtil.version == null) {
            // Both branches end in initRequest. The version-null branch only reaches it after a
            // post from a new thread, so loading starts on a later UI-loop pass.
            isVersionNull();
        } else {
            initRequest();
        }
    }

    private void isVersionNull() {
        // The worker thread only posts initRequest back to the UI thread. Its Looper lets the
        // catch block show a toast, which needs a Looper on the calling thread. A failure here,
        // such as a detached fragment, ends in the toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initRequest();
                        }
                    });
                } catch (Exception e) {
                    toastUtil.showToast(getResources().getString(R.string.get_version_error));
                }
                // 已投递的消息处理完即退出，线程随之结束
                Looper.myLooper().quitSafely();
                // quitSafely is called first, so loop() drains whatever is already queued and then
                // returns, letting the thread end.
                Looper.loop();
            }
        }) .start();
    }

    /**
     * Cache-first load. The cached copy is used only when write permission was recorded as granted
     * and the file for this address exists. Otherwise the page is fetched from the network.
     */
    private void loadLocalRequest(String address) {
        if (address == null) return;
        // The cache file path is derived from the address by SomeToolUtil, so each distinct URL,
        // including its query, maps to its own file.
        String filePath = someToolUtil.getFilePath(address);

        // 1、判断是否有数据缓存；  2、判断是否有存储权限；  如果没有数据，走网络
        if (someToolUtil.getGrantedWritePermission() && someToolUtil.isExist(filePath)) {
            String htmlData = someToolUtil.file2String(filePath);
            // The original address is the base URL, so relative links and scripts in cached HTML
            // resolve as if the page came from the network.
            webView.loadDataWithBaseURL(address, htmlData, "text/html;charset=UTF-8", "utf-8", null);
        } else {
            isCacheDataNot(address, filePath);
        }
    }

    /**
     * Always goes to the network but still computes the cache path, so the fetched page can be
     * saved there when permission allows.
     */
    private void loadRemoteRequest(String address) {
        if (address == null) return;
        isCacheDataNot(address, someToolUtil.getFilePath(address));
    }

    /**
     * Fetches the HTML on a new thread. getHTMLContent answers with the HTML or one of the strings
     * "404", "500" or "error". Each error string sets its own message, posts COMPLETED to handler
     * and reports the failure. Real HTML is cached and loaded on the UI thread.
     */
    private void isCacheDataNot(final String address, final String filePath) {
        new Thread() {
            public void run() {
                Looper.prepare();
                try {
                    final String htmlData = someToolUtil.getHTMLContent(address);
                    if (htmlData.equals("404")) {
                        txtNetworkError.setText(someToolUtil.getStringText(R.string.network_404));
                        Message message = new Message();
                        message.what = COMPLETED;
                        handler.sendMessage(message);
                        // The failing address and cache path are passed to errorReport after the
                        // UI message is queued.
                        someToolUtil.errorReport(address, filePath);
                    } else if (htmlData.equals("500")) {
                        txtNetworkError.setText(someToolUtil.getStringText(R.string.network_500));
                        Message message = new Message();
                        message.what = COMPLETED;
                        handler.sendMessage(message);
                        someToolUtil.errorReport(address, filePath);
                    } else if (htmlData.equals("error")) {
                        txtNetworkError.setText(someToolUtil.getStringText(R.string.network_error));
                        Message message = new Message();
                        message.what = COMPLETED;
                        handler.sendMessage(message);
                        someToolUtil.errorReport(address, filePath);
                    }else {
                        // WebView calls must run on the UI thread, so both the cache write and the
                        // load are posted there. The cache is written before loading so a later
                        // cache-first load finds it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (someToolUtil.getGrantedWritePermission()){
                                    someToolUtil.writeToFile(htmlData, filePath);
                                }
                                webView.loadDataWithBaseURL(address, htmlData, "text/html;charset=UTF-8", "utf-8", null);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, including a null result from getHTMLContent, shows the same
                    // error layout. The error text keeps whatever it held before.
                    Message message = new Message();
                    message.what = COMPLETED;
                    handler.sendMessage(message);
                    someToolUtil.errorReport(address, filePath);
                    e.printStackTrace();
                }
                // 已投递的消息处理完即退出，线程随之结束
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        } .start();
    }

    /*加载网络错误提示*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Runs on the thread that created this Handler, so the worker's COMPLETED message
            // changes the error layout and progress bar safely.
            switch (message.what) {
                case COMPLETED:
                    rlNetWorkError.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    toastUtil.showToast(someToolUtil.getStringText(R.string.txt_network_error));//网络错误提示
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private WebSettings setWebViewSeting(WebView webView) {
        // JavaScript must be enabled for the "Native" bridge and for javascriptCall to run. DOM
        // storage and the database let pages keep local data. Mixed content is never allowed, so
        // http resources inside https pages are blocked.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//是否开启JavaScript执行
        //不允许https中访问http
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //是否允许访问本地文件系统
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        //不阻止网络图片
        webSettings.setBlockNetworkImage(false);
        // DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 设置此属性，当webView能够使页面视图缩放大于正常宽度
        webSettings.setUseWideViewPort(true);
        //设置文本编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);
        return webSettings;
    }

    private void initRequest() {
        // The client, chrome client and bridge are all installed before the first load, so the
        // first page already has "Native" and its navigations are intercepted.
        setWebViewSeting(webView);
        //设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new NewWebViewClient() );
        //处理Js弹窗事件
        webView.setWebChromeClient(new NewWebChromeClient());
        // Registers this fragment's @JavascriptInterface methods under the JavaScript name
        // "Native" for pages loaded after this call.
        webView.addJavascriptInterface(this, "Native");
        String webPath;
        // Tab相关
        if (tabIndex == null) {
            // Non-tab pages load baseAddress exactly as given.
            webPath = baseAddress;
        } else {
            // Builds the tab URL from the main host, the tab path and query parameters. For
            // example, tab 1 becomes getUrlMain() + urls[1] +
            // "?platform=android&deviceid=<uuid>&v=<millis>". The timestamp makes every build
            // different.
            webPath = Constants.getUrlMain() + urls[tabIndex] + "?platform=android" + "&deviceid=" + someToolUtil.getUUID() + "&v=" + System.currentTimeMillis();
            // Stored so that reload, retry and push all work from the same tab address.
            baseAddress = webPath;
        }

        if ((selfPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            // 有存储权限，优先加载本地缓存
            someToolUtil.setGrantedWritePermission(true);
            // With both storage permissions held, the grant is recorded for SomeToolUtil and the
            // cache is tried first.
            loadLocalRequest(webPath);
        } else {
            // The first time through only the flag is set, with no prompt. From the second time
            // on, the grant is recorded as false and the storage prompt is shown. Both paths then
            // load from the network.
            if(someToolUtil.isWritePermissionFlagSetted()) {
                someToolUtil.setGrantedWritePermission(false);
                someToolUtil.checkStoragePermission(getActivity(), "示例商店需要您的存储权限用于缓存应用数据，提高访问速度。", false);
            } else {
                someToolUtil.setWritePermissionFlag();
            }
            loadRemoteRequest(webPath);
        }
    }

    //url跳转类型
    private boolean getShouldOverrideUrlLoading(String url, WebView view) {
        // Checks run in order and the first match wins: tel links dial, "/login/" URLs open
        // LoginActivity, Alipay takes URLs its PayTask claims, outside http(s) pages open in
        // WebActivity, and anything else is rewritten from "/html/" to "/app/".
        if (url.indexOf("tel:") == 0) {
            callPhone(url);
            return true;
        } else if (url.contains("/login/")) {
            openLoginPage(url);
            return true;
        } else if (payCallBack(new PayTask(getActivity()), url, view)) {
            // A new PayTask is built for every navigation. payInterceptorWithUrl returns true when
            // it has taken over this URL.
            return true;
        } else if (url.startsWith("http") && !LoginActivity.isAppPage(url)) {
            // 外部网页不带 Native 接口，在 WebActivity 中打开
            open(url);
            // Any http(s) URL that LoginActivity.isAppPage rejects is handed to open(), which
            // starts WebActivity instead of loading it here.
            return true;
        } else {
            String newUrl = replaceUrl(url);
            if (!newUrl.equals(url)) {
                view.loadUrl(newUrl);
                return true;
            }
            return false;
        }
    }

    /**
     * The sender argument is ignored. The page's alertMoor function is called with an empty
     * string.
     */
    public void alertMoor(final String sender) {
        // 通过 js 接受
        javascriptCall(webView, "alertMoor", "");
    }

    //客服弹窗
    public void startMoor(String sender) {
        // 通过 js 接受
        javascriptCall(webView, "startMoor", "");
    }


    /**
     * ACTION_CALL dials without a confirmation screen and needs CALL_PHONE, so the intent starts
     * only inside the permission-granted callback.
     */
    private void callPhone(String url) {
        PermissionApply.applyWithTips(getActivity(), klPermissionTips,
                "\"示例商店\"想使用您的电话权限，用于帮助您后续拨打热线电话",
                context -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                },
                Manifest.permission.CALL_PHONE);
    }

    /**
     * Opens this app's system details screen, where the user can change permissions. NO_HISTORY
     * and EXCLUDE_FROM_RECENTS keep it off the back stack and the recents list.
     */
    private void getPermission() {
        Intent it = new Intent();
        it.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setData(Uri.parse("package:" + getActivity().getPackageName()));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(it);
    }

    // 支付宝支付回调
    private boolean payCallBack(PayTask task, String url, WebView webView) {
        return task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // Only result code "9000" counts as success. Then a non-empty return URL is loaded
                // with "/html/" rewritten to "/app/", and an empty one leaves the page alone.
                // Every other code reloads baseAddress and shows a failure toast.
                if (result.getResultCode().equals("9000")) {
                    final String returnUrl = result.getReturnUrl();
                    if (!TextUtils.isEmpty(returnUrl)){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because the Alipay callback can arrive off
                                // it and WebView must be used on the UI thread.
                                String appUrl =returnUrl.replace("/html/", "/app/");
                                webView.loadUrl(appUrl);
                            }
                        });
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 支付失败，加载此前webview页面。
                            webView.loadUrl(baseAddress);
                            toastUtil.showToast("支付失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    //主页设置标题
    private void settxtTitleName(String title) {
        // Called from onPageFinished with the page's document title, filtered there.
        txtTitleName.setText(title);
    }

    public void loadUrl(String url) {
        // An empty url reloads the current WebView page directly. Anything else is rewritten from
        // /html/ to /app/ and loaded cache-first through loadLocalRequest.
        if (url.equals("")) {
            webView.reload();
        } else {
            loadLocalRequest(replaceUrl(url));
        }
    }

    public static String replaceUrl(String url) {
        if (url.contains("/html/")) {
            return url.replace("/html/", "/app/");
        } else {
            return url;
        }
    }

    private void finishLoad() {
        // The error layout is hidden, so a page that loads after a retry clears it.
        progressBar.setVisibility(View.INVISIBLE);
        rlNetWorkError.setVisibility(View.GONE);
        // For example, topSpace 80, statusBarSpace 24 and navBarSpace 48 give "80,24,48", which
        // getInitNativeDeviceJson wraps in the device JSON.
        String tops = String.valueOf(topSpace) + "," + String.valueOf(statusBarSpace) + "," + String.valueOf(navBarSpace);
        // Both init calls happen on every page finish, so each newly loaded document gets the
        // device and version data again.
        JSONObject json = someToolUtil.getInitNativeDeviceJson(tops);
        // 未finish加载前，不好调用h5的方法
        // every window load
        javascriptCall(webView, "initNativeWithDevice", json);
        // every window load
        javascriptCall(webView, "initNative", "android," + someToolUtil.getVersionName());
    }

    public void reload() {
        // Goes through loadLocalRequest, so when a cached file exists the refresh shows the cached
        // copy, not a new download.
        loadLocalRequest(baseAddress);
    }

    //登录处理
    public void openLoginPage(String url) {
        // CLEAR_TOP removes activities above an existing LoginActivity in the task instead of
        // stacking another copy. The login URL goes in the "url" extra.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        getActivity().startActivity(intent);
    }

    //刷新
    /**
     * Called when a swipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        //设置刷新完成
        idMainFresh.setRefreshing(false);
        // The spinner is stopped before the reload starts, so no indicator stays on screen while
        // the page loads. The search text is also cleared before reloading.
        etSearch.setText("");
        reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden state only updates currentVisibleState. The page is told about visibility only
        // through onResume.
        super.onHiddenChanged(hidden);
        // 隐藏为true,显示为false
        if (hidden) {
            // 将要隐藏;
            setVisibleFlag(false);
        } else {
            // 已经显示;
            setVisibleFlag(true);
        }
    }

    private void setVisibleFlag(boolean curVisibleFlag){
        // Repeated values return early, but assigning again would have the same effect, so the
        // flag simply mirrors the latest hidden state.
        if (this.currentVisibleState == curVisibleFlag){
            return ;
        }
        this.currentVisibleState = curVisibleFlag;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "");
        // The first resume follows creation while the page is still loading, so it is skipped.
        // Later resumes tell the page it reappeared, unless the fragment is hidden.
        if (!firstAppear) {
            firstAppear = true;
        } else {
            if (currentVisibleState){
                nativeViewDidAppear("");
            }
        }
    }

    /**
     * Posts to the UI thread so it works whether called from a lifecycle method or another thread.
     * The sender is passed through as the argument.
     */
    public void nativeViewDidAppear(final String sender) {
        Log.d(TAG, "nativeViewDidAppear "+baseAddress);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javascriptCall(webView, "nativeViewDidAppear", sender);
            }
        });
    }

    @JavascriptInterface
    public void appVersion(final String sender) {
        // sender names the page function that receives the answer, as in most bridge methods
        // below.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appBean = someToolUtil.getSPData("app_bean");
                String uuid = someToolUtil.getUUID();
                try {
                    JSONObject appObject = new JSONObject(appBean);
                    // Replies with five space-separated fields: version name, DATE_VERSION, the
                    // stored app_bean "ver", "android" and the device UUID. Missing or invalid
                    // app_bean JSON is swallowed, and the page callback is then never called.
                    javascriptCall(webView, sender, someToolUtil.getVersionName()+" "+Constants.DATE_VERSION+" "+appObject.getString("ver")+" "+ "android" + " " + uuid);
                } catch (Exception e) {
                }
            }
        });
    }

    // 给app端的用户登录用户的信息
    @JavascriptInterface
    public void setIM(final String userId, final String address, final String usericon, final String userName) {
        // Stores the four user values in shared preferences under user_id, user_address, user_icon
        // and user_name for later native use. The address value is not logged.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logUtil.logE("Victory-IM", userId);
                logUtil.logE("Victory-IM", userName);
                logUtil.logE("Victory-IM", usericon);
                someToolUtil.putSPData("user_id", userId);
                someToolUtil.putSPData("user_address", address);
                someToolUtil.putSPData("user_icon", usericon);
                someToolUtil.putSPData("user_name", userName);
            }
        });
    }

    // 打开新页面
    @JavascriptInterface
    public void push(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = (baseAddress.split("[?]")[0] + "/../" + sender).replace("/html/", "/app/");
                try {
                    // new URL checks the string's form. A MalformedURLException is logged and the
                    // unvalidated string is used as is.
                    url = new URL(url).toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                url = appendParams(url);
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("referer", baseAddress);
                // Started for result with request code 0, so a pop() from the new page comes back
                // to onActivityResult through the ACTIVITY_RESULT_POP_RESULTCODE branch.
                startActivityForResult(intent, 0);
            }
        });
    }

    @JavascriptInterface
    public void searchEnter(final String sender, final String extra) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the placeholder hint changes. The extra argument is ignored.
                etSearch.setHint(sender);
            }
        });
    }

    @JavascriptInterface
    public void cacheSize(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without recorded write permission nothing is cached, so the size is reported as
                // "0KB" without touching the disk.
                if (!someToolUtil.getGrantedWritePermission()) {
                    javascriptCall(webView, sender, "0KB");
                    return;
                }
                File flie = new File(Constants.HTML_PATH(getActivity()) + "/");
                // Sums the cached HTML folder and sends the formatted size string to the page
                // callback.
                long size = someToolUtil.getFolderSize(flie);
                javascriptCall(webView, sender, someToolUtil.getFormatSize(size));
            }
        });
    }

    @JavascriptInterface
    public void clearCache(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!someToolUtil.getGrantedWritePermission()) {
                    // Without write permission the page is told "1" (success), since there is no
                    // cache to clear.
                    javascriptCall(webView, sender, "1");
                    return;
                }
                // Reports "1" or "0" from deleteFolderFile's boolean result.
                boolean flag = someToolUtil.deleteFolderFile(Constants.HTML_PATH(getActivity()) + "/", "清理缓存");
                javascriptCall(webView, sender, flag ?"1":"0");
            }
        });
    }

    @JavascriptInterface
    public void upgrade(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hands the download URL to SomeToolUtil, which handles opening it.
                someToolUtil.goBrowserDownLoad(getActivity(), url);
            }
        });
    }

    @JavascriptInterface
    public void htmlVersion(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replies with only the "ver" field of the stored app_bean JSON. Parse errors
                    // are swallowed and no callback happens.
                    String spData = someToolUtil.getSPData("app_bean");
                    JSONObject json = new JSONObject(spData);
                    javascriptCall(webView, sender, json.getString("ver"));
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void confirmCallbackData(final String sender, final String callback, final String data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The confirm button calls the named page function with data. Cancel only
                // dismisses and never calls back.
                AlertDialog.Builder dialog = getDialogBuilder("取消", sender);
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        javascriptCall(webView, callback, data);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Builds the shared dialog with a fixed title, the page's message and a negative button that
     * just dismisses. Callers add buttons and call show().
     */
    private AlertDialog.Builder getDialogBuilder(String btn, String sender) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage(sender);
        dialog.setNegativeButton(btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        return dialog;
    }

    // 主页进行下拉刷新
    @JavascriptInterface
    public void scrollRefreshEnabled(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Boolean.parseBoolean treats only "true", in any letter case, as true. Any other
                // text, including null, disables pull-to-refresh.
                idMainFresh.setEnabled(Boolean.parseBoolean(sender));
            }
        });
    }

    @JavascriptInterface
    public void rightItem(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is saved in iconHas before any branch, so noFocus later decides
                // between icon and text from it.
                iconHas = sender;
                // Remote images are downloaded off the UI thread, and the result is shown through
                // handlesr with what = 1.
                if (sender.indexOf("http") == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            iconBitmap = someToolUtil.url2BitMap(sender);

                            Message message=new Message();
                            message.what=1;
                            handlesr.sendMessage(message);
                        }
                    }).start();
                } else if (sender.indexOf("icon_") == 0) {
                    String packageName = getActivity().getPackageName();
                    // "icon_x.png" looks up the mipmap named "icon_x". A name with no such
                    // resource gives id 0, and setBackgroundResource(0) then clears the
                    // background.
                    int imageId = getActivity().getResources().getIdentifier(sender.replace(".png", ""), "mipmap", packageName);
                    ibIcon.setBackgroundResource(imageId);
                    ibIcon.setVisibility(View.VISIBLE);
                    themeUtil.setBgTint(ibIcon, theme.ftColor);
                } else {
                    // Plain text is shown in txtEdit. While the search box has focus the label is
                    // swapped to "搜索", so a tap submits the search (see the txtEdit listener).
                    txtEdit.setText(sender);
                    if (etSearch.hasFocus()) {
                        txtEdit.setTextSize(12);
                        txtEdit.setText("搜索");
                    }else{
                        // Out of search mode, labels longer than 3 characters use 13sp, else 15sp.
                        // noFocus later resizes with 12sp for the same long case.
                        if (sender.length() > 3) {
                            txtEdit.setTextSize(13);
                        } else {
                            txtEdit.setTextSize(15);
                        }
                    }
                    txtEdit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    Handler handlesr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the downloaded right icon. what 2 shows the downloaded QR icon with its
            // width from arg1. Both tint with the current theme, so setActionBarColors must have
            // run.
            if(msg.what==1){
                ibIcon.setImageBitmap(iconBitmap);
                ibIcon.setVisibility(View.VISIBLE);
                themeUtil.setImageTint(ibIcon, theme.ftColor);
            }
            if (msg.what == 2) {
                ViewGroup.LayoutParams params = ibQR.getLayoutParams();
                params.width = msg.arg1;
                ibQR.setLayoutParams(params);
                ibQR.setImageBitmap(qrBitmap);
                ibQR.setVisibility(View.VISIBLE);
                themeUtil.setImageTint(ibQR, theme.ftColor);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shared by rightItem and qrItem, so whichever ran last decides noFocus's icon-or-text choice.
     */
    private String iconHas = "";

    @JavascriptInterface
    public void qrItem(final String sender, final int width) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "http" URLs and "icon_" names are handled. Any other value shows nothing,
                // but still replaces iconHas.
                iconHas = sender;
                if (sender.indexOf("http") == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            qrBitmap = someToolUtil.url2BitMap(sender);
                            Message message = new Message();
                            message.what = 2;
                            // The requested width rides in arg1 so handlesr can apply it on the UI
                            // thread together with the bitmap.
                            message.arg1 = width;
                            handlesr.sendMessage(message);
                        }
                    }).start();
                } else if (sender.indexOf("icon_") == 0) {
                    String packageName = getActivity().getPackageName();
                    int imageId = getActivity().getResources().getIdentifier(sender.replace(".png", ""), "mipmap", packageName);

                    ViewGroup.LayoutParams params = ibQR.getLayoutParams();
                    // LayoutParams.width is in pixels, so the page's width value is applied as
                    // pixels.
                    params.width = width;
                    ibQR.setImageResource(imageId);
                    ibQR.setVisibility(View.VISIBLE);
                    ibQR.setLayoutParams(params);
                    themeUtil.setImageTint(ibQR, theme.ftColor);
                }
            }
        });
    }
    // h5页是否有二维码的显示
    @JavascriptInterface
    public void qrItemVisible(final int sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 1 shows the QR button. Every other value hides it.
                ibQR.setVisibility(sender == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    // 控制右上角消息通知铃铛上数字
    @JavascriptInterface
    public void klMsgBadgeNumber(final int sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts above zero show the number on the bell badge. Zero or less hides it.
                toggleDot(ibMsgBadge, sender);
            }
        });
    }

    // 控制右上角消息通知铃铛图标对应的小红点
    @JavascriptInterface
    public void klMsgDotNumber(final int sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dot carries no number, so any positive count just shows it and zero or less
                // hides it.
                if (sender <= 0){
                    ibMsgDot.setVisibility(View.GONE);
                } else {
                    ibMsgDot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 显示右上角消息
    @JavascriptInterface
    public void showRightKlMsg() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ibMsg.setVisibility(View.VISIBLE);
            }
        });
    }

    // 隐藏右上角消息
    @JavascriptInterface
    public void hideRightKlMsg() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ibMsg.setVisibility(View.GONE);
            }
        });
    }

    //  首页是否有拍照扫描的显示
    @JavascriptInterface
    public void photoScanVisible(final int sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Value 1 swaps the plain search icon for the photo button and its divider. Any
                // other value restores the search icon.
                if (sender == 1) {
                    ibSearchIcon.setVisibility(View.GONE);
                    ibPhoto.setVisibility(View.VISIBLE);
                    ibPhotoline.setVisibility(View.VISIBLE);
                } else {
                    ibPhoto.setVisibility(View.GONE);
                    ibPhotoline.setVisibility(View.GONE);
                    ibSearchIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void alert(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A one-button dialog showing the page's message. Nothing is sent back when it
                // closes.
                AlertDialog.Builder dialog = getDialogBuilder("确定", sender);
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void leftItem(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values containing "icon-" are ignored. Any other text goes to both the address
                // and left labels, since either may be the one present in the inflated stub.
                if (!sender.contains("icon-")) {
                    txtAddress.setText(sender);
                    txtAddress.setVisibility(View.VISIBLE);
                    txtLeft.setText(sender);
                    txtLeft.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void removeLeftItem() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtAddress.setVisibility(View.GONE);
                txtLeft.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void removeRightItem() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the whole right group. Later rightItem or qrItem calls change children
                // that stay invisible.
                titleRight.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void removeSearchItem() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlSearch.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void removeTopbar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void open(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The static field is set before the activity starts, so WebActivity can reach
                // this fragment as soon as it opens.
                webFragment = MainFragment.this;
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("url", sender);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void sendWechatIconTagTitleDescriptionScene(final String htmlLink, final String icon, final String tag, final String title, final String description, final int scene) {
        // Recorded on the bridge thread, before the UI hop, so the share result can be routed back
        // here.
        shareFragment = MainFragment.this;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // htmlLink is a path appended to the main host. For example, "/app/p.html" becomes
                // getUrlMain() + "/app/p.html".
                final String link = Constants.getUrlMain()+htmlLink;
                final String titles;
                // For scene 1 the title and description are joined. For example, "Shoes" and "50%
                // off" give "Shoes - 50% off". Other scenes use the title alone.
                if (scene == 1) {
                    titles = title + " - " + description;
                } else {
                    titles = title;
                }

                // The thumbnail is fetched over the network, so it runs on a new thread. An
                // IOException from the download drops the share without telling the page.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap thumb = null;
                        try {
                            thumb = getBitmap(icon);
                            wechatShareLink(link, tag, titles, description, thumb, scene);
                        } catch (IOException e) {
                        }
                    }
                }).start();
            }
        });
    }

    @JavascriptInterface
    public void sendWechatMiniProgramScene(final String url, final String path, final String icon, final String sender, final String title, final String description, final int scene, final int miniprogramType) {
        shareFragment = MainFragment.this;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String titles;
                // Same title rule as the link share: scene 1 joins title and description with " -
                // ".
                if (scene == 1) {
                    titles = title + " - " + description;
                } else {
                    titles = title;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap thumb = null;
                        try {
                            thumb = getBitmap(icon);
                            // Unlike the link share, url is passed through unchanged and the
                            // thumbnail is not recycled afterwards.
                            wechatShareMiniProgram(url, path, sender, titles, description, thumb, scene, miniprogramType);
                        } catch (IOException e) {
                        }
                    }
                }).start();
            }
        });
    }

    @JavascriptInterface
    public void loginWechat(final String token) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The page's token travels as the OAuth state and comes back with the code in
                // successLoginWechat. The "snsapi_userinfo" scope requests user-profile access.
                req.state = token;
                // 记录发起登录的页面
                loginFragment = MainFragment.this;
                // loginFragment was set just before this, so the WeChat callback can find this
                // page.
                Constants.wechat_api.sendReq(req);
            }
        });
    }

    public void successLoginWechat(final String code, final String state) {
        // Builds the JSON by string concatenation. The String overload of javascriptCall then
        // quotes it, so the page gets a JSON string such as "{\"code\":\"abc\",\"state\":\"t\"}",
        // not an object.
        String info = "{\"code\":" + "\"" + code + "\"" + ",\"state\":" + "\"" + state + "\"}";
        javascriptCall(webView, "authWechat", info);
    }

    // H5 调起微信支付
    @JavascriptInterface
    public void wechatPay(final String data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setWeChatPay(data);
            }
        });
    }

    private void setWeChatPay(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Data containing "retcode" is treated as a server-side error and shows the 500
            // message. Otherwise all seven fields are required, and any missing one throws into
            // the pay_not toast.
            if (!jsonObject.has("retcode")) {
                PayReq request = new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");
                request.packageValue = jsonObject.getString("package");
                request.sign = jsonObject.getString("sign");
                // The payment reference in payFragment is recorded just before sending, so
                // successWechatPay reaches this page.
                request.extData = "app data"; // optional
                //设置返回的页面
                payFragment = this;
                //未安装微信或微信版本不支持将返回false
                if (!Constants.wechat_api.sendReq(request)) {
                    // sendReq returns false when WeChat is not installed or too old, and the user
                    // is told so.
                    toastUtil.showToast("未安装微信或微信版本异常");
                }
            } else {
                toastUtil.showToast(someToolUtil.getStringText(R.string.network_500));
            }
        } catch (Exception e) {
            toastUtil.showToast(someToolUtil.getStringText(R.string.pay_not));
        }
    }

    @JavascriptInterface
    public void search(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the box and leaves search mode without calling enterSearch, so the page is
                // not asked to search again.
                etSearch.setText(sender);
                noFocus();
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // http(s) links use a plain VIEW intent. Other schemes add NEW_TASK and
                // SINGLE_TOP, so the target app opens in its own task.
                if (sender.startsWith("http")) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sender));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sender));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void requestPosition(final String key) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionApply.applyWithTips(getActivity(), klPermissionTips,
                        "\"示例商店\"想使用您的位置权限，用于帮助您后续定位所处的地理位置，快速添加收货地址",
                        context -> {
                            // key is ignored. The answer always goes to the page's
                            // responsePosition function as "longitude,latitude".
                            javascriptCall(webView, "responsePosition", getLngAndLat(getActivity()));
                        },
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    @JavascriptInterface
    public void requestToken() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always sends the text "null", quoted as a JavaScript string, not a null value.
                javascriptCall(webView, "fcmToken", "null");
            }
        });
    }

    @JavascriptInterface
    public void openSettings() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is raised before leaving for notification settings, so becomeActive
                // re-sends the token once the user returns.
                isSettingToken = true;
                final Context context = getActivity();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                // The package and uid go both in the standard Settings extras and in the
                // "app_package"/"app_uid" extras, which some settings screens read instead.
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void launchMiniProgramType(final String path, final int type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    // type picks the release, development or trial build, as the page passes it.
                    req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
                    //设置返回的页面
                    payFragment = MainFragment.this;
                    //未安装微信或微信版本不支持将返回false
                    if (!Constants.wechat_api.sendReq(req)) {
                        toastUtil.showToast("未安装微信或微信版本异常");
                    } else {
                        // A successful send can still leave WeChat unopened, so the user is told
                        // which overlay permission to check.
                        toastUtil.showToast("如未打开微信，请开启微信悬浮窗权限", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    toastUtil.showToast("支付失败，请重试。");
                }
            }
        });
    }

    /**
     * Does nothing unless openSettings ran before. Then it clears the flag and, 2 seconds later on
     * a Timer thread, posts requestToken to the UI thread.
     */
    public void becomeActive() {

        if (isSettingToken) {
            isSettingToken = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestToken();
                        }
                    });
                }
            }, 2*1000);
        }
    }

    @JavascriptInterface
    public void scan(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionApply.applyWithTips(getActivity(), klPermissionTips,
                        "\"示例商店\"想使用您的相机，用于帮助您进行后续的扫码服务",
                        context -> {
                            // IntentIntegrator is built with the activity, so the scan result goes
                            // to the activity's onActivityResult, not this fragment's. scanSuccess
                            // is how the result reaches the page.
                            IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
                            // 启动扫描界面
                            intentIntegrator.initiateScan();
                        },
                        Manifest.permission.CAMERA);
            }
        });
    }

    @JavascriptInterface
    public void pop(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The page's value goes back to the opener in the "sender" extra. In a
                // MainFragment opener, onActivityResult passes it to loadUrl, where an empty
                // string reloads the page.
                intent.putExtra("sender", sender);
                getActivity().setResult(Constants.ACTIVITY_RESULT_POP_RESULTCODE, intent);
                getActivity().finish();
            }
        });
    }

    //******* Tab相关的方法 *******//
    @JavascriptInterface
    public void switchTab(final int sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Inside TabActivity the tab switches in place. Elsewhere TabActivity is started
                // with the index and CLEAR_TOP, removing the activities stacked above it.
                if (getActivity().getClass() == TabActivity.class) {
                    ((TabActivity)getActivity()).selectTab(sender);
                } else {
                    intent.setClass(getActivity(), TabActivity.class);
                    intent.putExtra("tabIndex", sender);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }
    // TabActivity相关的方法
    @JavascriptInterface
    public void tabBadgeNumber(final int index, final int number) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Indexes 0 to 4 map to the tab bar's dot views in the host activity. Any other
                // index, or a host without them, gives null, which toggleDot ignores.
                TextView tv = getReddotView(index);
                toggleDot(tv, number);
            }
        });
    }

    //主页设置标题
    @JavascriptInterface
    public void viewTitle(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtTitleName.setText(sender);
            }
        });
    }

    @JavascriptInterface
    public void appPermissions(final String sender) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity context = getActivity();
                    // Reports the grant state of these eight permissions. For example, the reply
                    // might be {"android.permission.CAMERA":true,...}. It is sent as a quoted
                    // string, so the page must parse it.
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    JSONObject permissionsInfo = new JSONObject();
                    for (int i=0;i<permissions.length;i++) {
                        Boolean permission = ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED;
                        permissionsInfo.put(permissions[i], permission);
                    }
                    javascriptCall(webView, sender, permissionsInfo.toString());
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void gotoPermissions() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPermission();
            }
        });
    }

    @JavascriptInterface
    public void openPermission(final String permission) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissions = {permission};
                // Request code 99 goes to the activity's permission callback. Nothing is sent back
                // to the page from here.
                ActivityCompat.requestPermissions(getActivity(), permissions, 99);
            }
        });
    }

    @JavascriptInterface
    public void setCid(final String cid) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                someToolUtil.putSPData("cid", cid);
            }
        });
    }

    // maxPixels- 图像最大像素数
    // maxSize- 图像最大占用空间大小
    @JavascriptInterface
    public void takePhoto(final int maxPixels, final int maxSize, final int cameraType/*拍照方式 0原生相机 1扫描相机*/) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cameraType 0 opens the system camera and 1 the scanning camera. Other values do
                // nothing after the grant. Both report back through onActivityResult with their
                // own request codes.
                PermissionApply.applyWithDialog(getActivity(),
                        "拍照搜索会涉及到拍照，照片存入读取等功能，需要您授权相机和照片媒体文件的访问存储",
                        context -> {
                            if (cameraType == PhotoUtil.CameraTypeSystem) {
                                PhotoUtil.getInstance().openSysCameraInFragment(MainFragment.this, Constants.ACTIVITY_RESULT_REQUEST_CAMERA_SYS, maxPixels, maxSize);
                            }
                            if (cameraType == PhotoUtil.CameraTypeScan) {
                                PhotoUtil.getInstance().openScanCameraInFragment(MainFragment.this, Constants.ACTIVITY_RESULT_REQUEST_CAMERA_SCAN, maxPixels, maxSize);
                            }
                        },
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
    }

    /**
     * An empty string signals a cancelled or failed capture (see onActivityResult).
     */
    public void takePhotoResult(String result) {     // 返回值为用户拍摄图片的base64位赋值
        javascriptCall(webView, "takePhotoResult", result);
    }

    @JavascriptInterface
    public void startSpeech() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With the microphone already granted, recording starts at once. Otherwise the
                // first tap only asks for permission, and on grant the user is told to start the
                // voice search again.
                if (selfPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                    wavRecorder.startRecording(MainFragment.this);
                } else {
                    PermissionApply.applyWithDialog(getActivity(),
                            "语音搜索会涉及到录制语音，需要使用您的麦克风",
                            context -> {
                                Log.d("wavRecorder", "wavRecorder permission apply");

                                KlAlertDialog dialog = new KlAlertDialog(getActivity(), "授权成功，请重新进入语音搜索", new KlAlertDialog.OnDialogClickedListener() {
                                    @Override
                                    public void onConfirmClicked() {
                                        // Confirming leaves search mode and asks the page to
                                        // refresh itself through its refreshPage function.
                                        noFocus();
                                        refreshPage();
                                    }

                                    @Override
                                    public void onCancelClicked() {
                                    }
                                });
                                dialog.setDialogTxtCenter();
                                dialog.hideBtnCancel();
                                dialog.show();
                                Log.d("wavRecorder", "wavRecorder permission apply2");
                            },
                            Manifest.permission.RECORD_AUDIO);
                }
            }
        });
    }

    @JavascriptInterface
    public void stopSpeech() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WavRecorder gets this fragment, so it can call speechResult or speechError when
                // recording ends.
                wavRecorder.stopRecording(MainFragment.this);
            }
        });
    }

    public void speechResult(String result, String type, boolean timeout) {
        Log.d("SpeechUtil", "speechResult: " + result + ", type" + type);
        // Sent as a JSON object, so the page gets an object argument. If building it fails, nJson
        // is null and the page receives speechResult(null).
        JSONObject nJson = new JSONObject();
        try {
            nJson.put("result", result);
            nJson.put("type", type);
            nJson.put("timeout", timeout);
        } catch (Exception e) {
            Log.e("SpeechUtil", e.toString());
            e.printStackTrace();
            nJson = null;
        }
        javascriptCall(webView, "speechResult", nJson);
    }

    public void speechError(int errorCode, String msg) {    // 错误状态码
        Log.d("SpeechUtil", "speechError: " + String.valueOf(errorCode) + ", " + msg);
        // Sends one string joined by a comma. For example, code 3 with "busy" becomes "3,busy".
        javascriptCall(webView, "speechError", String.valueOf(errorCode) + "," + msg);
    }

    public void refreshPage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javascriptCall(webView, "refreshPage", "");
            }
        });
    }

    public void scanSuccess(String status) {
        // Forwards the scan status text to the page's scanResult function.
        javascriptCall(webView, "scanResult", status);
    }

    public void successWechatPay() {
        javascriptCall(webView, "successWechatPay", "app");
        // Cleared after notifying the page, so a later payment result does not reach this
        // instance.
        payFragment = null;
    }

    public static boolean wechatShareLink(String url, String category, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = title;
        msg.description = description;
        // The bitmap goes to setThumbImage first and is recycled afterwards. A null thumbnail
        // skips the recycle.
        msg.setThumbImage(thumb);
        if (thumb != null) thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that identifies this
        // request in WeChat's reply.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        return Constants.wechat_api.sendReq(req);
    }

    public static boolean wechatShareMiniProgram(String url, String path, String category, String title, String description, final Bitmap thumb, int scene, int type) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = type;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = path ;           //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        // The same bitmap is used, but not recycled here, unlike wechatShareLink.
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;//微信好友会话：SendMessageToWX.Req.WXSceneSession
        return Constants.wechat_api.sendReq(req);
    }


    public void shareWechatSuccess() {

        // Tells the page that a share started from shareFragment finished.
        javascriptCall(webView,"shareWechatSuccess","");
    }

    private void clickMessage() {
        javascriptCall(webView, "clickMessage", "");
    }

    private void clickQrItem() {
        javascriptCall(webView, "clickQrItem", "");
    }

    private void clickPhotoItem() {
        javascriptCall(webView, "clickPhotoItem", "");
    }

    private void clickRightItem(){
        javascriptCall(webView, "clickRightItem", "");
    }

    private void clickLeftItem(){
        javascriptCall(webView, "clickLeftItem", "");
    }

    private void enterSearch(String sender){
        javascriptCall(webView, "enterSearch", sender);
    }

    private void clickSearch(){
        javascriptCall(webView, "clickSearch", "");
    }

    /**
     * Posts to the WebView's thread and calls the named page function with data as a quoted
     * JavaScript string. For example, callback "scanResult" with a"b runs scanResult("a\"b"). A
     * null data becomes the string "null".
     */
    public static void javascriptCall(final WebView webView, final String callback, final String data) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                // 参数作为转义后的字符串字面量传入，避免脚本注入
                String call = callback + "(" + JSONObject.quote(String.valueOf(data)) + ")";
                webView.evaluateJavascript(call, null);
            }
        });
    }

    public static void javascriptCall(final WebView webView, final String callback, final JSONObject data) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                // The JSON overload inserts the object text unquoted, so the page receives an
                // object. For example, it runs initNativeWithDevice({...}). A null object becomes
                // a JavaScript null.
                String call = callback + "(" + String.valueOf(data) + ")";
                webView.evaluateJavascript(call, null);
            }
        });
    }

    /**
     * Holds the WebView's pending file-chooser callback between onShowFileChooser and
     * onActivityResult, and is set to null once answered.
     */
    public ValueCallback<Uri[]> uploadMessage;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("MainFragment", "MainFragment.onActivityResult"+requestCode+","+resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // FileChooserParams and the file-chooser flow exist only from Lollipop on, so earlier
        // versions return before any branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d("MainFragment", "ver err "+ Build.VERSION.SDK_INT);
            return;
        }
        if (requestCode == Constants.ACTIVITY_RESULT_FILE_CHOOSE_SELECT) {
            Log.d("PhotoBySelect", "");
            if (uploadMessage == null) return;
            // parseResult turns the picker's result code and intent into the Uri array. A
            // cancelled pick gives null, which also closes the request.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        } else if (requestCode == Constants.ACTIVITY_RESULT_FILE_CHOOSE_CAMERA) {
            Log.d("PhotoByCamera", "MainFragment::onActivityResult " +PhotoUtil.getInstance().getCameraUri());
            if (uploadMessage == null) return;
            // The WebView must get a value for every chooser request, so a cancelled camera
            // answers null. Otherwise the page could not open a chooser again.
            if (resultCode != Activity.RESULT_OK) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
                return;
            }
            Uri[] results = new Uri[]{
                    PhotoUtil.getInstance().getCameraUri()
            };

            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }else if (requestCode == Constants.ACTIVITY_RESULT_REQUEST_CAMERA_SYS) {
            Log.d("PhotoScan", "MainFragment::onActivityResult " + PhotoUtil.getInstance().getCameraUri());
            if (resultCode == Activity.RESULT_OK) {
                PhotoUtil.takePhotoCallback(this);
            } else {
                takePhotoResult("");
                PhotoUtil.getInstance().deleteUri();
            }
        }else if(requestCode == Constants.ACTIVITY_RESULT_REQUEST_CAMERA_SCAN){
            Log.d("PhotoScan", "MainFragment::onActivityResult ");
            if (resultCode == Activity.RESULT_OK) {
                // The scanning camera returns a file path in the "filepath" extra. The image is
                // sent to the page as base64.
                String photoPath = intent.getStringExtra("filepath");
                Log.d("PhotoScan", "photoPath : " + photoPath);
                takePhotoResult(PhotoUtil.image2Base64(photoPath));
            } else {
                takePhotoResult("");
            }
        } else if (resultCode == Constants.ACTIVITY_RESULT_POP_RESULTCODE) {
            // Matched by result code, not request code, so any child that finishes with the pop
            // code makes this page load its "sender" value.
            loadUrl(intent.getStringExtra("sender"));
        }
    }

    /**
     * 获取网络图片
     * @param imageUrl 图片网络地址
     * @return Bitmap 返回位图
     */
    public static Bitmap getBitmap(String imageUrl) throws IOException {
        // A 5-second connect timeout is set, with no read timeout. Any response other than 200
        // returns null, and decodeStream also gives null for data it cannot decode.
        Bitmap bit = null;
        URL url = new URL(imageUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
            InputStream inputStream = conn.getInputStream();
            bit = BitmapFactory.decodeStream(inputStream);
        }
        return bit;
    }

    /*
     * 定位获取经纬度
     * */
    private String getLngAndLat(Context context) {
        // Returns "longitude,latitude" as text. "0.0,0.0" means unknown.
        String locationProvider = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        double latitude = 0.0;
        double longitude = 0.0;
        // Only the GPS provider is tried first. If GPS is off, a toast asks the user to turn it on
        // and "0.0,0.0" is returned.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            toastUtil.showToast(someToolUtil.getStringText(R.string.opne_gps));
            return longitude + "," + latitude;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location == null) {
                // With permission but no cached GPS fix, the network provider's last fix is used
                // instead, in the same longitude,latitude format but without the coordinate
                // conversion below.
                return getLngAndLatWithNetwork();
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            //获取Location
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            // Reads the cached network fix straight after registering for updates, so a fix
            // delivered later is not used by this call.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                //不为空,显示地理位置经纬度
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        // A zero on either axis is treated as no fix and returned unconverted.
        if(longitude == 0.0 || latitude == 0.0){
            return longitude + "," + latitude;
        }
        // The converter receives latitude then longitude, and the result is written as element 1,
        // a comma, then element 0.
        double[] doubles = LocationConverter.wgs84togcj02(latitude, longitude);
        return doubles[1] + "," + doubles[0];
    }

    /**
     * Every callback is empty. The listener exists because the LocationManager request calls need
     * one, and onDestroy removes it.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String provicer) {

        }

        @Override
        public void onProviderDisabled(String provicer) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }
    };

    public String getLngAndLatWithNetwork() {
        // Asks for one network update but reads the last known fix right away, so the answer is
        // whatever was already cached. It is "0.0,0.0" without a fix or without permission.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        double latitude = 0.0;
        double longitude = 0.0;

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //获取Location（只取一次定位）
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                //不为空,显示地理位置经纬度
                latitude = location.getLatitude();
                longitude =  location.getLongitude();
            }
        }

        return longitude + "," + latitude;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // isRefresh stays true only for an entering animation when it was already true, and every
        // other case sets it false. onPause also clears it.
        if (enter && isRefresh) {
            isRefresh = true;
        } else {
            isRefresh = false;
        }
        return super.onCreateAnimation(transit, enter,nextAnim);
    }

    /**
     * 获取 底部导航栏 显示小红点的dot对象view
     */
    private TextView getReddotView(int dotIdx) {
        // Index 0 to 4 select the five tab-bar dot views. Other indexes return null.
        TextView retDotView = null;
        if (dotIdx == 0) {
            retDotView = getActivity().findViewById(R.id.txt_jinhuo_number_dot);
        } else if (dotIdx == 1) {
            retDotView = getActivity().findViewById(R.id.txt_stock_number_dot);
        } else if (dotIdx == 2) {
            retDotView = getActivity().findViewById(R.id.txt_cart_number_dot);
        } else if (dotIdx == 3) {
            retDotView = getActivity().findViewById(R.id.txt_message_number_dot);
        } else if (dotIdx == 4) {
            retDotView = getActivity().findViewById(R.id.txt_me_number_dot);
        }
        return retDotView;
    }

    private void toggleDot(TextView tv, int number) {
        // A null view is ignored. For example, 5 shows "5", and 0 or a negative number hides the
        // view.
        if (tv == null) return;
        if (number > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("" + number);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Used by initRequest and startSpeech to decide between loading or recording right away and
     * asking first.
     */
    public boolean selfPermissionGranted(String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) { // targetSdkVersion >= Android M, we can use Context#checkSelfPermission
                result = ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            } else { // targetSdkVersion < Android M, we have to use PermissionChecker
                // PermissionChecker also accounts for app-op restrictions, which apps targeting
                // below M can have while the manifest grant still reads as granted.
                result = PermissionChecker.checkSelfPermission(getActivity(), permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        isRefresh = false;
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered by the location methods, so it does not outlive the
        // fragment.
        super.onDestroy();
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    class NewWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // finishLoad runs before the title update, so the page gets its init calls as soon as
            // loading ends.
            finishLoad();
            String title = view.getTitle();
            // Titles that contain the main host or the word "blank" are skipped, so such titles
            // never replace the native title text.
            if (!title.contains(Constants.getUrlMain()) && title.indexOf("blank") == -1) {
                settxtTitleName(title);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url,favicon);
            try {
                // Only URLs under the "h5" prefix from the stored app_bean update baseAddress, so
                // reload, retry and push follow in-app navigation but not outside pages. A parse
                // error skips both this and the progress bar.
                String appBean = someToolUtil.getSPData("app_bean");
                JSONObject appObject = new JSONObject(appBean);
                String h5 = appObject.getString("h5");
                if (url.startsWith(h5)) {
                    baseAddress = url;
                }
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception err) {}
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation in this WebView goes through the routing chain in
            // getShouldOverrideUrlLoading.
            return getShouldOverrideUrlLoading(url, view);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    public static String[] getTabUrls() {
        // Returns the shared static array itself, so changes by a caller are seen by every
        // instance.
        return urls;
    }

    public String appendParams(String url) {
        // ConcurrentHashMap rejects null values, so a null UUID or version name throws here. The
        // map gives no fixed parameter order to addParamsForUrl.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        String deviceId = someToolUtil.getUUID();
        String platform = "android";
        String version = someToolUtil.getVersionName();
        params.put("platform", platform);
        params.put("deviceid", deviceId);
        params.put("version", version);
        return someToolUtil.addParamsForUrl(url, params);
    }

    class NewWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d("onShowFileChooser", "start");
            // A previous request still waiting is answered with null first, since the WebView
            // expects each callback to be answered exactly once.
            if(uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;
            // When the page asks for direct capture, the system camera opens and the result
            // returns through the ACTIVITY_RESULT_FILE_CHOOSE_CAMERA branch. Otherwise the
            // platform picker is limited to images.
            if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                Log.d("onShowFileChooser", "isCaptureEnabled");
                PhotoUtil.getInstance().openSysCameraInFragment(MainFragment.this, Constants.ACTIVITY_RESULT_FILE_CHOOSE_CAMERA, 0, 0);
            } else {
                Intent intent = fileChooserParams.createIntent();
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, Constants.ACTIVITY_RESULT_FILE_CHOOSE_SELECT);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the picker, the callback is dropped and false is
                    // returned, so the WebView handles the request itself.
                    uploadMessage = null;
                    toastUtil.showToast(someToolUtil.getStringText(R.string.test_error));
                    return false;
                }
            }
            // Returning true tells the WebView that this code owns the callback and will answer it
            // in onActivityResult.
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
