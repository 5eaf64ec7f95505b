/*
 * Hosts a WebView that shows a benefits activity page from one fixed host, inside a
 * pull-to-refresh wrapper, a status layout for loading and error, and a toolbar whose back button
 * steps the page back. initView finds the views and installs the webplugin JavaScript bridge.
 * initData registers on EventBus, configures the WebView and loads a URL carrying the login token,
 * uid, configured game id and package, and device id. Login, logout and refresh events rebuild
 * that URL. The page calls the bridge to ask for login, a real-name check, phone binding or a game
 * launch, and to switch pull-to-refresh or the toolbar.
 */
package com.lorvotra.ui.hov;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.ComUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.third.basewx.WXManager;
import com.lorvotra.ui.dialog.LorvoTra_UserAuthDialog;
import com.lorvotra.ui.dialog.LorvoTra_UserAuthDialog_v2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.activity.LorvoTra_GameDetailActivity2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.activity.LorvoTra_BindPhoneActivity2;
import com.lorvotra.ui.mine.fragment.DcBarFragments;
import com.lorvotra.utils.AccountGameSetMideo;
import com.lorvotra.utils.LorvoTraUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StatusAction is satisfied through getStatusLayout; OnRefreshListener lets a pull on
 * sl_browser_refresh reload the page.
 */
public class HovFragment2 extends DcBarFragments<LorvoTra_Activity> implements StatusAction, OnRefreshListener {
    /**
     * The views below are looked up in initView; every other method uses them without null checks,
     * so initView must run first.
     */
    private WebView            lorvotra_welfare_webview;
    private LinearLayout       lorvotra_title_left_callback;
    private SmartRefreshLayout sl_browser_refresh;
    private TextView           lorvotra_title_tv;
    private RelativeLayout     lorvotra_demo_toolbar;

    private StatusLayout lorvotra_welfare_status_layotu;

    public static HovFragment2 newInstance() {
        return new HovFragment2();
    }

    @Override
    protected int getLayoutId() {
        // Resolves the layout by its resource name at runtime through ResourceHelper, not through
        // a generated R constant.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_demo_centre_fragment_v2");
    }

