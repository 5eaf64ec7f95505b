/*
 * Shows a web page inside a dialog that is built through Builder. The constructor inflates the
 * layout, then wires a WebView with its settings, a page client, a chrome client and a JavaScript
 * bridge, all before any URL is given. A wait dialog is shown at setup and again whenever a link
 * is followed. A finished page, or a link handed to another app, closes it. A load error reveals
 * an error panel that remembers the failing URL so a tap reloads it, and the next page start hides
 * the panel again. The back button and several bridge calls all end in backHigherMenu, which
 * destroys the WebView and dismisses the dialog.
 */
package com.lorvotra.ui.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetia.framework.util.AppInfo;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.aop.SingleClick;

public class DcWebDialog {
	public static final class Builder extends BaseDialog.Builder<Builder>  {
        private WebView mWebView;
        public LinearLayout iv_callback;
        public TextView tv_title;
        LinearLayout webError = null;
        /**
         * URL of the last failed load. While it is empty, a tap on the error panel does nothing;
         * onReceivedError sets it and onPageStarted clears it.
         */
        private String weberrorurl = "";
        
        /**
         * Wait dialog created once in initView and shared by the show and close helpers and the
         * page client.
         */
        private BaseDialog mDialog ;

		public Builder(Context context) {
			super(context);

			// The layout must be set before initView, because initView looks up every view by id
			// inside it.
			setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_webdata_dialog_v2"));
			setGravity(Gravity.CENTER);
			
			initView();
		}

