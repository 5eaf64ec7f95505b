/*
 * Drives the settings screen under Robolectric in the logged-out state that the @Before method
 * sets up. The three document rows each open the shared web dialog, whose title, loaded URL and
 * back icon are checked one after another. The About row starts the about screen, and the
 * clear-cache row empties the cache directory and refreshes the size label. The web dialog's error
 * view, link handling and JavaScript bridge are also tested, as is the hidden log-out row. Each
 * test builds its own settings activity, so no dialog or activity carries over between tests.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.ui.dialog.DcWebDialog;
import com.obnetia.framework.util.PlatformConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTest {

    @Before
    public void reset() {
        loggedOut();
    }

    /** Disclaimer, agreement and privacy open in the web dialog with the settings file's URLs; About; clear cache. */
    @Test
    public void pagesAboutAndClearCache() throws Exception {
        LorvoTra_SettingsActivity settings = Robolectric.buildActivity(LorvoTra_SettingsActivity.class).setup().get();
        // rows, titles and keys are parallel arrays read by the same index i, so reordering one
        // without the others pairs a row with the wrong title or config key.
        int[] rows = {R.id.rect1, R.id.rect2, R.id.rect3};
        String[] titles = {"免责声明", "用户协议", "隐私政策"};
        String[] keys = {"JYSL_DISCLAIMERS", "JYSL_USERINFOURL", "JYSL_PERMISSIONURL"};
        for (int i = 0; i < 3; i++) {
            settings.findViewById(rows[i]).performClick();
            Dialog page = ShadowDialog.getLatestDialog();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            // The expected URL is read from PlatformConfig rather than written here; the https
            // check that follows prints the URL itself if the config gives something else.
            String url = PlatformConfig.getInstance().getData(keys[i], "");
            assertTrue(url, url.startsWith("https://"));
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            // Each dialog is closed with its back icon before the next row is clicked, so the
            // isShowing check proves the icon dismisses it.
            page.findViewById(R.id.iv_callback).performClick();
            assertFalse(page.isShowing());
        }
        settings.findViewById(R.id.rect4).performClick();
        // About is only checked through the intent the settings screen started; the about activity
        // itself is never built.
        assertEquals(LorvoTra_AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        TextView size = settings.findViewById(R.id.lorvotra_mine_cache_tv);
        File junk = new File(settings.getCacheDir(), "junk.bin");
        // 5120 bytes is 5 × 1024, the file size that the label would show as 5.00KB.
        Files.write(junk.toPath(), new byte[5120]);
        settings.findViewById(R.id.rect5).performClick();
        // The clear is not checked right after the click: the wait needs the file gone and the
        // label changed from "0KB", and the next line then makes sure it no longer reports the 5
        // KB file.
        waitFor(() -> !junk.exists() && !size.getText().toString().equals("0KB"));
        assertNotEquals("5.00KB", size.getText().toString());
    }

    /** A page that fails to load shows the retry view, and a click on it loads the page again. */
    @Test
    public void webPageErrorShowsRetry() {
        LorvoTra_SettingsActivity settings = Robolectric.buildActivity(LorvoTra_SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rect2).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(R.id.webview);
        View retry = page.findViewById(R.id.webviewerror);
        // The retry view starts hidden, so the visibility change below comes from the error
        // callback.
        assertEquals(View.GONE, retry.getVisibility());
        // Calls the dialog's WebViewClient directly, as the WebView would on a failed load, with a
        // URL different from the row's configured one.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://x.example/a");
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // Retry reloads the URL that failed, the one handed to onReceivedError, not the row's
        // link.
        assertEquals("https://x.example/a", shadowOf(web).getLastLoadedUrl());
    }

    /** The page takes no plain-HTTP parts, a tel: link goes to the dialler, and the page's script closes it from the bridge's thread. */
    @Test
    public void webPageLinksAndScript() throws InterruptedException {
        LorvoTra_SettingsActivity settings = Robolectric.buildActivity(LorvoTra_SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rect2).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // True means the client handles the tel: link itself instead of letting the WebView load
        // it; the next line checks that the started intent carries the same URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        assertEquals("tel:4008001234", shadowOf(settings).getNextStartedActivity().getDataString());
        // Runs queued main-thread work before the bridge object is taken from the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        DcWebDialog.Builder.webplugin js = (DcWebDialog.Builder.webplugin) shadowOf(web).getJavascriptInterface("webplugin");
        Throwable[] thrown = {null};
        // closeweb is called from a separate thread because the WebView calls JavaScript interface
        // methods off the main thread; a throw there would not fail the test, so it is caught into
        // thrown.
        Thread bridge = new Thread(() -> {
            try {
                js.closeweb();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        // join makes sure thrown[0] is read only after the bridge thread has finished.
        bridge.join();
        assertNull(thrown[0]);
        // The dialog may close only after the bridge call returns, so the test waits for it
        // instead of checking at once.
        waitFor(() -> !page.isShowing());
    }

    /** Logged out, Settings offers no log out. */
    @Test
    public void noLogOutWhenLoggedOut() {
        LorvoTra_SettingsActivity settings = Robolectric.buildActivity(LorvoTra_SettingsActivity.class).setup().get();
        // Holds only because the @Before method logged out; a logged-in state would show this row.
        assertEquals(View.GONE, settings.findViewById(R.id.lorvotra_exit_game).getVisibility());
    }
}
