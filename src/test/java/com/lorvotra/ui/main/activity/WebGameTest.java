/*
 * Drives the web game page twice under Robolectric. Logged out, the page's JavaScript login bridge
 * closes the page and leaves a sticky event asking the mine tab to log in. Logged in, the loaded
 * URL carries the account's query parameters, and the status layout's top child hides once the
 * WebView client reports the page finished. Back presses consume WebView history before finishing
 * the page. Both runs share the singleton login flag, which the test sets by hand before each
 * open.
 */
package com.lorvotra.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.utils.LorvoTraUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebGameTest extends AppTest {

    private static final String LINK = "https://h5.lorvotra.example/play/3?from=box";

    /**
     * setup() runs create, start and resume, and the assertions that follow expect the URL to be
     * loaded already when it returns.
     */
    private static LorvoTra_WebGameActivity3 open() {
        return Robolectric.buildActivity(LorvoTra_WebGameActivity3.class, new Intent(RuntimeEnvironment.getApplication(),
                LorvoTra_WebGameActivity3.class).putExtra("gamename", "萌宠消消").putExtra("h5link", LINK)).setup().get();
    }

    @Test
    public void playsWithLoginGoesBackThroughHistoryAndAsksMineToLogIn() {
        // The flag is set before open() because the loaded URL depends on it; with it false, the
        // plain link is loaded unchanged.
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTra_WebGameActivity3 page = open();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.full_web_webview));
        assertEquals(LINK, web.getLastLoadedUrl());
        ((LorvoTra_WebGameActivity3.webplugin) web.getJavascriptInterface("webplugin")).toLogin();
        // The bridge method is called directly, as page JavaScript would call it. getStickyEvent
        // finds the GameLinkEvent only because it was posted as sticky.
        assertTrue(page.isFinishing());
        assertEquals("action_gametomine_login_ui", EventBus.getDefault().getStickyEvent(GameLinkEvent.class).message);

        StandInServer.User u = login("player01", "abc123");
        LorvoTraUtils.getInstance().isLogin = true; // as the hall's tabs set it on the login event
        page = open();
        assertEquals("萌宠消消", ((TextView) page.findViewById(R.id.lorvotra_title_tv)).getText().toString());
        WebView webView = page.findViewById(R.id.full_web_webview);
        web = shadowOf(webView);
        String url = web.getLastLoadedUrl();
        // The login parameters are appended to the link's existing query, so they begin with &
        // rather than ?. The device value in the middle is not fixed here, which is why only the
        // prefix and the suffix are checked.
        assertTrue(url, url.startsWith(LINK + "&uid=" + u.uid + "&device="));
        assertTrue(url, url.endsWith("&plat_uid=" + u.uid + "&sdk_token=" + u.sdkToken + "&box_type=1"));
        // The loading view is the status layout's last child, drawn on top of the web view.
        View loading = page.getStatusLayout().getChildAt(page.getStatusLayout().getChildCount() - 1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        web.getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, loading.getVisibility());

        // back steps through the page's history first, then closes the page
        web.pushEntryToHistory(url);
        // Two history entries let the first back press step back once instead of closing the page;
        // the second press finds no earlier entry and finishes.
        web.pushEntryToHistory(url + "#level2");
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
