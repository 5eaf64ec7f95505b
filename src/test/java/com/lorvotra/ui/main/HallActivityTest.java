/*
 * Exercises the hall activity under Robolectric against AppTest's server: the bottom navigation
 * and its view pager, exit by double back press, the update dialog raised by start-up
 * initialisation, audit mode, and deep-link intents. Tests share state through LorvoTraUtils
 * (APP_AGT, LorvoTra_isInit, gamePackageName) and through the server's data. A test that changes
 * this state puts it back before it ends, and the setup method resets the two flags before every
 * test.
 */
package com.lorvotra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.model.DcCommonModel;
import com.lorvotra.third.basewx.WXManager;
import com.lorvotra.ui.gift.GiftFragment2;
import com.lorvotra.utils.LorvoTraUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The hall: tabs, start-up init and update prompt, audit, deep links. */
public class HallActivityTest extends AppTest {

    /**
     * APP_AGT true is the non-audit state with all five tabs. Clearing LorvoTra_isInit lets the
     * next hall run its start-up initialisation again, which is what raises the update dialog.
     */
    @Before
    public void freshStart() {
        LorvoTraUtils.APP_AGT = true;
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
    }

    @Test
    public void bottomTabsTabJumpsAndBackTwiceToLeave() {
        ActivityController<LorvoTra_Activity> hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup();
        BottomNavigationView nav = hall.get().findViewById(R.id.bv_home_navigation);
        ViewPager pager = hall.get().findViewById(R.id.vp_home_pager);
        // Menu item ids in pager order, so the index of each id in this array is the page that
        // item must select.
        int[] tabs = {R.id.menu_home, R.id.home_found, R.id.home_hov, R.id.home_message, R.id.home_me};
        assertEquals(5, nav.getMenu().size());
        // Walks the items from last to first so every click changes the page, including the final
        // move back to page 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            nav.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // The centre post icon is not a menu item, yet it also selects page 2.
        hall.get().findViewById(R.id.tab_post_icon).performClick();
        assertEquals(2, pager.getCurrentItem());

        // start is given the gift fragment class and records the jump intent. The hall maps that
        // fragment to page 3 and the message item, as the asserts show.
        LorvoTra_Activity.start(hall.get(), GiftFragment2.class);
        Intent jump = shadowOf(hall.get()).getNextStartedActivity();
        hall.newIntent(jump); // the hall is singleTask: the running one gets the intent
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.id.home_message, nav.getSelectedItemId());

