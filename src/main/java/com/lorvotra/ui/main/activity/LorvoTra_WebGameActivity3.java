/*
 * Shows an H5 game page in a WebView under a title bar and a status layout. initView reads the
 * name and link from the launching intent, appends account parameters when a user is logged in,
 * binds the views and registers a JavaScript bridge. initData then shows loading, configures the
 * WebView, loads the URL and hides loading once a page finishes. Image picks requested by the page
 * go out through startActivityForResult and return in onActivityResult, which answers and clears
 * whichever stored callback is pending. The back key walks WebView history before closing, and the
 * bridge lets the page close this screen and post a sticky login event.
 */
package com.lorvotra.ui.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import org.xutils.x;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.utils.LorvoTraUtils;

import org.greenrobot.eventbus.EventBus;

public class LorvoTra_WebGameActivity3 extends AppActivity implements StatusAction {
    private String urlh5="";
    private String titlename="";
    /**
     * Request codes that tell onActivityResult which chooser path started the pick: this one is
     * for the array callback, 114 for the single-Uri callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 113;
    private static final int FILE_CHOOSER_RESULT_CODE = 114;
    /**
     * Each pending callback is stored when the page asks for a file and set back to null once a
     * value is delivered, so each one is answered at most once.
     */
    private  ValueCallback<Uri[]> mUploadCallbackAboveL=null;
    private ValueCallback<Uri> mUploadCallbackBelow=null;
    private StatusLayout status_view_web_page;
    private LinearLayout lorvotra_title_left_callback_iv;
    private TextView lorvotra_title_tv;
    private WebView mWebView;
    private ViewGroup h5WebView;
    @Override
    protected int getLayoutId() {
        // The layout is looked up by its resource name at runtime instead of through a generated R
        // field.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_webgame_act3");
    }
    @Override
    protected void initView() {
        titlename=getIntent().getStringExtra("gamename");
        urlh5=getIntent().getStringExtra("h5link");
        DcLogUtil.d("webgame url="+urlh5);
        if(LorvoTraUtils.getInstance().isLogin){
            if (LorvoTraUtils.getInstance().getUserData() != null) {
                String uid = LorvoTraUtils.getInstance().getUserData().getUid();
                String gamepkg = PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
                String gameid = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
                String token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
                urlh5 += "&uid=" + uid + "&device=" + DcDeviceUtil.getImei() + "&game_id=" + gameid + "&game_pkg=" + gamepkg + "&plat_uid=" + uid + "&sdk_token=" + token + "&box_type=1";
                // Logs the full URL again with the token value replaced by "***".
                DcLogUtil.d("webgame url="+urlh5.replace("&sdk_token=" + token, "&sdk_token=***"));
            }
        }
        status_view_web_page=findViewById(ResourceHelper.getResource(x.app(), "R.id.dcsdk_status_web"));
        lorvotra_title_tv=findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_tv"));
        lorvotra_title_tv.setText(titlename);
        lorvotra_title_left_callback_iv=findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_left_callback"));
        mWebView=findViewById(ResourcesUtil.getViewID(this,"full_web_webview"));
        //js与android交互
        mWebView.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);

    }

    /**
     * Must run after initView, because it uses mWebView and the title view. It ends by calling
     * gotoWeb, so every setting below is in place before the first load.
     */
    public void initWebViewSettings() {
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the bar title only when the title passed in the
                // intent equals this literal.
                if(titlename.equals("待定")){
                    lorvotra_title_tv.setText(title);
                }
            }

            //For Android > 4.1.x
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                DcLogUtil.d("16(Android 4.1.2) <= API <= 20(Android 4.4W.2)回调此方法");
                mUploadCallbackBelow = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // The picked file comes back in onActivityResult under FILE_CHOOSER_RESULT_CODE.
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                DcLogUtil.d("API >= 21(Android 5.0.1)回调此方法");
                // Returning true below tells the WebView this client owns the callback and will
                // call onReceiveValue later, which onActivityResult does.
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
                return true;
            }
        });
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        final WebSettings mSettings = mWebView.getSettings();
        mSettings.setAllowFileAccess(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setSupportZoom(false);
        mSettings.setBuiltInZoomControls(false);
        // Only API 11 and later have setDisplayZoomControls, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mSettings.setDisplayZoomControls(false);
        }
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setDatabaseEnabled(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setGeolocationEnabled(true);
        mSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mSettings.setAppCachePath(this.getDir("appcache", this.MODE_PRIVATE).getPath());
        mSettings.setDatabasePath(this.getDir("databases", this.MODE_PRIVATE).getPath());
        mSettings.setGeolocationDatabasePath(this.getDir("geolocation", this.MODE_PRIVATE)
                .getPath());
        mSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Appends a marker to the default user agent so the page can detect that it runs inside
        // this screen.
        mSettings.setUserAgentString(mSettings.getUserAgentString() + " kongke_fante");
        // MIXED_CONTENT_COMPATIBILITY_MODE lets the WebView load some http resources on https
        // pages. The setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mSettings.setBlockNetworkImage(false);
        // Images load automatically on KitKat and later, and not below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSettings.setLoadsImagesAutomatically(true);
        } else {
            mSettings.setLoadsImagesAutomatically(false);
        }
        // These file and content access switches exist only from API 16, and any failure here is
        // only printed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mSettings.setAllowFileAccessFromFileURLs(false);
                mSettings.setAllowUniversalAccessFromFileURLs(false);
                mSettings.setAllowContentAccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gotoWeb();
    }

    private void gotoWeb() {
        this.mWebView.loadUrl(urlh5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown has run.
        this.mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // With no history left, the screen closes. Otherwise the WebView goes back one page.
        if (!this.mWebView.canGoBack()) {
            finish();
            return;
        }
        this.mWebView.goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed and is reported as consumed, so the
        // WebView history logic above applies to it as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        // Loading stays visible until onPageFinished calls showComplete.
        showLoading();
        setOnClickListener(lorvotra_title_tv,lorvotra_title_left_callback_iv);
        // This call already issues loadUrl. The client below is attached in the same main-thread
        // pass, right after that call.
        initWebViewSettings();
        //自定义拦截webview
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri;
                // Any URL that does not start with "http", such as a "tel:" link, is handed to the
                // system as a VIEW intent in a new task. Returning true stops the WebView from
                // trying to load it, even when starting the activity fails.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        uri = Uri.parse(url);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // An http(s) link ending in ".apk" is passed to whatever app handles VIEW instead
                // of being loaded in the page.
                if (url.endsWith(".apk")) {
                    uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finish, including later navigations, so calling
                // showComplete again is expected.
                showComplete();
            }
        });
    }
    @Override
    public StatusLayout getStatusLayout() {
        return status_view_web_page;
    }

    public class webplugin {
        public static final String ANDROIDJSPLUG = "webplugin";
        @JavascriptInterface
        public void toLogin() {
            DcLogUtil.d("JS调用登录");
            // The event is posted as sticky, so EventBus keeps it for a subscriber that registers
            // after this screen has closed.
            finish();
            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", "", "", 0));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            DcLogUtil.d("requestCode:"+requestCode+" Intent = "+data);
            // result is null when the picker returned no Intent or did not report RESULT_OK.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // With no Intent, both callbacks get null whatever the request code, so the page is
            // never left waiting for a pick.
            if (data == null) {
                if (mUploadCallbackBelow != null) {
                    mUploadCallbackBelow.onReceiveValue(null);
                    mUploadCallbackBelow = null;
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
                return;
            }
            switch (requestCode) {
                case FILE_CHOOSER_RESULT_CODE:
                    // Returns early if no single-Uri request is pending for this code.
                    if (null == mUploadCallbackBelow) return;
                    mUploadCallbackBelow.onReceiveValue(result);
                    mUploadCallbackBelow = null;
                    break;
                case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                    if (mUploadCallbackAboveL == null) return;
                    // A cancelled pick that still returned an Intent answers with an empty array
                    // instead of a one-element array.
                    if (result != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                    } else {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    }
                    mUploadCallbackAboveL = null;
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Both views were registered with setOnClickListener in initData. The left area closes the
        // screen.
        if(v==lorvotra_title_left_callback_iv){
            finish();
        }else if(v==lorvotra_title_tv){
            // Tapping the title only writes a log line.
            DcLogUtil.d("点击了分享");
        }
    }
}