        /**
         * Starts loading at once, so the WebView must not yet have been destroyed by
         * backHigherMenu.
         */
        public Builder setwebUrl(String url){
            this.mWebView.loadUrl(url);
            return this;
        }
        public Builder setTitle(String title){
            tv_title.setText(title);
            return this;
        }
		private void initView() {
			mWebView = (WebView) findViewById(ResourcesUtil.getViewID(getContext(), "webview"));
            webError = (LinearLayout)findViewById(ResourcesUtil.getViewID(getContext(), "webviewerror"));
            iv_callback = (LinearLayout)findViewById(ResourcesUtil.getViewID(getContext(), "iv_callback"));
            tv_title = (TextView)findViewById(ResourcesUtil.getViewID(getContext(), "tv_title"));
            // The field has no initializer, so on the constructor path it is still null here and
            // the wait dialog is always built.
            if (mDialog == null){
                mDialog = new WaitDialog.Builder(getContext())
                        .setMessage("页面加载中")
                        .setCancelable(false)
                        .create();
            }

            WebSettings webSettings = this.mWebView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAllowFileAccess(true);
            // Mixed content mode exists only from API 21, so it is set only there, blocking http
            // resources on https pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // Images load automatically on API 19 and later; older versions keep them off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }
            this.mWebView.setWebViewClient(new Builder.MyWebViewClient());
            this.mWebView.setWebChromeClient(new Builder.MyWebChromeClient());
            // Page JavaScript reaches the bridge methods as properties of the global object named
            // by ANDROIDJSPLUG, for example webplugin.closeweb().
            this.mWebView.addJavascriptInterface(new Builder.webplugin(), Builder.webplugin.ANDROIDJSPLUG);
            // Shown before any URL is loaded; onPageFinished, a non-web link or backHigherMenu
            // closes it.
            showLoadingDialog();
            webError.setVisibility(View.GONE);
            webError.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // An empty value means no load has failed since the last page start, so there
                    // is nothing to retry.
                    if(!weberrorurl.equals("")){
                        mWebView.loadUrl(weberrorurl);
                    }

                }
            });
            // Registers the back control so that its taps reach onClick below.
            setOnClickListener(iv_callback);
		}
        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == iv_callback){//返回键
                backHigherMenu();
            }
        }
        /**
         * The wait dialog is closed first, then the WebView is destroyed, then the dialog is
         * dismissed. After this the WebView accepts no further calls, so the Builder cannot load
         * another page.
         */
        private void backHigherMenu() {
            closeLoadingDialog();
            mWebView.removeAllViews();
            mWebView.destroy();
            DestroyInstance();
        }
        public void DestroyInstance() {

            dismiss();
        }
        /**
         * Relies on initView having created mDialog, which the constructor guarantees.
         */
        private void showLoadingDialog() {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

        private void closeLoadingDialog() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        public class MyWebViewClient extends WebViewClient {
            public MyWebViewClient() {
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DcLogUtil.d(  "shouldOverrideUrlLoading : " + url);
                if (Uri.parse(url).getScheme() == null) {
                    url = "http://" + url;
                }
                // Shown before the branch is chosen; both branches that leave the WebView close it
                // again, because no page load follows to close it.
                showLoadingDialog();
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        closeLoadingDialog();
                        Builder.this.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DcLogUtil.d(  "Error opening external app " + url + ": " + e.toString());
                    }

                    // Returning true stops the WebView from loading the URL itself, even when no
                    // app could open it and the exception was only logged.
                    return true;
                } else if (url.endsWith(".apk")) {
                    closeLoadingDialog();
                    Uri uri = Uri.parse(url);
                    Intent webIntent = new Intent("android.intent.action.VIEW", uri);
                    Builder.this.getActivity().startActivity(webIntent);
                    return true;
                } else {
                    // The default returns false, so the WebView loads the URL and the wait dialog
                    // stays up until onPageFinished.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            public void onPageFinished(WebView view, String url) {

                CookieManager.getInstance().getCookie(url);

                closeLoadingDialog();
                super.onPageFinished(view, url);
            }

            /**
             * Any new load hides the error panel and clears the retry URL, including a retry
             * started from the panel itself.
             */
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webError.setVisibility(View.GONE);
                weberrorurl = "";
                super.onPageStarted(view, url, favicon);
            }

            /**
             * This is the older error callback with an int code; it keeps the failing URL so that
             * a tap on the panel can reload it.
             */
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webError.setVisibility(View.VISIBLE);
                weberrorurl = failingUrl;
            }
        }
        public class MyWebChromeClient extends WebChromeClient {
            public MyWebChromeClient() {
            }

            /**
             * result.confirm() runs right after the dialog is shown, so page script resumes
             * without waiting for the tap. Returning true suppresses the WebView's own alert.
             */
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder localBuilder;
                // The styled theme constructor exists only from API 11; older versions use the
                // default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    localBuilder = new AlertDialog.Builder(Builder.this.getContext(), ResourcesUtil.getStyleId(Builder.this.getContext(), "myCorDialog"));
                } else {
                    localBuilder = new AlertDialog.Builder(Builder.this.getContext());
                }

                localBuilder.setTitle(AppInfo.getAppName(Builder.this.getContext()));
                localBuilder.setMessage(message);
                localBuilder.setCancelable(true);
                localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                localBuilder.show();
                result.confirm();
                return true;
            }

            /**
             * Confirm, prompt, title and progress events fall through to the default
             * WebChromeClient behaviour.
             */
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        }
        /**
         * WebView calls JavascriptInterface methods on a background thread, so the methods that
         * touch the WebView or the dialog post their work with runOnMainThread.
         */
        public class webplugin {
            public static final String ANDROIDJSPLUG = "webplugin";
            public webplugin() {
            }
            @JavascriptInterface
            public void closeweb(){
                JyslSDK.getInstance().runOnMainThread(() -> backHigherMenu());
            }
            @JavascriptInterface
            public void refresh(){
                JyslSDK.getInstance().runOnMainThread(() -> mWebView.reload());
            }
            @JavascriptInterface
            public void back() {
                JyslSDK.getInstance().runOnMainThread(() -> {
                    try {
                        // Walks back through the WebView history while any exists; on the first
                        // page, or if anything throws, the dialog is closed instead.
                        if(mWebView.canGoBack()){
                            mWebView.goBack();
                        }else{
                            backHigherMenu();
                        }

                    } catch (Exception e) {
                        backHigherMenu();
                        e.printStackTrace();
                    }
                });
            }
            @JavascriptInterface
            public void callphone(String phonenum) {
                // The string is parsed as-is, so the page must pass a full URI such as "tel:123".
                // This method starts the activity directly on the bridge thread.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(phonenum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);

            }

            @JavascriptInterface
            public void backGame() {
                JyslSDK.getInstance().runOnMainThread(() -> backHigherMenu());

            }

            @JavascriptInterface
            public void errorBackGame() {
                JyslSDK.getInstance().runOnMainThread(() -> backHigherMenu());

            }
            @JavascriptInterface
            public void copy(String text) {
                try {
                    // Any failure, such as a missing activity or clipboard service, is swallowed,
                    // so the page gets no sign that the copy did not happen.
                    ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(text);
                } catch (Exception e) {

                }
            }

            @JavascriptInterface
            public void opengift(String url) {


            }
            @JavascriptInterface
            public void openkefuonline(String url) {

            }

            @JavascriptInterface
            public void paySuccess() {

            }
            @JavascriptInterface
            public void payFail() {

            }
        }
	}
}
