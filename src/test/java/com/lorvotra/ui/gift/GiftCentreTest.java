/*
 * Exercises the gift tab of the hall against a StandInServer that is restarted before each test,
 * with the user logged out, VIP level 0 and no sticky EventBus events left over. openGiftTab
 * builds the hall, switches to the gift tab and waits for either a gift row or a given status
 * hint. The private helpers then find rows, buttons, banner pages and the status view by walking
 * the view tree for a text under a given id. The tests cover list rendering and row reuse, pull to
 * refresh, empty and error states with retry, claiming with and without login, copying a code, and
 * the server's refusals.
 */
package com.lorvotra.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.dcsdk.layout.StatusLayout;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.ui.gift.adapter.GiftMultiDataAdapter_v2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.mine.activity.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.utils.LorvoTraUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GiftCentreTest extends AppTest {

    /**
     * Both fields are set by openGiftTab, so every helper that reads them works only after that
     * call.
     */
    private LorvoTra_Activity hall;
    private View gift; // the 礼包 tab's page (the hall keeps every tab's page)

    @Before
    public void loggedOutWithFreshServer() {
        // The server is replaced so that changes one test makes to its data, such as removed codes
        // or handed-out gifts, do not carry into the next. The system property points the app at
        // the new URL.
        server.stop();
        server = StandInServer.start();
        System.setProperty("lorvotra.server", server.url());
        loggedOut();
        // Resetting VIP_LEVEL to 0 is what makes the V1 gift below show as locked and disabled.
        LorvoTraUtils.getInstance().VIP_LEVEL = 0;
        // Sticky events left by an earlier test would otherwise be delivered to the subscribers of
        // the new hall.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void giftCentreShowsBannerGamesAndGiftsAndReloads() {
        openGiftTab();
        // getRealCount counts banner entries without any extra pages a looping banner adds, so the
        // served banner has three entries.
        assertEquals(3, ((Banner<?, ?>) gift.findViewById(R.id.vp_view_pager)).getRealCount());
        View game = row("星河传说");
        assertEquals("星河之下，谁主沉浮", text(game, R.id.lorvotra_gift_fragment_item_tv2));
        assertEquals("下载", text(game, R.id.lorvotra_homepage_list_item_btn));
        assertEquals("开始玩", text(row("萌宠消消乐"), R.id.lorvotra_homepage_list_item_btn));
        // This local variable hides the gift field, so the lines that follow read the list row and
        // not the tab page.
        View gift = row("星河新手礼包");
        assertEquals("金币x1000，体力x50", text(gift, R.id.lorvotra_gift_fragment_item_tv2));
        assertEquals("游戏内设置-兑换码处输入", text(gift, R.id.lorvotra_gift_fragment_item_tv3));
        // The remaining share appears both as the text and as the progress bar value; both are 5
        // for this gift.
        assertEquals("剩余5%", text(gift, R.id.lorvotra_gift_fragment_item_tv4));
        assertEquals(5, ((ProgressBar) gift.findViewById(R.id._lorvotra_gift_fragment_item_progress_bar)).getProgress());
        assertEquals("可领取", button("星河新手礼包").getText().toString());
        assertEquals("已抢完", button("剑影开服礼包").getText().toString());
        assertFalse(button("剑影开服礼包").isEnabled());
        assertEquals("V1可领", button("星河V1礼包").getText().toString());
        assertFalse(button("星河V1礼包").isEnabled());
        // a row bound again, as the list does when it reuses rows, shows the new row's state alone
        assertTrue(getGift(rebind(row("星河V1礼包"), row("星河新手礼包"))).isEnabled());
        // Rebinding a game row onto itself must leave exactly one child in its download button
        // container, not add another with each bind.
        assertEquals(1, ((ViewGroup) rebind(row("星河传说"), row("星河传说")).findViewById(R.id.lorvotra_update_down_btn)).getChildCount());

        // pull to refresh picks up a code handed out meanwhile
        server.data().getJSONArray("gifts").getJSONObject(0).getJSONArray("codes").remove(0);
        pullToRefresh();
        waitFor(() -> "剩余4%".equals(textOf("星河新手礼包", R.id.lorvotra_gift_fragment_item_tv4)));

        // login reloads with the user's token (a gift this user holds shows as claimed), logout reloads without
        server.user("player01").gifts.put("103", "JY-LAST-0001");
        login("player01", "abc123");
        waitFor(() -> "已领取".equals(textOf("剑影限量礼包", R.id.lorvotra_gift_fragment_item_getgift)));
        // The used-up gift's holder is rebound to the claimed gift's position, and its button,
        // disabled before, must now be enabled.
        assertTrue(getGift(rebind(row("剑影开服礼包"), row("剑影限量礼包"))).isEnabled()); // the claimed code can be copied
        EventBus.getDefault().post(new ActionMsgEvent("action_logout_login")); // as Settings' 退出登录: Mine clears the user first
        waitFor(() -> "可领取".equals(textOf("剑影限量礼包", R.id.lorvotra_gift_fragment_item_getgift)));
    }

    @Test
    public void emptyThenErrorThenRetryShowsGifts() {
        // An empty gifts array makes the tab end on the empty hint instead of rows.
        server.data().put("gifts", new JSONArray());
        openGiftTab("暂无礼包");
        // With the server stopped, the next refresh fails and shows the network error hint.
        server.stop();
        pullToRefresh();
        waitFor(() -> "网络错误，点击重试".equals(status()));
        server = StandInServer.start();
        System.setProperty("lorvotra.server", server.url());
        // Clicking the hint itself retries, and this time the request reaches the restarted
        // server.
        statusView().performClick();
        // Both parts are required: the hint must be gone and a gift row must exist, so a hint
        // hidden without data does not pass.
        waitFor(() -> status() == null && find(gift, "星河新手礼包", R.id.lorvotra_gift_fragment_item_tv1) != null);
    }

    @Test
    public void failedFirstLoadThenPullToRefreshShowsGifts() {
        // Stopping the server before the tab opens makes the very first load fail.
        server.stop();
        openGiftTab("网络错误，点击重试");
        server = StandInServer.start();
        System.setProperty("lorvotra.server", server.url());
        pullToRefresh();
        waitFor(() -> status() == null && find(gift, "星河新手礼包", R.id.lorvotra_gift_fragment_item_tv1) != null);
    }

    @Test
    public void claimAsksLoginThenShowsCodeAndCopiesIt() {
        openGiftTab();
        hall.findViewById(R.id.menu_home).performClick(); // 首页 → 礼包 once more: every tab keeps its page
        // The gift field still points at the page found by openGiftTab, so the lookups below work
        // only if that page is reused.
        hall.findViewById(R.id.home_message).performClick();
        button("星河新手礼包").performClick();
        assertEquals("您尚未登录，请先登录", lastToast());
        // getNextStartedActivity consumes what it returns, so the condition keeps taking started
        // activities until the phone login screen appears.
        waitFor(() -> {
            Intent i = shadowOf(hall).getNextStartedActivity();
            return i != null && LorvoTra_PhoneLoginActivity_v2.class.getName().equals(i.getComponent().getClassName());
        });

        loginAndWaitForReload();
        button("星河新手礼包").performClick();
        Dialog claim = ShadowDialog.getLatestDialog();
        assertEquals("星河新手礼包", text(claim, R.id.lorvotra_gift_fragment_item_tv1));
        assertEquals("2024.01.01-2030.12.31", text(claim, R.id.lorvotra_gift_fragment_item_tv2));
        assertEquals("金币x1000，体力x50", text(claim, R.id.lorvotra_gift_fragment_item_tv3));
        Dialog code = claimInDialog();
        // The code on show must be the one the server recorded for this user under gift id 101.
        String handedOut = server.user("player01").gifts.get("101");
        assertEquals("礼包码： " + handedOut, text(code, R.id.lorvotra_gift_fragment_hiht_tv));
        // The copy button puts only the code on the clipboard, without the prefix shown in the
        // dialog.
        code.findViewById(R.id.lorvotra_gift_fragment_hiht_copy).performClick();
        ClipboardManager clip = (ClipboardManager) hall.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(handedOut, clip.getText().toString());
        waitFor(() -> "已领取".equals(textOf("星河新手礼包", R.id.lorvotra_gift_fragment_item_getgift)));

        // A banner page opens the same claim dialog as a list button, here for a different gift.
        bannerPage("剑影限量礼包").performClick();
        assertEquals("剑影限量礼包", text(ShadowDialog.getLatestDialog(), R.id.lorvotra_gift_fragment_item_tv1));
        code = claimInDialog();
        assertEquals("礼包码： " + server.user("player01").gifts.get("103"), text(code, R.id.lorvotra_gift_fragment_hiht_tv));
    }

    @Test
    public void secondClaimAndUsedUpGiftGetServerMessage() {
        openGiftTab();
        loginAndWaitForReload();
        button("星河新手礼包").performClick();
        claimInDialog();
        // the banner still offers the gift just claimed from the list
        bannerPage("星河新手礼包").performClick();
        // A second claim of the same gift, from the banner, gets the server's refusal as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.lorvotra_gift_btn_getGift).performClick();
        waitFor(() -> "您已领取过该礼包".equals(lastToast()));
        bannerPage("剑影开服礼包").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lorvotra_gift_btn_getGift).performClick();
        waitFor(() -> "礼包已被领完".equals(lastToast()));
        // Only the first claim handed out a code, and the claim dialog closes after a refusal.
        assertEquals(1, server.user("player01").gifts.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * emptyHint is an optional single status text. When it is given, the method waits for that
     * hint instead of a gift row. The fragment is found by its type among all the fragments of the
     * hall.
     */
    private void openGiftTab(String... emptyHint) {
        hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup().get(); // on 首页, then the 礼包 tab
        hall.findViewById(R.id.home_message).performClick();
        gift = hall.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GiftFragment2).findFirst().get().getView();
        if (emptyHint.length > 0) waitFor(() -> emptyHint[0].equals(status()));
        else waitFor(() -> find(gift, "星河新手礼包", R.id.lorvotra_gift_fragment_item_tv1) != null);
    }

    private void loginAndWaitForReload() {
        // The adapter's data list is compared by identity. The reload is recognised only once the
        // adapter holds a new list object, so refreshing the old rows in place would not satisfy
        // the wait.
        GiftMultiDataAdapter_v2 adapter = (GiftMultiDataAdapter_v2) ((RecyclerView) gift.findViewById(R.id.lorvotra_gift_wraplist)).getAdapter();
        List<?> before = adapter.getData();
        login("player01", "abc123");
        waitFor(() -> adapter.getData() != before && row("星河新手礼包") != null);
        assertTrue(LorvoTraUtils.getInstance().isLogin);
    }

    private void pullToRefresh() {
        ((SmartRefreshLayout) gift.findViewById(R.id.rl_status_refresh)).autoRefresh();
        // Advancing the main looper by one second lets the steps the refresh layout schedules run,
        // so its refresh callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks "claim" in the claim dialog and waits for the code dialog. */
    private Dialog claimInDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.lorvotra_gift_btn_getGift).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lorvotra_gift_fragment_hiht_tv) != null);
        return ShadowDialog.getLatestDialog();
    }

    private View bannerPage(String giftName) {
        // The search stays inside the banner and matches the description text, then returns the
        // page that holds that text.
        return itemOf(find(gift.findViewById(R.id.vp_view_pager), giftName, R.id.lorvotra_gift_banner_dces));
    }

    /** The list row (game or gift) named by its first text line. */
    private View row(String name) {
        View v = find(gift, name, R.id.lorvotra_gift_fragment_item_tv1);
        // It returns null instead of throwing when no such row is bound, so it can be used inside
        // wait conditions.
        return v == null ? null : itemOf(v);
    }

    private TextView button(String gift) {
        return getGift(row(gift));
    }

    private static TextView getGift(View row) {
        return row.findViewById(R.id.lorvotra_gift_fragment_item_getgift);
    }

    /** Binds a list row again for another row of its list (or itself), as the list does when it reuses a row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View rebind(View row, View as) {
        // The row's own holder is bound to the adapter position of the other row, so one row's
        // views get the other's data. Both rows must be children of the same RecyclerView.
        RecyclerView list = (RecyclerView) row.getParent();
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), list.getChildAdapterPosition(as));
        return row;
    }

    private String textOf(String rowName, int id) {
        View row = row(rowName);
        return row == null ? null : text(row, id);
    }

    private String status() {
        TextView v = statusView();
        // It gives null when there is no hint or the hint is hidden, so wait conditions can treat
        // null as content being shown.
        return v == null || v.getVisibility() != View.VISIBLE ? null : v.getText().toString();
    }

    private TextView statusView() {
        StatusLayout layout = gift.findViewById(R.id.gift_status_layout);
        // The hint is taken to be the last child of the layout, and only when that child is a
        // TextView.
        View last = layout.getChildAt(layout.getChildCount() - 1);
        return last instanceof TextView ? (TextView) last : null;
    }

    /**
     * A depth-first search that returns the first view with the given id and exact text. Any view
     * with that id is cast to TextView, so the id must belong to a text view.
     */
    private static View find(View v, String text, int id) {
        if (v.getId() == id && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, id);
                if (f != null) return f;
            }
        }
        return null;
    }
}
