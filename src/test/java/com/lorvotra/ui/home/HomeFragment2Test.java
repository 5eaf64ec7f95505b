/*
 * Tests the first tab of the hall, a RecyclerView feed that holds seven rows of different kinds
 * when the server's home data is complete. openHall builds the hall and keeps the feed. waitRows
 * waits until the adapter count and the number of laid-out children both equal n, so later row(i)
 * calls find a holder. Each test that changes server data, the download-state map or the login
 * flag restores it in finally, so a failed assertion does not leave the change in place. The tests
 * cover row contents and refresh, rebinding, a bare package game, empty and failed answers, the
 * pop-up sequence with the floating icon, and where each promo leads.
 */
package com.lorvotra.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dcsdk.layout.StatusLayout;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.ui.gift.GiftFragment2;
import com.lorvotra.ui.hov.HovFragment2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.activity.LorvoTra_GameDetailActivity2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.activity.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.ui.mine.fragment.MineFragment2;
import com.lorvotra.ui.welfare.DemoCentreFragment2;
import com.lorvotra.utils.LorvoTraUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Home feed of the hall's first tab: rows, refresh, empty/error states, pop-ups and promo routing. */
@Config(qualifiers = "w400dp-h2400dp")
public class HomeFragment2Test extends AppTest {

    private LorvoTra_Activity hall;
    private RecyclerView feed;

    private void openHall() {
        hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup().get();
        feed = hall.findViewById(R.id.home_recyclerview);
    }

    private void waitRows(int n) {
        // Requiring childCount to equal n means every row is laid out, which the tall screen set
        // in the Config qualifier makes possible.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == n && feed.getChildCount() == n);
    }

