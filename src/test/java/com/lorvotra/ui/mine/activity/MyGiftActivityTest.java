/*
 * Tests the my-games and my-gifts tabs of one screen against server data that the test seeds
 * through plain HTTP GETs carrying the user's sdk_token. The games list is checked row by row,
 * then reordered by logging play of another game and pulling to refresh, which rebinds the
 * existing rows to other games. The H5 row must open the web game page with its link, and the
 * native row must move its downloader out of the normal state once a connected Wi-Fi network is
 * reported. The gifts tab shows the claimed code, which copies to the clipboard, and a user with
 * nothing sees both tabs' empty hints.
 */
package com.lorvotra.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.stub.StandInServer;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.utils.download.DownloadManager;
import com.obnetia.framework.view.progressbutton.DownloadProgressButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MyGiftActivityTest extends AppTest {

    /**
     * index chooses the starting tab; both tests still read both lists whichever tab opens first.
     */
    private static LorvoTra_MyGiftActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorvoTra_MyGiftActivity.class).putExtra("index", index);
        return Robolectric.buildActivity(LorvoTra_MyGiftActivity.class, intent).setup().get();
    }

    /** The hint the status layout shows on top (loading / empty / error), or null when hidden. */
    static String status(ViewGroup statusLayout) {
        // The hint is taken from the last child, the one drawn on top; a top view that is not a
        // TextView, or is not visible, gives null.
        View top = statusLayout.getChildAt(statusLayout.getChildCount() - 1);
        return top instanceof TextView && top.getVisibility() == View.VISIBLE ? ((TextView) top).getText().toString() : null;
    }

    /** My games (with play / download buttons) and my gifts (copy a code). */
    @Test
    public void myGamesAndMyGifts() throws Exception {
        StandInServer.User u = login("player01", "abc123");
        LorvoTraUtils.getInstance().isLogin = true; // as the hall's tabs set it on the login event
        // clone() copies the entry, so setting id 29 leaves the original second game untouched.
        JSONObject never = server.data().getJSONArray("games").getJSONObject(1).clone(); // a native game not downloaded anywhere yet
        never.put("id", 29);
        server.data().getJSONArray("games").add(never);
        // Each GET logs play of a game or claims gift 101 for this user; openStream sends the
        // request and close discards the reply.
        new URL(server.url() + "/box/?ct=Log&game_id=3&sdk_token=" + u.sdkToken).openStream().close();
        new URL(server.url() + "/box/?ct=Log&game_id=29&sdk_token=" + u.sdkToken).openStream().close();
        new URL(server.url() + "/box/?ct=gift&ac=draw&id=101&sdk_token=" + u.sdkToken).openStream().close();
        LorvoTra_MyGiftActivity act = open(0);
        RecyclerView games = act.findViewById(R.id.lorvotra_gift_mygame_wrapview_frm);
        // Rows come most recently played first. Game 29, logged last, heads the list with a
        // download label, and game 3 follows as H5. 星河传说 was not logged here, so it comes from
        // records the server already held.
        waitFor(() -> games.getChildCount() == 3);
        View h5 = games.getChildAt(1), apk = games.getChildAt(2);
        assertEquals("下载", text(games.getChildAt(0), R.id.lorvotra_homepage_list_item_btn));
        assertEquals("萌宠消消乐", text(h5, R.id.lorvotra_homepage_list_name_tv));
        assertEquals("在线玩", text(h5, R.id.lorvotra_homepage_list_item_btn));
        assertEquals("星河传说", text(apk, R.id.lorvotra_homepage_list_name_tv));
        assertEquals("角色: S1 星河", text(apk, R.id.lorvotra_homepage_game_servername));
        assertEquals("星河剑客", text(apk, R.id.lorvotra_homepage_game_rolename));
        // played again, 星河传说 heads the list after a pull to refresh: the rows are bound again to other games
        new URL(server.url() + "/box/?ct=Log&game_id=1&sdk_token=" + u.sdkToken).openStream().close();
        ((SmartRefreshLayout) act.findViewById(R.id.lorvotra_gift_mygame_Smart_frm)).autoRefresh();
        // Advancing two simulated seconds lets the refresh's delayed main-looper work run before
        // the reload is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Game 1 now heads the list and H5 game 3 drops to the third row, so the same row views
        // show other games.
        waitFor(() -> text(games.getChildAt(0), R.id.lorvotra_homepage_list_name_tv).equals("星河传说"));
        apk = games.getChildAt(0);
        h5 = games.getChildAt(2);
        // A rebound row must show its role view again. The loop then checks that each row's
        // download-button holder still has exactly one child, so rebinding has not added a second
        // button.
        assertEquals(View.VISIBLE, apk.findViewById(R.id.lorvotra_homepage_game_rolename).getVisibility());
        for (int i = 0; i < 3; i++) assertEquals(1, ((ViewGroup) games.getChildAt(i).findViewById(R.id.lorvotra_update_down_btn)).getChildCount());
        h5.findViewById(R.id.lorvotra_homepage_list_item_btn).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.lorvotra.example/play/3?from=box", web.getStringExtra("h5link"));
        // A connected Wi-Fi network is reported before the native row's click; the downloader
        // keyed by game id 1 must then leave STATE_NORMAL.
        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        apk.findViewById(R.id.lorvotra_homepage_list_item_btn).performClick();
        waitFor(() -> DownloadManager.getDownloader("1").getState() != DownloadProgressButton.STATE_NORMAL);

        RecyclerView gifts = act.findViewById(R.id.lorvotra_gift_mygift_wrapview_frm);
        // Gift 101, claimed above, is the only row, and its code must match the one the server
        // recorded in u.gifts.
        waitFor(() -> gifts.getChildCount() == 1);
        View row = gifts.getChildAt(0);
        assertEquals("星河新手礼包", text(row, R.id.lorvotra_mine_list_name_tv));
        assertEquals(u.gifts.get("101"), text(row, R.id.lorvotra_mine_giftcode_tv));
        row.findViewById(R.id.lorvotra_mine_copy_tv).performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(u.gifts.get("101"), clip.getText().toString());
        assertEquals("已把礼包码复制到剪切板", lastToast());
    }

    /** A user who played nothing and claimed nothing sees the empty hints of both tabs. */
    @Test
    public void emptyLists() throws Exception {
        login("player02", "abc123");
        LorvoTra_MyGiftActivity act = open(1);
        ViewGroup games = act.findViewById(R.id.lorvotra_gift_mygame_statisvoew_frm);
        ViewGroup gifts = act.findViewById(R.id.lorvotra_gift_mygift_statisvoew_frm);
        // Both hints are checked in one condition because the two lists load separately and may
        // finish in either order.
        waitFor(() -> "暂无游戏".equals(status(games)) && "暂无礼包".equals(status(gifts)));
    }
}
