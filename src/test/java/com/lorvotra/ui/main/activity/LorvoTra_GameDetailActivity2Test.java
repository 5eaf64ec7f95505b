/*
 * Checks the game detail page, opened either by id or with a ready HomeBiglistBean2 item. An id
 * makes the page fetch the game from the test server, while an item is shown at once. The tests
 * cover the header fields, the video player and its mute toggle, the three tabs with their lists
 * or empty state, an unknown id, the collapsing long description, and a news row opening the
 * article page. open builds a new activity each time and replaces the detail field, so the helpers
 * always read the page opened last. The very tall screen gives lists room to lay out every row as
 * a child, which tab waits for.
 */
package com.lorvotra.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.view.ExpandTextView;
import com.lorvotra.utils.JzvdStd.MyJzvdStd;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Game detail: header, video, Detail / News / Version tabs, and a news row opening the article. */
@Config(qualifiers = "w400dp-h2400dp")
public class LorvoTra_GameDetailActivity2Test extends AppTest {

    private LorvoTra_GameDetailActivity2 detail;

    private void open(int id, HomeBiglistBean2 item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorvoTra_GameDetailActivity2.class)
                .putExtra("id", id).putExtra("item", item);
        detail = Robolectric.buildActivity(LorvoTra_GameDetailActivity2.class, intent).setup().get();
    }

    private static HomeBiglistBean2 game(int index) {
        // Serialising the server's JSON and parsing it back gives a new bean, so a test can change
        // its fields without touching the server data.
        return JSON.parseObject(server.data().getJSONArray("games").getJSONObject(index).toJSONString(), HomeBiglistBean2.class);
    }

    private String shown(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Selects the tab and returns its fragment's list once it holds n rows. */
    private RecyclerView tab(int index, int n) {
        ((TabLayout) detail.findViewById(R.id.tl_home_tab)).getTabAt(index).select();
        // The selected tab's fragment is taken from the pager's adapter. The wait covers its view
        // being created after the selection.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.vp_home_pager)).getAdapter();
        waitFor(() -> pages.getItem(index).getView() != null);
        RecyclerView list = pages.getItem(index).getView().findViewById(R.id.rv_status_list);
        // Requiring both the adapter count and the child count to be n means the rows are loaded
        // and laid out, so their texts can be found.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    @Test
    public void byIdShowsHeaderVideoAndTabs() {
        open(1, null);
        // Opened by id only, the header is filled after the fetch, so the test waits for the name
        // first.
        waitFor(() -> shown(R.id.lorvotra_homepage_list_name_tv).equals("星河传说"));
        assertEquals("86.5M", shown(R.id.lorvotra_homepage_gamesize));
        assertEquals("9.2分", shown(R.id.lorvotra_homepage_game_score));
        assertEquals("星河之下，谁主沉浮", shown(R.id.lorvotra_homepage_list_name_decs));
        assertEquals("下载 (86.5M)", shown(R.id.lorvotra_gotoplay_btn));
        MyJzvdStd video = detail.findViewById(R.id.jz_video);
        // The player's data source is the video URL from the game's data.
        assertEquals("https://video.lorvotra.example/game/1.mp4", video.jzDataSource.getCurrentUrl().toString());
        // the mute icon shows only with the controls of a playing video, and mutes and unmutes it
        View volume = video.findViewById(R.id.volume);
        assertFalse(volume.isShown());
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true; // the user has already said yes to playing on mobile data
        // The shadow player needs media info registered for the exact URL the video plays. Here it
        // is a 60-second clip whose rendering-start info fires 100 ms in.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        media.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.lorvotra.example/game/1.mp4"), media);
        video.startButton.performClick();
        // Robolectric does not draw the texture view, so the surface-available callback is called
        // by hand to let playback prepare.
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 225); // drawn: the surface is there
        waitFor(() -> video.state == Jzvd.STATE_PREPARED); // the first frame comes 100 ms in
        // Idling 200 ms passes the info at 100 ms, so the player moves from prepared to playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> video.state == Jzvd.STATE_PLAYING);
        View surface = video.findViewById(R.id.surface_container); // a tap on the picture shows the controls
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap on the picture.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(volume.isShown());
        // The shadow of the underlying MediaPlayer exposes the volume set on it. The first tap
        // gives 1 and the second gives 0, so the video started muted.
        ShadowMediaPlayer player = shadowOf(((JZMediaSystem) video.mediaInterface).mediaPlayer);
        volume.performClick();
        waitFor(() -> player.getLeftVolume() == 1f);
        volume.performClick();
        waitFor(() -> player.getLeftVolume() == 0f);
        TabLayout tabs = detail.findViewById(R.id.tl_home_tab);
        // The three tab titles are joined into one string to check them together and in order.
        assertEquals("详情资讯版本", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());

        assertEquals("游戏图片(3)", shown(R.id.lorvotra_game_imgsize));
        RecyclerView like = detail.findViewById(R.id.lorvotra_detail_malike_list);
        // The like list is filled after the page opens, so the test waits for its five rows.
        waitFor(() -> like.getAdapter() != null && like.getAdapter().getItemCount() == 5);
        // Tabs 1 and 2 each hold two rows, and each is checked by a title found in its list.
        assertNotNull(text(tab(1, 2), "五一活动开启"));
        assertNotNull(text(tab(2, 2), "(2.0.5)问题修复"));
    }

    // An item needs no fetch; tabs of a game without news or versions show the empty state;
    // an unknown id gets the server's message
    @Test
    public void byItemAndEmptyTabsAndUnknownId() {
        // Given an item, the header shows without any wait. This game's button offers online play
        // instead of a download.
        open(3, game(2));
        assertEquals("萌宠消消乐", shown(R.id.lorvotra_homepage_list_name_tv));
        assertEquals("在线玩", shown(R.id.lorvotra_gotoplay_btn));
        ((TabLayout) detail.findViewById(R.id.tl_home_tab)).getTabAt(2).select();
        waitFor(() -> text(detail.findViewById(R.id.lorvotra_version_status_layout), "暂无数据") != null);
        waitFor(() -> text(detail.findViewById(R.id.gamegall_news_status_layuot), "暂无数据") != null);

        // Id 99 is not among the seeded games, so the server's message appears as a toast and the
        // header name stays empty.
        open(99, null);
        waitFor(() -> ShadowToast.getLatestToast() != null && lastToast().equals("游戏不存在"));
        assertEquals("", shown(R.id.lorvotra_homepage_list_name_tv));
        // Both taps must start nothing, which the null next-intent check below confirms.
        detail.findViewById(R.id.lorvotra_gotoplay_btn).performClick(); // no game to play or download
        detail.findViewById(R.id.lorvotra_update_down_btn).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // A long description with markup shows its first 7 lines and the toggle, at first and when
    // collapsed again by the toggle
    @Test
    public void longDescriptionCollapsesToSevenLines() {
        HomeBiglistBean2 item = game(0);
        // Ten bold paragraphs, each ending in a line break, are more than the seven lines shown
        // when collapsed.
        item.content = "";
        for (int i = 1; i <= 10; i++) item.content += "<b>第" + i + "段</b><br>";
        open(1, item);
        ExpandTextView about = detail.findViewById(R.id.lorvotra_game_context);
        assertCollapsed(about);
        // Two taps on the toggle expand the text and then collapse it. The result must match the
        // collapsed state from before.
        about.findViewById(R.id.textPlus).performClick();
        about.findViewById(R.id.textPlus).performClick();
        assertCollapsed(about);
    }

    private static void assertCollapsed(ExpandTextView about) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out and drawn
        // The markup is stripped, and the seventh line is cut short with an ellipsis.
        assertEquals("第1段\n第2段\n第3段\n第4段\n第5段\n第6段\n第7...", text(about, R.id.contentText));
        assertEquals(View.VISIBLE, about.findViewById(R.id.textPlus).getVisibility());
    }

    @Test
    public void newsRowOpensArticle() {
        // The test runs logged out, and the news row still has to open the article page.
        loggedOut();
        open(1, game(0));
        item(tab(1, 2), "星河传说新版本上线").performClick();
        // The started intent must target the web game page and carry the game's name.
        Intent intent = next();
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), intent.getComponent().getClassName());
        assertEquals("星河传说", intent.getStringExtra("gamename"));
        // Built from that intent, the article page loads the news article's URL into its web view.
        LorvoTra_WebGameActivity3 page = Robolectric.buildActivity(LorvoTra_WebGameActivity3.class, intent).setup().get();
        assertEquals("https://www.lorvotra.example/news/201",
                shadowOf((WebView) page.findViewById(R.id.full_web_webview)).getLastLoadedUrl());
    }
}