    private View row(int i) {
        // This throws if the holder at i is not laid out, so callers wait for the rows first.
        return feed.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String status(StatusLayout s) {
        // The hint is the status layout's last child, and it counts only while it is a visible
        // TextView.
        View v = s.getChildAt(s.getChildCount() - 1);
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** The showing pop-up of DcShowScreen (the start-up update dialog may show too). */
    private static Dialog popup() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that contains the close button matches, so the update dialog or a
        // closed pop-up yields null.
        return d != null && d.isShowing() && d.findViewById(R.id.lorvotra_home_showscreen_colse) != null ? d : null;
    }

    @Test
    public void feedShowsEveryRowTypeAndPullReloads() {
        JSONArray home = server.data().getJSONArray("home");
        try {
            openHall();
            waitRows(7);
            assertEquals(3, ((Banner) row(0).findViewById(R.id.vp_view_pager)).getRealCount());
            // Each string must appear somewhere in the feed, and it is passed as the assertion
            // message so a missing one is named.
            for (String s : new String[]{"礼包中心", "摇一摇", "热门推荐", "新游上线", "剑影江湖", "120.3M", "8.8 分",
                    "一剑一江湖", "下载", "在线玩", "精品专题", "三国小将", "小编推荐", "冒险小岛", "开始玩"}) {
                assertNotNull(s, text(feed, s));
            }
            // A copy is changed so the original array stays intact for the restore in finally.
            // Removing index 6 drops the last of the seven rows.
            JSONArray fewer = new JSONArray(new ArrayList<>(home));
            fewer.remove(6);
            server.data().put("home", fewer);
            // The banner's child count before the refresh, compared afterwards to check that
            // rebinding adds no second overlay.
            int banner = ((Banner) row(0).findViewById(R.id.vp_view_pager)).getChildCount();
            ((SmartRefreshLayout) hall.findViewById(R.id.rl_status_refresh)).autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitRows(6);
            assertNull(text(feed, "小编推荐"));
            assertEquals(banner, ((Banner) row(0).findViewById(R.id.vp_view_pager)).getChildCount()); // one overlay after the rebind
        } finally {
            server.data().put("home", home);
        }
    }

    // Games bound again (a data change, a scroll) keep one card overlay and one progress button each,
    // also when another game's download has left its state
    @Test
    public void reboundGamesKeepOneOverlayAndOneProgressButton() {
        // The entry is set before the hall opens and removed in finally, because it lives in the
        // LorvoTraUtils instance rather than in the hall.
        LorvoTraUtils.getInstance().setMapDownloadState("0", "3");
        try {
            openHall();
            waitRows(7);
            // Each entry is {feed row, inner list id, container id, expected child count}. The row
            // at index 3 has two children in its card frame; the others have one in each download
            // button.
            int[][] lists = {{3, R.id.rv_status_list, R.id.lorvotra_home__banner_framl, 2}, {4, R.id.rv_status_list, R.id.lorvotra_update_down_btn, 1},
                    {5, R.id.lorvotra_Showcase_list, R.id.lorvotra_update_down_btn, 1}, {6, R.id.lorvotra_Showcase_list_v2, R.id.lorvotra_update_down_btn, 1}};
            for (int[] l : lists) {
                RecyclerView games = row(l[0]).findViewById(l[1]);
                // notifyDataSetChanged rebinds every visible game, and the wait lets the pending
                // adapter updates be applied before the children are counted.
                games.getAdapter().notifyDataSetChanged();
                waitFor(() -> !games.hasPendingAdapterUpdates());
                for (int i = 0; i < games.getChildCount(); i++) {
                    assertEquals(l[3], ((ViewGroup) games.getChildAt(i).findViewById(l[2])).getChildCount());
                }
            }
        } finally {
            LorvoTraUtils.getInstance().getMapDownloadState().remove("0");
        }
    }

    // A package game without a download link or labels binds and offers the download
    @Test
    public void packageGameWithoutLinkOrLabelOffersDownload() {
        // Game 1 is changed in place, and its url and label are put back in finally.
        JSONObject game = server.data().getJSONArray("games").getJSONObject(1);
        Object url = game.get("url"), label = game.get("label");
        game.put("url", "");
        game.put("label", new JSONArray());
        try {
            openHall();
            waitRows(7);
            // Row 5 is the showcase list, where this game must still show the download button.
            assertEquals("下载", text(item(row(5), "剑影江湖"), R.id.lorvotra_homepage_list_item_btn));
        } finally {
            game.put("url", url);
            game.put("label", label);
        }
    }

    // An empty answer ends on the retry hint (the feed hides); a failed reload too
    @Test
    public void emptyAndFailedAnswersShowErrorWithRetry() {
        JSONArray home = server.data().getJSONArray("home");
        try {
            server.data().put("home", new JSONArray());
            openHall();
            StatusLayout page = hall.findViewById(R.id.home_status_page);
            waitFor(() -> "网络错误，点击重试".equals(status(page)));
            assertEquals(View.GONE, feed.getVisibility());
            server.data().put("home", home);
            // Clicking the hint, the page's last child, reloads the feed, this time with the
            // restored home data.
            page.getChildAt(page.getChildCount() - 1).performClick();
            waitRows(7);
            assertNull(status(page));

            server.data().remove("home"); // the stand-in answers state 0
            ((SmartRefreshLayout) hall.findViewById(R.id.rl_status_refresh)).autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> "网络错误，点击重试".equals(status(page)));
            // The failed refresh also shows a toast that starts with the server error text.
            assertTrue(lastToast().startsWith("服务器错误"));
        } finally {
            server.data().put("home", home);
        }
    }

