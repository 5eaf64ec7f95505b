/*
 * Shows a welfare web page in a WebView inside a pull-to-refresh layout, with a status layout for
 * the loading, done and error states. initView binds the views by resource name and exposes a
 * JavaScript bridge to the page. initData registers for EventBus, shows loading, installs the
 * chrome and view clients, then calls initWebViewSettings, which ends by calling gotoWeb to load a
 * URL built from the current login state. A finished page clears loading and ends any pull
 * refresh, and a load error shows an error view whose retry reloads. Login and logout events
 * rebuild and reload the URL, and the page can switch refresh and the toolbar through the bridge.
 */
package com.lorvotra.ui.welfare;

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
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.mine.fragment.DcBarFragments;
import com.lorvotra.utils.LorvoTraUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DemoCentreFragment2 extends DcBarFragments<LorvoTra_Activity> implements   StatusAction, OnRefreshListener {

    public static DemoCentreFragment2 newInstance() {
        return new DemoCentreFragment2();
    }
    private WebView lorvotra_welfare_webview;
    private SmartRefreshLayout sl_browser_refresh;
    private StatusLayout lorvotra_welfare_status_layotu;
    /**
     * Its visibility is shared state: the back button and the title updates only act while it is
     * VISIBLE, and only the page can make it visible, through showToolbar.
     */
    private RelativeLayout lorvotra_demo_toolbar;
    private LinearLayout lorvotra_title_left_callback;
    private TextView lorvotra_title_tv;
    @Override
    protected int getLayoutId() {
        // The layout id is looked up by name at runtime through ResourceHelper, not taken from a
        // generated R constant, and the view ids below are found the same way.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_demo_centre_fragment_v2");
    }


    @Override
    protected void initView() {
        // 福利中心
        DcHttpUtil.sendEvent("benefits_page_view", "event", "", "");
        lorvotra_welfare_status_layotu = (StatusLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_welfare_status_layotu"));

        lorvotra_welfare_webview = (WebView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_welfare_webview"));
        sl_browser_refresh = (SmartRefreshLayout)findViewById(ResourceHelper.getResource(x.app(), "R.id.sl_browser_refresh"));
        lorvotra_demo_toolbar = (RelativeLayout)findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_demo_toolbar"));
        lorvotra_title_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_title_tv"));

        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_title_left_callback"));
        // Routes taps on the back area to onClick.
        setOnClickListener(lorvotra_title_left_callback);

        // A pull gesture calls onRefresh; the spinner stops only when onPageFinished calls
        // finishRefresh.
        sl_browser_refresh.setOnRefreshListener(this);


        // Pages can call the public @JavascriptInterface methods of webplugin as window.webplugin.
        lorvotra_welfare_webview.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);
    }

    @Override
    public void onClick(View view) {
        if(view == lorvotra_title_left_callback){
            // 后退
            if(lorvotra_welfare_webview !=null){
                // Goes back one page only while the toolbar is shown, then hides it, so a second
                // tap does nothing until the page calls showToolbar again.
                if(lorvotra_demo_toolbar.getVisibility() == View.VISIBLE){
                    lorvotra_welfare_webview.goBack();
                    lorvotra_demo_toolbar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Subscribers are sticky, so the last ActionMsgEvent posted earlier is delivered during
        // this call and can start a gotoWeb load before the settings below are applied;
        // initWebViewSettings then loads the URL again.
        EventBus.getDefault().register(this);
        // Stays in the loading state until onPageFinished calls showComplete.
        showLoading();

        initWebViewSettings();
        lorvotra_welfare_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(lorvotra_title_tv !=null){
                    // A title that arrives while the toolbar is hidden is not kept, so the text
                    // may belong to an earlier page.
                    if(lorvotra_demo_toolbar.getVisibility() == View.VISIBLE){
                        lorvotra_title_tv.setText(title);
                    }
                }
            }

        });
        lorvotra_welfare_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any URL that does not start with "http" (which also covers https), such as an
                // app scheme, goes to the system as a browsable VIEW intent. Component and
                // selector are cleared so only the URI and the category pick the target. If no app
                // handles it, the error is printed, and true is still returned so the WebView
                // never loads it.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.endsWith(".apk") || !"hd.activity-portal.example".equals(Uri.parse(url).getHost())) { // or a page of another host: the page and its bridge stay on their own host
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                // Only non-.apk pages on the portal host stay in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                 // Ends the loading state and a pull refresh that may be running.
                 showComplete();
                sl_browser_refresh.finishRefresh();
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
                // Posted to the UI thread; the retry button reloads the current URL.
                post(() -> showError(v -> lorvotra_welfare_webview.reload()));
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The framework default forwards main-frame errors to the four-argument overload
                // above, so the error view still appears on newer API levels.
                super.onReceivedError(view, request, error);

            }


        });


    }

    // 初始化web设置。
    public void initWebViewSettings() {
        lorvotra_welfare_webview.setHorizontalScrollBarEnabled(false);
        lorvotra_welfare_webview.setVerticalScrollBarEnabled(false);
        WebSettings settings = lorvotra_welfare_webview.getSettings();
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setJavaScriptEnabled(true);//设置支持javascript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js，弹出窗口
        settings.setSupportZoom(false);  //不支持缩放
        settings.setBuiltInZoomControls(false); //禁用内置缩放装置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false); //隐藏原声缩放控件
        }
        settings.setUseWideViewPort(true);          //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);     // 缩放至屏幕的大小
        settings.setAppCacheEnabled(true);          //设置缓冲
        settings.setDatabaseEnabled(true);          //设置可保存数据
        settings.setDomStorageEnabled(true);        //这里是启用DOM storage API功能
        settings.setGeolocationEnabled(true);       //设置定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓冲最大限制
        // getDir creates the folder under the app's private data if it is missing.
        settings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getAttachActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//LOAD_CACHE_ONLY-- 不使用网络，只读取本地缓存数据，LOAD_COR-- 按照cache-control进行缓存,no-cache不缓存,only-if-cache只缓存
        settings.setLayoutAlgorithm((WebSettings.LayoutAlgorithm.NORMAL));
        settings.setUserAgentString(settings.getUserAgentString() + " kongke_fante");//将客户端操作信息加入到useragent以在web层监控统计
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page may not load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBlockNetworkImage(false);         //解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);  //自动加载图片
        } else {
            settings.setLoadsImagesAutomatically(false); //解决图片不显示
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowContentAccess(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The first load starts only after every setting above has been applied.
        gotoWeb();
    }



    private void gotoWeb(){
        // Stay empty when logged out, so the URL then carries "sdk_token=&" and an empty plat_uid.
        String sdk_token = "";
        String plat_uid  = "";
        if (LorvoTraUtils.getInstance().isLogin != false && LorvoTraUtils.getInstance().getUserData()!= null) {
            sdk_token =  LorvoTraUtils.getInstance().getUserData().getSdkToken();
            plat_uid  = LorvoTraUtils.getInstance().getUserData().getUid();
        }

        String pkgName =  PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
        // Values are appended as they are, without URL encoding. Game id and package come from
        // PlatformConfig, with an empty default when they are not set.
        String gamelink = "https://hd.activity-portal.example/hd/activity/xbhz/?sdk_token="+sdk_token+"&game_id="+PlatformConfig.getInstance().getData("JYSL_GAMEID","")+"&game_pkg="+ pkgName +"&plat_uid="+plat_uid+"&device="+ DcDeviceUtil.getImei();
        DcLogUtil.d("游戏福利: " + gamelink);
        lorvotra_welfare_webview.loadUrl(gamelink);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the current page, not a rebuilt URL, so a login change only reaches the page
        // through onMessageEvent.
        lorvotra_welfare_webview.reload();
    }

    @Subscribe(sticky = true)
    public void onMessageEvent(ActionMsgEvent event) {
        // Messages other than these two are ignored. Both branches set the shared login flag
        // before gotoWeb, because gotoWeb reads that flag to decide whether to add the token and
        // uid.
        if (event.message.equals("action_logindata_refresh")) {
            DcLogUtil.d("");
            LorvoTraUtils.getInstance().isLogin = true;
            gotoWeb();
        }else if(event.message.equals("action_logout_login")){
            LorvoTraUtils.getInstance().isLogin = false;
            gotoWeb();
        }
    }

    @Subscribe(sticky = true)
    public void onGameEvent(GameLinkEvent event) {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters so no later event calls gotoWeb on the destroyed WebView below.
        EventBus.getDefault().unregister(this);
        lorvotra_welfare_webview.destroy();
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction draws showLoading, showComplete and showError into this layout.
        return lorvotra_welfare_status_layotu;
    }

    /**
     * Non-static, so it can reach the fragment's views. The WebView calls these methods off the UI
     * thread, so each one posts its work through runOnMainThread before touching a view.
     */
    public class webplugin {
        public final static String ANDROIDJSPLUG = "webplugin";
        @JavascriptInterface
        public void toLogin() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DcLogUtil.d("js 调用微端login ");
                    // 发送EventBus 带入参数 到对应页面。
                    EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui","","",0));
                }
            });

        }
        @JavascriptInterface
        public void showRefresh() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The page calls showRefresh to turn pull-to-refresh off and closeRefresh to
                    // turn it back on.
                    sl_browser_refresh.setEnableRefresh(false);
                }
            });

        }
        @JavascriptInterface
        public void closeRefresh() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    sl_browser_refresh.setEnableRefresh(true);
                }
            });

        }

        @JavascriptInterface
        public void showToolbar() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Enables the back button and the title updates.
                    lorvotra_demo_toolbar.setVisibility(View.VISIBLE);
                }
            });

        }

        @JavascriptInterface
        public void claseToolbar() {
        }
    }
    
}
