/*
 * Tests the hall opened on the Hov tab, whose web page loads a shake-activity URL built from the
 * login state and calls the app through the webplugin JavaScript interface. openHov starts the
 * hall with the fragment class as the index extra, then keeps the fragment, its WebView and the
 * Robolectric shadow. The tests call the bridge methods directly and check the started activities,
 * sticky EventBus events, dialogs and reloads that follow. A second test drives the page's error
 * path through its WebViewClient.
 */
package com.lorvotra.ui.hov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.lorvotra.ui.main.activity.LorvoTra_GameDetailActivity2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.activity.LorvoTra_BindPhoneActivity2;
import com.lorvotra.utils.LorvoTraUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class HovTest extends AppTest {

    /**
     * All three fields are set by openHov and read throughout each test.
     */
    private HovFragment2 hov;
    private WebView webView;
    private ShadowWebView web;

    /** The hall opened on the Hov tab, as LorvoTra_Activity.start(ctx, HovFragment2.class) does. */
    private void openHov() {
        Application app = RuntimeEnvironment.getApplication();
        LorvoTra_Activity hall = Robolectric.buildActivity(LorvoTra_Activity.class,
                new Intent(app, LorvoTra_Activity.class).putExtra("index", HovFragment2.class)).setup().get();
        // The Hov fragment is found by its type among all the fragments of the hall; if none
        // matches, hov stays null and the next line fails.
        for (Fragment f : hall.getSupportFragmentManager().getFragments()) {
            if (f instanceof HovFragment2) hov = (HovFragment2) f;
        }
        webView = hov.getView().findViewById(R.id.lorvotra_welfare_webview);
        web = shadowOf(webView);
    }

    private Intent started() {
        // getNextStartedActivity consumes the intent it returns, so successive calls yield
        // activities in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String game(int index) {
        // Returns the server's game at index as a JSON string, the argument form that toShowGame
        // takes.
        return server.data().getJSONArray("games").getJSONObject(index).toJSONString();
    }

    @Test
    public void loadsShakePageWithTokenAndBridgeWorks() {
        // While logged out, the loaded URL carries an empty sdk_token.
        LorvoTraUtils.getInstance().isLogin = false;
        openHov();
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("https://hd.example/hd/activity/shake/?sdk_token=&game_id="));
        // the page and its bridge keep to their host and take no plain-HTTP parts; other hosts open outside
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // false keeps a same-host link inside the WebView. true means the client took a link to
        // another host and started an activity for it, which is checked next by its data string.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://hd.example/hd/activity/shake/rule"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", started().getDataString());
        HovFragment2.webplugin js = (HovFragment2.webplugin) web.getJavascriptInterface("webplugin");
        // While logged out, toIdCard posts a sticky event asking Mine to open the login UI, and
        // shows no dialog.
        js.toIdCard();
        assertEquals("action_gametomine_login_ui", EventBus.getDefault().removeStickyEvent(GameLinkEvent.class).message);
        js.toShowGame(game(2));
        assertEquals("https://h5.lorvotra.example/play/3?from=box", EventBus.getDefault().removeStickyEvent(GameLinkEvent.class).link);

        // logging in reloads the page with the user's token; pull to refresh (when the page allows it) reloads it
        login("player01", "abc123");
        StandInServer.User u = server.user("player01");
        // After login, the URL carries this user's sdkToken and uid as query parameters.
        assertTrue(web.getLastLoadedUrl().startsWith("https://hd.example/hd/activity/shake/?sdk_token=" + u.sdkToken + "&"));
        assertTrue(web.getLastLoadedUrl().contains("&plat_uid=" + u.uid + "&"));
        SmartRefreshLayout refresh = hov.getView().findViewById(R.id.sl_browser_refresh);
        // autoRefresh returns false after showRefresh and true after closeRefresh; the refresh it
        // starts leads to exactly one reload.
        js.showRefresh();
        assertFalse(refresh.autoRefresh());
        js.closeRefresh();
        assertTrue(refresh.autoRefresh());
        waitFor(() -> web.getReloadInvocations() == 1);

        // real-name: the form for an unchecked user, the result for a checked one
        js.toIdCard();
        // The latest dialog must be showing and must contain the name field, which is the form for
        // an unchecked user.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lorvotra_userauth_name_edit) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Marking the server user as checked and adult makes the next toIdCard show the result
        // dialog instead of the form.
        u.idStatus = 1;
        u.adult = true;
        js.toIdCard();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lorvotra_userauth_isauth_bg) != null);

        LorvoTraUtils.getInstance().bindPhone_check = false;
        // Clearing the started activities first makes started() return the intent of the bind
        // screen and not an earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        js.toBindPhone();
        assertEquals(LorvoTra_BindPhoneActivity2.class.getName(), started().getComponent().getClassName());
        LorvoTraUtils.getInstance().bindPhone_check = true;
        // With the flag set, toBindPhone only shows a toast.
        js.toBindPhone();
        assertEquals("您已绑定手机号", lastToast());

        // a game from the page: an H5 game plays in the web page, a native one opens its detail page
        js.toShowGame(game(2));
        Intent play = started();
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), play.getComponent().getClassName());
        assertEquals("https://h5.lorvotra.example/play/3?from=box", play.getStringExtra("h5link"));
        js.toShowGame(game(0));
        Intent detail = started();
        assertEquals(LorvoTra_GameDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));

        View toolbar = hov.getView().findViewById(R.id.lorvotra_demo_toolbar);
        // Two history entries give the WebView a page to go back to, so the toolbar's back button
        // calls goBack once and hides the toolbar.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("https://hd.example/hd/activity/shake/rule");
        js.showToolbar();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        hov.getView().findViewById(R.id.lorvotra_title_left_callback).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(1, web.getGoBackInvocations());

        // Logout reloads the page with an empty token.
        EventBus.getDefault().post(new ActionMsgEvent("action_logout_login"));
        assertTrue(web.getLastLoadedUrl().startsWith("https://hd.example/hd/activity/shake/?sdk_token=&"));
    }

    @Test
    public void failedPageShowsErrorAndRetryReloads() {
        openHov();
        // A host lookup failure reported for the current URL shows the retry hint once the main
        // looper runs.
        web.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = (TextView) hov.getStatusLayout().getChildAt(hov.getStatusLayout().getChildCount() - 1);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("网络错误，点击重试", status.getText().toString());
        // Clicking the hint reloads once, and the hint hides only after the page reports that it
        // has finished loading.
        status.performClick();
        assertEquals(1, web.getReloadInvocations());
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, status.getVisibility());
    }
}