        // Leaving takes two presses: the first only shows a toast and keeps the activity. The
        // second finishes it after a short delay, which the looper idle runs.
        hall.get().onBackPressed();
        assertEquals("再按一次退出游戏大厅", lastToast());
        assertFalse(hall.get().isFinishing());
        hall.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(hall.get().isFinishing());
    }

    @Test
    public void initOffersTheUpdateForcedWithoutCloseNoneWhenCurrent() {
        LorvoTra_Activity hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup().get();
        // Initialisation gets the update data from the server after the hall is set up, so the
        // test waits for a dialog to exist rather than reading one at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) optional.findViewById(R.id.lorvotra_update_context_tv)).getText().toString().contains("新增礼包中心"));
        assertEquals("立即下载(35.6M)", ((TextView) optional.findViewById(R.id.lorvotra_update_btn)).getText().toString());
        // With the default update type the dialog has a close icon, and closing it dismisses the
        // dialog while the hall keeps running.
        optional.findViewById(R.id.lorvotra_update_colse_im).performClick();
        assertFalse(optional.isShowing());
        assertFalse(hall.isFinishing());

        // update_type 2 makes the update forced. The close icon is then gone, and the download
        // button fires an ACTION_VIEW intent for the apk URL while the dialog stays up.
        server.data().getJSONObject("update").put("update_type", 2);
        // Cleared again so the new hall repeats start-up initialisation instead of skipping it.
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
        hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup().get();
        // Waits for a dialog other than the closed one, which is the dialog raised by this second
        // hall.
        waitFor(() -> ShadowDialog.getLatestDialog() != optional);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.lorvotra_update_colse_im).getVisibility());
        forced.findViewById(R.id.lorvotra_update_btn).performClick();
        Intent download = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://box.lorvotra.example/files/hall.apk", download.getDataString());
        assertTrue(forced.isShowing());

        server.data().getJSONObject("update").put("ver_code", 1); // the installed version is current
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
        // With ver_code 1 no newer version is found. Once the init flag turns true, the latest
        // dialog is still the forced one, so no new dialog was raised.
        Robolectric.buildActivity(LorvoTra_Activity.class).setup();
        waitFor(() -> LorvoTraUtils.getInstance().LorvoTra_isInit);
        assertSame(forced, ShadowDialog.getLatestDialog());
        // Puts the served update back to type 1 and ver_code 2, the optional update the first part
        // of this test saw.
        server.data().getJSONObject("update").put("update_type", 1);
        server.data().getJSONObject("update").put("ver_code", 2);
    }

    @Test
    public void auditTurnsTheWelfareTabOff() {
        // Audit mode is turned on at the server and read by checkAudit, which clears APP_AGT. The
        // finally block turns both back so other tests get the normal hall.
        server.setAudit(true);
        try {
            DcCommonModel.checkAudit();
            waitFor(() -> !LorvoTraUtils.APP_AGT);
            LorvoTra_Activity hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup().get();
            BottomNavigationView nav = hall.findViewById(R.id.bv_home_navigation);
            ViewPager pager = hall.findViewById(R.id.vp_home_pager);
            // Under audit the home_found item is removed, leaving four items and four pages. The
            // message item therefore moves from page 3 to 2, and the post icon from page 2 to 1.
            assertEquals(4, nav.getMenu().size());
            assertNull(nav.getMenu().findItem(R.id.home_found));
            assertEquals(4, pager.getAdapter().getCount());
            nav.findViewById(R.id.home_message).performClick();
            assertEquals(2, pager.getCurrentItem());
            hall.findViewById(R.id.tab_post_icon).performClick();
            assertEquals(1, pager.getCurrentItem());
        } finally {
            server.setAudit(false);
            LorvoTraUtils.APP_AGT = true;
        }
    }

    @Test
    public void deepLinkRelaysWeixinLoginAndActPageMovesThePager() {
        // The link asks the hall for a WeChat login on behalf of another app, naming its package
        // and main activity.
        Intent login = new Intent(Intent.ACTION_VIEW,
                Uri.parse("lorvotra://hall?loginType=weixin&packagename=com.example.game&mainActivityPath=com.example.game.Main"));
        ActivityController<LorvoTra_Activity> hall = Robolectric.buildActivity(LorvoTra_Activity.class, login).setup();
        // The login cannot go ahead here, so the hall shows the not-available toast. It still
        // keeps the calling package name and clears the intent's data.
        assertEquals(WXManager.NOT_AVAILABLE, lastToast());
        assertEquals("com.example.game", LorvoTraUtils.getInstance().gamePackageName);
        assertNull(hall.get().getIntent().getData());
        assertNull(shadowOf(hall.get()).getNextStartedActivity()); // no login to hand back to the game
        ViewPager pager = hall.get().findViewById(R.id.vp_home_pager);
        assertEquals(0, pager.getCurrentItem());

        // A second link with act_page=1 arrives through newIntent between pause and resume, the
        // way a running activity receives it, and moves the pager to page 1.
        hall.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotra://hall?act_page=1"))).resume();
        assertEquals(1, pager.getCurrentItem());
        // gamePackageName lives in the shared LorvoTraUtils instance, so it is emptied for later
        // tests.
        LorvoTraUtils.getInstance().gamePackageName = "";
    }
}