    @Override
    protected void initView() {
        // Records a page-view analytics event each time the view is built, before any page has
        // loaded.
        DcHttpUtil.sendEvent("benefits_page_view", "event", "", "");
        lorvotra_welfare_status_layotu = (StatusLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_welfare_status_layotu"));

        lorvotra_welfare_webview = (WebView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_welfare_webview"));
        sl_browser_refresh = (SmartRefreshLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.sl_browser_refresh"));
        lorvotra_demo_toolbar = (RelativeLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_demo_toolbar"));
        lorvotra_title_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_title_tv"));

        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_title_left_callback"));
        // Only this back button is routed to onClick, and onClick acts on nothing else.
        setOnClickListener(lorvotra_title_left_callback);
        sl_browser_refresh.setOnRefreshListener(this);
        // Exposes the bridge to page scripts as window.webplugin; this text must equal
        // webplugin.ANDROIDJSPLUG, the name pages call. It is installed here, before initData
        // issues the first load.
        lorvotra_welfare_webview.addJavascriptInterface(new HovFragment2.webplugin(), "webplugin");
    }

    @Override
    public void onClick(View v) {
        // The back step runs only while the toolbar is visible, that is after the page called
        // showToolbar. It goes back one page and hides the toolbar again; with the toolbar hidden
        // a tap does nothing.
        if (v == lorvotra_title_left_callback) {
            if (lorvotra_welfare_webview != null && lorvotra_demo_toolbar.getVisibility() == View.VISIBLE) {
                lorvotra_welfare_webview.goBack();
                lorvotra_demo_toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // Registers before any load. Because both subscriptions are sticky, ActionMsgEvents posted
        // earlier are delivered to onMessageEvent right at this call, and that can already run
        // gotoWeb.
        EventBus.getDefault().register(this);
        // The loading state stays up until onPageFinished calls showComplete or an error replaces
        // it.
        showLoading();
        // Applies the settings and also issues the first loadUrl through gotoWeb, so both clients
        // below are attached after the load request is made.
        initWebViewSettings();
        lorvotra_welfare_webview.setWebChromeClient(new WebChromeClient() {
            //获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title follows the page only while the toolbar is visible. Titles that arrive
                // while it is hidden are dropped, not kept for later.
                if (lorvotra_title_tv != null) {
                    if (lorvotra_demo_toolbar.getVisibility() == View.VISIBLE) {
                        lorvotra_title_tv.setText(title);
                    }
                }
            }
        });
        lorvotra_welfare_webview.setWebViewClient(new WebViewClient() {
            //防止加载网页时调起系统浏览器

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https URLs take this branch, since both start with http.
                if (url.startsWith("http") || url.startsWith("https")) {
                    // Example: a link ending in .apk on hd.example still leaves the WebView, as
                    // does any page on another host; only non-apk pages on hd.example stay inside.
                    if (url.endsWith(".apk") || !"hd.example".equals(Uri.parse(url).getHost())) {    //apk, or a page of another host: the page and its bridge stay on their own host
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        // Returning true after handing the URL to an external app stops the
                        // WebView from loading it itself.
                        return true;
                    } else {
                        // Default handling keeps the page loading inside this WebView.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    // Other schemes go to whichever app handles them. The new-task flag lets the
                    // start work from the view's context.
                    try {
                        // 以下固定写法
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        // 防止没有安装的情况
                        e.printStackTrace();
                    }
                    // True in both outcomes, including when no app could take the URL, so the
                    // WebView never tries to load a non-http scheme itself.
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the loading state and ends any running pull-to-refresh animation; this
                // runs for every finished page, including pages reached by links.
                showComplete();
                sl_browser_refresh.finishRefresh();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Posts to the UI thread and swaps in the error state, whose retry action reloads
                // the current page. Only this older callback shows the error state; the
                // request-based one below just defers to the default.
                post(() -> showError(listener -> lorvotra_welfare_webview.reload()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * Configures the WebView once and ends by starting the first load. It reads the host activity
     * for storage paths, so it must run while the fragment is attached.
     */
    public void initWebViewSettings() {
        //设置水平滑动条不可用
        lorvotra_welfare_webview.setHorizontalScrollBarEnabled(false);
        //设置垂直滑动条不可用
        lorvotra_welfare_webview.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = lorvotra_welfare_webview.getSettings();
        //支持访问本地文件
        webSettings.setAllowFileAccess(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        //设置内置的缩放控件。 这个值默认是false，即不显示内置的缩放控件.
        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //不显示缩放控件
            webSettings.setDisplayZoomControls(false);
        }
        //将图片调整到适合webview大小，适配不同大小屏幕
        webSettings.setUseWideViewPort(true);
        // 缩放比例 1
        webSettings.setLoadWithOverviewMode(true);
        //开启应用程序缓存，默认不开启
        webSettings.setAppCacheEnabled(true);
        //启用数据库，默认不启用
        webSettings.setDatabaseEnabled(true);
        //设置支持DOM Storage(Web Storage),比如一些js可以使用localStorage.setItem()来本地存储数据
        webSettings.setDomStorageEnabled(true);
        //是否允许进行定位服务
        webSettings.setGeolocationEnabled(true);
        //设置应用程序缓存的最大尺寸
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置应用程序缓存路径
        webSettings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getAttachActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //WebView的插件状态，参数可选ON和ON_DEMAND，分别表示开启插件和点击时开启插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Reads the current user agent first, so the marker is appended to the system string
        // instead of replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " kongke_fante");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an https page may not pull in plain-http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        // Images load automatically only from API 19; on older versions automatic image loading is
        // switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // The file-URL and content flags are set only on API 16 and up. Any exception they throw
        // is logged, and the load below still runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading starts last, so every setting above applies to the first page.
        gotoWeb();
    }

    /**
     * Builds the page URL from the current login state and loads it. The first load and each
     * login-related event rely on this method.
     */
    private void gotoWeb() {
        String sdkToken = "";
        String uid = "";
        // Token and uid stay empty unless the user is marked logged in and user data exists, so a
        // logged-out visitor still gets the page, just without credentials.
        if (LorvoTraUtils.getInstance().isLogin && (LorvoTraUtils.getInstance().getUserData() != null)) {
            sdkToken = LorvoTraUtils.getInstance().getUserData().getSdkToken();
            uid = LorvoTraUtils.getInstance().getUserData().getUid();
        }
        String packageName = PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");

        // Values go into the query exactly as returned. Example: token t1, uid 42, game id 7 and
        // package p give ?sdk_token=t1&game_id=7&game_pkg=p&plat_uid=42&device= followed by the
        // IMEI.
        String url = "https://hd.example/hd/activity/shake/?sdk_token=" + sdkToken + "&game_id=" + PlatformConfig.getInstance().getData("JYSL_GAMEID", "") + "&game_pkg=" + packageName + "&plat_uid=" + uid + "&device=" + DcDeviceUtil.getImei();
        // 日志中隐藏 sdk_token
        DcLogUtil.d("游戏福利: " + url.replace("sdk_token=" + sdkToken, "sdk_token=***"));
        lorvotra_welfare_webview.loadUrl(url);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads whatever page is current, not a fresh gotoWeb URL, so the query keeps the
        // credentials it was loaded with.
        lorvotra_welfare_webview.reload(); // 重新加载页面
    }

    /**
     * Handles three messages; any other message is ignored. Login and logout first set the shared
     * isLogin flag in LorvoTraUtils, which gotoWeb and the bridge read, then reload with matching
     * credentials.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(ActionMsgEvent evt) {
        if (evt.message.equals("action_logindata_refresh")) {
            DcLogUtil.d("");
            LorvoTraUtils.getInstance().isLogin = true;
            gotoWeb();
        } else if (evt.message.equals("action_logout_login")) {
            // Example: after logout, isLogin false makes gotoWeb send an empty sdk_token and
            // plat_uid.
            LorvoTraUtils.getInstance().isLogin = false;
            gotoWeb();
        } else if (evt.message.equals("action_refresh_data")) {
            gotoWeb();
        }
    }

    @Subscribe(sticky = true)
    public void onGameEvent(GameLinkEvent evt) { }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before the WebView is destroyed, so no late event can run gotoWeb on a
        // destroyed view.
        EventBus.getDefault().unregister(this);
        lorvotra_welfare_webview.destroy();
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Returns the status layout found in initView; it is null until initView has run.
        return lorvotra_welfare_status_layotu;
    }

    /**
     * Bridge whose annotated methods page scripts call. Those calls arrive off the UI thread, so
     * each method that touches views or starts screens posts its work through
     * JyslSDK.runOnMainThread.
     */
    public class webplugin {
        /**
         * initView passes the same text as a literal to addJavascriptInterface, so the two must
         * stay equal.
         */
        public static final String ANDROIDJSPLUG = "webplugin"; //webpage 中调用 window.webplugin.toShowGame(json)

        //去登录页面
        @JavascriptInterface
        public void toLogin() {
            // Only posts a sticky request for the login screen. Posting works from the bridge
            // thread, and being sticky means a subscriber that registers later still receives it.
            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", "", "", 0));
        }

        @JavascriptInterface
        public void toIdCard() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DcLogUtil.d("点击了实名");
                    // Logged-out users are sent to login instead of being queried.
                    if (LorvoTraUtils.getInstance().isLogin) {
                        // The progress dialog is closed in onComplete, which follows success,
                        // failure or a message.
                        showDialog("查询中");
                        DcHttp.authByUserId(DcUserModel.getLoginUserInfo().getUserId(), new DcHttp.HttpCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                DcLogUtil.d("实名接口查询: " + response.toString());
                                String id_check = response.optString("id_check");
                                try {
                                    // id_check is itself a JSON string and is parsed a second time
                                    // here. If it is not valid JSON, the catch below logs it and
                                    // no dialog is shown.
                                    JSONObject mJsonObject = new JSONObject(id_check);
                                    // A missing age_status reads as 0 through optInt and opens the
                                    // first dialog. Any other value is stored and opens the v2
                                    // dialog with the whole response.
                                    int age_status = mJsonObject.optInt("age_status");
                                    LorvoTraUtils.getInstance().idno_checks = age_status;
                                    if (age_status == 0) {
                                        new LorvoTra_UserAuthDialog.Builder(getActivity()).show();
                                    } else {
                                        new LorvoTra_UserAuthDialog_v2.Builder(getActivity(), response).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(JSONArray response) {

                            }

                            @Override
                            public void onFail(JSONObject response) {

                            }

                            @Override
                            public void onMessage(String message) {
                                // Server messages are shown as a toast.
                                DcToastUtil.showToast(getActivity(), message);
                            }

                            @Override
                            public void onComplete() {
                                hideDialog();
                            }
                        });
                    } else {
                        toLogin();
                    }
                }
            });

        }

        //绑定手机号-------------------
        @JavascriptInterface
        public void toBindPhone() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {


                @Override
                public void run() {

                    DcLogUtil.d("点击绑定手机");
                    // Logged-out users go to login; logged-in users are checked against the
                    // bindPhone_check flag.
                    if (LorvoTraUtils.getInstance().isLogin) {
                        if (LorvoTraUtils.getInstance().bindPhone_check) {  ///该用户已经绑定
                            DcToastUtil.showToast(getActivity(), "您已绑定手机号");
                        } else {
                            DcHttpUtil.sendEvent("click_grzx_bdsj", "event", "", "");///点击个人中心的绑定手机点击次数
                            //跳转绑定界面
                            Intent intent = new Intent(getActivity(), LorvoTra_BindPhoneActivity2.class);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        toLogin();
                    }
                }
            });
        }

        //打开游戏
        @JavascriptInterface
        public void toShowGame(String gameJson) {
            DcLogUtil.d("" + gameJson);
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Twelve keys are read, and all are required: getString and getInt throw
                        // on a missing key, and the catch then drops the whole launch before it is
                        // recorded.
                        JSONObject mJsonObject = new JSONObject(gameJson);
                        int id = mJsonObject.getInt("id");
                        String slogan = mJsonObject.getString("slogan");
                        String icon = mJsonObject.getString("icon");
                        String game_name = mJsonObject.getString("game_name");
                        String gift_pic = mJsonObject.getString("gift_pic");
                        String game_pkg = mJsonObject.getString("game_pkg");
                        int platform = mJsonObject.getInt("platform");
                        String url = mJsonObject.getString("url");
                        String short_name = mJsonObject.getString("short_name");
                        String package_name = mJsonObject.getString("package_name");

                        String min_origin_id = mJsonObject.getString("min_origin_id");
                        String min_path = mJsonObject.getString("min_path");


                        /**
                         * 记录到启动列表
                         */
                        AccountGameSetMideo.RecordGame(getContext(), id + "", game_pkg, platform);
                        // Platforms 0 and 1 need login: 1 opens a WeChat mini program by original
                        // id and path, and 0 opens url in the H5 game screen. Any other platform
                        // opens the installed app by package_name, or else the game detail page by
                        // id.
                        if (platform == 0 || platform == 1) {
                            if (LorvoTraUtils.getInstance().isLogin) {
                                if (platform == 1) {
                                    try {
                                        // Called with weixin before the mini program is launched.
                                        ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("uid", "test");
                                        jsonObject.put("ad_code", "test");
                                        WXManager.getInstance(JyslSDK.getInstance().getActivity()).ToWxXyx(min_origin_id, min_path, game_pkg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(getContext(), LorvoTra_WebGameActivity3.class);
                                    intent.putExtra("gamename", short_name);
                                    intent.putExtra("h5link", url);
                                    getContext().startActivity(intent);
                                }

                            } else {
                                DcToastUtil.showToast(getContext(), "您还未登录，请先登录");
                                // Remembers what to open after login. For platform 0 the event
                                // carries short_name, url and 0; for platform 1 it carries two
                                // empty strings and 1.
                                EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", (platform == 0 ? short_name : ""), (platform == 0 ? url : ""), (platform == 0 ? platform : 1)));
                            }
                        } else {
                            // This branch needs no login.
                            if (ComUtil.isAppInstalled(getContext(), package_name)) {
                                LorvoTraUtils.openApp(getContext(), package_name);
                            } else {
                                LorvoTra_GameDetailActivity2.start(getContext(), id, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //关闭刷新
        @JavascriptInterface
        public void showRefresh() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Turns pulling off, so onRefresh cannot reload the page until it calls
                    // closeRefresh.
                    sl_browser_refresh.setEnableRefresh(false);
                }
            });

        }

        //开启刷新
        @JavascriptInterface
        public void closeRefresh() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Turns pulling back on, so a pull calls onRefresh and reloads the page.
                    sl_browser_refresh.setEnableRefresh(true);
                }
            });
        }

        //显示 tool bar
        @JavascriptInterface
        public void showToolbar() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // While visible, page titles show in the toolbar and the back button steps
                    // back; onClick hides it again.
                    lorvotra_demo_toolbar.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void claseToolbar() { }
    }
}
