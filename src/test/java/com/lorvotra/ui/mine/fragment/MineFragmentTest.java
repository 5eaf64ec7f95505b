/*
 * Covers the Mine tab of the main hall: automatic login from a saved account, a refused saved
 * password, and logging out from settings. It also covers cache clearing with its confirmation
 * dialog, clearing after the hall has been destroyed, and the customer-service and invite-friends
 * actions. The @Before method logs out, and saveAccount then seeds the account the hall logs in
 * with on start, so each test chooses its own user. Header labels fill in asynchronously, so tests
 * wait on them before asserting.
 */
package com.lorvotra.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dcsdk.manager.ThreadPoolManager;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.third.basewx.WXManager;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.activity.LorvoTra_SettingsActivity;
import com.lorvotra.utils.LorvoTraUtils;
import com.obnetia.framework.util.AccountCache;
import com.obnetia.framework.util.DcHttp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends AppTest {

    @Before
    public void reset() {
        loggedOut();
    }

    /** Mine after the saved account has logged itself in. */
    private static LorvoTra_Activity openMineLoggedIn(String name) {
        // The account must be saved before the hall opens, since the hall reads it on start.
        saveAccount(name, "1");
        LorvoTra_Activity hall = openMine();
        // Waits for both the name and a level starting with "V", so callers never act on a
        // half-filled header.
        waitFor(() -> text(hall, R.id.lorvotra_username_tv).equals(name) && text(hall, R.id.lorvotra_mine_vip_level).startsWith("V"));
        return hall;
    }

    /** Launched on Home, a saved account logs in by itself; the Mine tab shows name, UID, the VIP level and its badge. */
    @Test
    public void autoLoginShowsUserAndVipLevel() {
        StandInServer.User u = saveAccount("player03", "1");
        // Built with no extras, so the hall opens on Home; the login must happen there, not on the
        // Mine tab.
        LorvoTra_Activity hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup().get();
        // The login is awaited before switching tabs, so the Mine tab opens with a user already
        // present.
        waitFor(() -> DcUserModel.getLoginUserInfo() != null);
        hall.findViewById(R.id.home_me).performClick();
        waitFor(() -> text(hall, R.id.lorvotra_mine_vip_level).equals("V2会员"));
        assertEquals("player03", text(hall, R.id.lorvotra_username_tv));
        assertEquals("UID: " + u.uid, text(hall, R.id.lorvotra_username_desc));
        assertEquals(View.VISIBLE, hall.findViewById(R.id.lorvotra_img_head_vip_im).getVisibility());
        assertEquals("已解锁专属客服等多项权益", text(hall, R.id.lorvotra_mine_vip_btm_text));
        assertEquals(u.uid, DcUserModel.getLoginUserInfo().getUserId());
        // Login also sets the util's VIP_LEVEL field, which other screens read.
        assertEquals(2, LorvoTraUtils.getInstance().VIP_LEVEL);
    }

    /** A phone login is saved with its token: Mine logs in by token; level 0 shows no badge. */
    @Test
    public void tokenLoginOfLevelZeroUser() {
        StandInServer.User u = saveAccount("player02", "2");
        LorvoTra_Activity hall = openMine();
        waitFor(() -> text(hall, R.id.lorvotra_username_tv).equals("player02"));
        // The header and DcUserModel update separately, so each is awaited.
        waitFor(() -> DcUserModel.getLoginUserInfo() != null);
        assertEquals("普通会员", text(hall, R.id.lorvotra_mine_vip_level));
        assertEquals(View.GONE, hall.findViewById(R.id.lorvotra_img_head_vip_im).getVisibility());
        assertEquals(u.sdkToken, DcUserModel.getLoginUserInfo().getSdkToken());
    }

    /** A saved password the server no longer accepts: the message shows and Mine stays logged out. */
    @Test
    public void refusedAutoLoginStaysLoggedOut() {
        saveAccount("player02", "1");
        // The password changes on the server after the account is saved, so the saved one is
        // refused.
        server.user("player02").password = "changed";
        LorvoTra_Activity hall = openMine();
        // The server's refusal message shows as a toast; waiting on it tells the test the login
        // attempt has finished.
        waitFor(() -> "密码错误".equals(lastToast()));
        assertEquals("点击登录", text(hall, R.id.lorvotra_username_tv));
        assertNull(DcUserModel.getLoginUserInfo());
    }

    /** Settings' log out clears the user and Mine shows the logged-out header. */
    @Test
    public void logOutFromSettings() {
        LorvoTra_Activity hall = openMineLoggedIn("player01");
        hall.findViewById(R.id.gamhall_setting_img).performClick();
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(LorvoTra_SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen is built from the intent the hall started, so it runs as the hall
        // opened it.
        LorvoTra_SettingsActivity settings = Robolectric.buildActivity(LorvoTra_SettingsActivity.class, next).setup().get();
        settings.findViewById(R.id.lorvotra_exit_game).performClick();
        // Log out asks first; the dialog's confirm button performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.plu_sure).performClick();
        // The hall's header, in a different activity from settings, changes, so the logout reaches
        // screens that are already open.
        waitFor(() -> text(hall, R.id.lorvotra_username_tv).equals("点击登录"));
        assertEquals("登录解锁更多精彩内容", text(hall, R.id.lorvotra_username_desc));
        assertEquals("普通会员", text(hall, R.id.lorvotra_mine_vip_level));
        assertEquals(View.GONE, hall.findViewById(R.id.lorvotra_img_head_vip_im).getVisibility());
        assertTrue(settings.isFinishing());
        assertNull(DcUserModel.getLoginUserInfo());
        // Auto login is switched off as well, so the next launch does not log the user in again.
        assertFalse(AccountCache.getCanAutoLogin());
    }

    /** On the Mine side, clear cache asks first; cancel keeps the cache, confirm empties it and closes. */
    @Test
    public void clearCacheAsksFirst() throws Exception {
        LorvoTra_Activity hall = openMine();
        File junk = new File(hall.getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache dir gives the clear something to delete.
        Files.write(junk.toPath(), new byte[4096]);
        hall.findViewById(R.id.rect5).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你确定要清理缓存吗？", text(ask, R.id.plu_tv_logo));
        // Cancel must close the dialog and leave the file in place.
        ask.findViewById(R.id.plu_cancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(junk.exists());
        // The second click opens a new dialog, so it is fetched again.
        hall.findViewById(R.id.rect5).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.plu_sure).performClick();
        // The success toast is shown at once on confirm; the file is deleted later, so its removal
        // is awaited.
        assertEquals("清除缓存成功", lastToast());
        waitFor(() -> !junk.exists());
        assertFalse(confirm.isShowing());
    }

    /** Leaving Mine right after confirming: the cache is still emptied when the background task runs after the hall is gone. */
    @Test
    public void clearCacheAfterLeaving() throws Exception {
        // Reflection swaps ThreadPoolManager's private mExecutor for a single-thread executor
        // whose first task blocks on the latch, so the clear task queues behind it until
        // countDown.
        Field pool = ThreadPoolManager.class.getDeclaredField("mExecutor");
        pool.setAccessible(true);
        // The original executor is kept so finally can put it back for later tests.
        Object cached = pool.get(ThreadPoolManager.getInstance());
        CountDownLatch left = new CountDownLatch(1);
        ExecutorService one = Executors.newSingleThreadExecutor(); // holds the task back until the hall is destroyed
        one.execute(() -> { try { left.await(); } catch (InterruptedException e) { throw new AssertionError(e); } });
        pool.set(ThreadPoolManager.getInstance(), one);
        try {
            // The index extra opens the hall straight on MineFragment2.
            ActivityController<LorvoTra_Activity> hall = Robolectric.buildActivity(LorvoTra_Activity.class,
                    new Intent().putExtra("index", MineFragment2.class)).setup();
            File junk = new File(hall.get().getCacheDir(), "junk.bin");
            Files.write(junk.toPath(), new byte[4096]);
            hall.get().findViewById(R.id.rect5).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.plu_sure).performClick();
            // The hall is fully destroyed before the latch opens, so the queued clear runs with no
            // live hall.
            hall.pause().stop().destroy();
            left.countDown();
            waitFor(() -> !junk.exists());
        } finally {
            // Restored in finally so a failed wait still gives later tests the normal pool; the
            // single-thread executor is shut down after.
            pool.set(ThreadPoolManager.getInstance(), cached);
            one.shutdown();
        }
    }

    /** Customer service opens SDK_GOURL with the user's parameters in the web page activity. */
    @Test
    public void customerServiceOpensWebPage() {
        LorvoTra_Activity hall = openMineLoggedIn("player01");
        StandInServer.User u = server.user("player01");
        hall.findViewById(R.id.rect4).performClick();
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), next.getComponent().getClassName());
        // The page opens in LorvoTra_WebGameActivity3, which takes its title from "gamename" and
        // its URL from "h5link".
        assertEquals("客服中心", next.getStringExtra("gamename"));
        String link = next.getStringExtra("h5link");
        // The user parameters are added after SDK_GOURL with "&", so SDK_GOURL already carries a
        // query.
        assertTrue(link, link.startsWith(DcHttp.SDK_GOURL + "&"));
        assertTrue(link, link.contains("user_id=" + u.uid) && link.contains("sdk_token=" + u.sdkToken) && link.contains("page=kefu"));
    }

    /** Invite friends opens the share dialog; sharing to WeChat reports WeChat is not available. */
    @Test
    public void inviteFriendsShare() {
        LorvoTra_Activity hall = openMine();
        hall.findViewById(R.id.lorvotra_mine_invite_friends).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        RecyclerView list = share.findViewById(R.id.rv_share_list);
        // The share list fills in two targets; the first is WeChat.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("微信", ((TextView) list.getChildAt(0).findViewById(R.id.tv_share_text)).getText().toString());
        list.getChildAt(0).performClick();
        // With WeChat not available, sharing shows WXManager's message and closes the dialog.
        assertEquals(WXManager.NOT_AVAILABLE, lastToast());
        assertFalse(share.isShowing());
    }
}