    @Test
    public void popupsOneAfterAnotherThenFloatingIconRoutes() {
        JSONObject slide = server.data().getJSONObject("slide");
        // The test works on a parsed copy of slide, so the shared object can be put back unchanged
        // in finally.
        JSONObject local = JSON.parseObject(slide.toJSONString());
        // Every pop-up picture and the small icon point at a drawable resource of the app, so
        // loading them needs no network.
        String pic = "android.resource://com.lorvotra/drawable/lorvotra_home_placeholder_banner";
        for (Object o : local.getJSONArray("pic")) ((JSONObject) o).put("pic", pic);
        local.put("min_pic", pic);
        server.data().put("slide", local);
        try {
            openHall();
            waitRows(7);
            // The main looper is advanced by 1500 ms before the wait, so a pop-up posted with a
            // delay gets a chance to show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            waitFor(() -> popup() != null);
            Dialog first = popup();
            first.findViewById(R.id.lorvotra_home_showscreen_colse).performClick();
            // Closing the first pop-up must bring up a different one.
            waitFor(() -> popup() != null && popup() != first);
            assertFalse(first.isShowing());
            StatusLayout page = hall.findViewById(R.id.home_status_page);
            // The child count before the last pop-up closes. Closing it adds the floating icon as
            // one more child, at index n.
            int n = page.getChildCount();
            Dialog last = popup();
            last.findViewById(R.id.lorvotra_home_showscreen_colse).performClick();
            assertFalse(last.isShowing());
            assertEquals(n + 1, page.getChildCount());
            page.getChildAt(n).performClick(); // slide answer: type game, gid 2
            Intent i = next();
            assertEquals(LorvoTra_GameDetailActivity2.class.getName(), i.getComponent().getClassName());
            assertEquals(2, i.getIntExtra("id", 0));
            // Clicking the icon removes it, which brings the count back to n.
            assertEquals(n, page.getChildCount());
        } finally {
            server.data().put("slide", slide);
        }
    }

    @Test
    public void promosRouteByType() {
        openHall();
        waitRows(7);
        Banner banner = row(0).findViewById(R.id.vp_view_pager);
        // The banner's ViewPager2 keeps its pages in an inner RecyclerView, and the holder at the
        // current item is the visible page.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()).itemView.performClick();
        Intent i = next(); // banner 1: type game, gid 1
        assertEquals(LorvoTra_GameDetailActivity2.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));

        // Each shortcut in row 1 restarts the hall, with the target fragment class as the index
        // extra.
        Object[][] tabs = {{"礼包中心", GiftFragment2.class}, {"福利活动", DemoCentreFragment2.class},
                {"摇一摇", HovFragment2.class}, {"个人中心", MineFragment2.class}};
        for (Object[] t : tabs) {
            item(row(1), (String) t[0]).performClick();
            i = next();
            assertEquals(LorvoTra_Activity.class.getName(), i.getComponent().getClassName());
            assertEquals(t[1], i.getSerializableExtra("index"));
        }

        // The sticky event is cleared first, so the one read below can only come from this click.
        EventBus.getDefault().removeStickyEvent(GameLinkEvent.class);
        item(row(1), "萌宠消消").performClick(); // h5url while logged out: Mine opens the login screen first
        assertEquals(LorvoTra_PhoneLoginActivity_v2.class.getName(), next().getComponent().getClassName());
        assertEquals("您还未登录，请先登录", lastToast());
        // The clicked game's H5 link is left behind as a sticky GameLinkEvent; removing it here
        // both reads it and clears it.
        assertEquals("https://h5.lorvotra.example/play/3?from=box", EventBus.getDefault().removeStickyEvent(GameLinkEvent.class).link);

        // The login flag is set directly and reset in finally, so the fixed banner opens the web
        // game instead of going through login.
        LorvoTraUtils.getInstance().isLogin = true;
        try {
            row(2).findViewById(R.id.lorvotra_imgbg).performClick(); // fixed banner: h5url
            i = next();
            assertEquals(LorvoTra_WebGameActivity3.class.getName(), i.getComponent().getClassName());
            assertEquals("https://h5.lorvotra.example/play/4?from=box", i.getStringExtra("h5link"));
        } finally {
            LorvoTraUtils.getInstance().isLogin = false;
        }
        row(6).findViewById(R.id.item_hor_showcase_im).performClick(); // showcase header: url
        assertEquals("https://www.lorvotra.example/topic/1", next().getStringExtra("h5link"));
    }
}
