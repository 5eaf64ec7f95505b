/*
 * Opens the hall on the welfare fragment and drives its WebView in one ordered test. It checks the
 * loaded URL with the sdk token in its query, that navigation stays on the page's host, and the JS
 * bridge's login event, refresh and toolbar calls. It also checks the reloads on login and logout
 * and the error state with its retry. Each step builds on the one before: the reload count goes
 * from 1 to 2, and the history pushed for the toolbar step is needed by goBack.
 */
package com.lorvotra.ui.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.utils.LorvoTraUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WelfareTest extends AppTest {

    /**
     * PAGE ends with "sdk_token=", so a logged-out URL has "&" right after it and a logged-in one
     * has the token there.
     */
    private static final String PAGE = "https://hd.activity-portal.example/hd/activity/xbhz/?sdk_token=";

    @Test
    public void loadsWelfarePageWithTokenAndBridgeWorks() {
        // Both flags are set before the hall is built so the fragment starts from these values.
        LorvoTraUtils.APP_AGT = true;
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTra_Activity hall = Robolectric.buildActivity(LorvoTra_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                LorvoTra_Activity.class).putExtra("index", DemoCentreFragment2.class)).setup().get();
        DemoCentreFragment2 welfare = null;
        // Finds the welfare fragment among the manager's fragments; if several matched, the last
        // one would be used.
        for (Fragment f : hall.getSupportFragmentManager().getFragments()) {
            if (f instanceof DemoCentreFragment2) welfare = (DemoCentreFragment2) f;
        }
        View root = welfare.getView();
        WebView webView = root.findViewById(R.id.lorvotra_welfare_webview);
        ShadowWebView web = shadowOf(webView);
        assertTrue(web.getLastLoadedUrl().startsWith(PAGE + "&game_id="));
        // the page and its bridge keep to their host and take no plain-HTTP parts; other hosts open outside
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // False means same-host links keep loading inside the WebView.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://hd.activity-portal.example/hd/activity/xbhz/rule"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/"));
        // The other host's URL is handed to a started activity; next() reads that intent.
        assertEquals("https://elsewhere.example/", next().getDataString());
        DemoCentreFragment2.webplugin js = (DemoCentreFragment2.webplugin) web.getJavascriptInterface("webplugin");
        js.toLogin();
        // The event is sticky, so a subscriber that registers later still receives the login
        // request.
        assertEquals("action_gametomine_login_ui", EventBus.getDefault().getStickyEvent(GameLinkEvent.class).message);

        // login and logout reload the page with and without the user's token
        login("player01", "abc123");
        StandInServer.User u = server.user("player01");
        // After login the page reloads with the user's sdk token and uid in its query.
        assertTrue(web.getLastLoadedUrl().startsWith(PAGE + u.sdkToken + "&"));
        assertTrue(web.getLastLoadedUrl().contains("&plat_uid=" + u.uid + "&"));
        EventBus.getDefault().post(new ActionMsgEvent("action_logout_login"));
        assertTrue(web.getLastLoadedUrl().startsWith(PAGE + "&"));

        SmartRefreshLayout refresh = root.findViewById(R.id.sl_browser_refresh);
        // While showRefresh is in effect, autoRefresh starts no refresh; after closeRefresh it
        // does, and that refresh reloads the WebView once.
        js.showRefresh();
        assertFalse(refresh.autoRefresh());
        js.closeRefresh();
        assertTrue(refresh.autoRefresh());
        waitFor(() -> web.getReloadInvocations() == 1);

        View toolbar = root.findViewById(R.id.lorvotra_demo_toolbar);
        // Two history entries make goBack possible, so the back click goes back instead of leaving
        // the page.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("https://hd.activity-portal.example/hd/activity/xbhz/rule");
        js.showToolbar();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        root.findViewById(R.id.lorvotra_title_left_callback).performClick();
        // The back click hides the toolbar and goes back exactly once.
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(1, web.getGoBackInvocations());

        // a failed page shows the error state; a tap on it reloads
        web.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", web.getLastLoadedUrl());
        // Runs the posted main-thread work so the error state is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = (TextView) welfare.getStatusLayout().getChildAt(welfare.getStatusLayout().getChildCount() - 1);
        assertEquals("网络错误，点击重试", status.getText().toString());
        status.performClick();
        // Reload count 2 includes the earlier pull-refresh reload, so the tap added one.
        assertEquals(2, web.getReloadInvocations());
    }
}
