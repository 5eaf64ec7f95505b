/*
 * Tests the native-game download on the detail page against the test server. It covers downloading
 * on Wi-Fi through to install and launch, pausing and resuming across a reopened page, the
 * mobile-data prompt, and the refusal with no network. Each test adds its own copy of the first
 * seeded game under a fresh id and apk URL, and sets the reported network before opening the page,
 * so download files and state entries are per test. The fields hold the current page, play button
 * and progress view, and are reassigned each time open runs.
 */
package com.lorvotra.ui.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorvotra.AppTest;
import com.lorvotra.R;
import com.lorvotra.ui.dialog.LorvotraTipsDialog;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class GameDownloadTest extends AppTest {

    private LorvoTra_GameDetailActivity2 page;
    private Button play;
    private ViewGroup progress;

    /** Each test downloads a native game of its own (seeded game 1 under another id), on the given network (-1: none). */
    private void openGame(int id, int network) {
        // The clone lets the added entry take its own top-level id and url without changing the
        // seeded game 1.
        JSONObject game = server.data().getJSONArray("games").getJSONObject(0).clone();
        game.put("id", id);
        game.put("url", "https://box.lorvotra.example/files/" + id + ".apk");
        server.data().getJSONArray("games").add(game);
        Context app = RuntimeEnvironment.getApplication();
        // A network of -1 reports no active network. Any other value reports a connected network
        // of that type, Wi-Fi or mobile.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        open(id);
        // A fresh id has no download yet, so the button offers the download with its size.
        assertEquals("下载 (86.5M)", play.getText().toString());
    }

    /** The detail page by id, as LorvoTra_GameDetailActivity2.start(ctx, id, null) opens it. */
    private void open(int id) {
        Context app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(LorvoTra_GameDetailActivity2.class,
                new Intent(app, LorvoTra_GameDetailActivity2.class).putExtra("id", id)).setup().get();
        play = page.findViewById(R.id.lorvotra_gotoplay_btn);
        progress = page.findViewById(R.id.lorvotra_update_down_btn);
        TextView name = page.findViewById(R.id.lorvotra_homepage_list_name_tv);
        // The page fetches the game by id, so open waits until the name is filled in. Every copy
        // carries the seeded game's name.
        waitFor(() -> name.getText().toString().equals("星河传说"));
    }

    private String progressText() {
        // The progress view's first child is the text showing the percentage or the resume label.
        return ((TextView) progress.getChildAt(0)).getText().toString();
    }

    private byte[] served(int id) throws Exception {
        // Fetches the same apk straight from the test server, to compare byte for byte with the
        // downloaded file.
        return new URL(server.url() + "/files/" + id + ".apk").openStream().readAllBytes();
    }

    private static File apk(int id) {
        return new File(LorvoTraUtils.DOWNFILE_DATA_PATH, id + ".apk");
    }

    private void waitInstall() {
        // A finished download shows the play button again with the install label.
        waitFor(() -> play.getVisibility() == View.VISIBLE && play.getText().toString().equals("安装"));
    }

    @Test
    public void downloadsOnWifiThenInstallsAndOpens() throws Exception {
        openGame(901, ConnectivityManager.TYPE_WIFI);
        play.performClick();
        // The pattern matches only 1% to 99%, so the test sees the download actually in progress,
        // not before it starts or after it ends.
        waitFor(() -> progress.getVisibility() == View.VISIBLE && progressText().matches("[1-9]\\d?%"));
        waitInstall();
        // State "3" in the download map, keyed by the id as a string, marks the finished download.
        assertEquals("3", LorvoTraUtils.getInstance().getMapDownloadState().get("901"));
        assertArrayEquals(served(901), Files.readAllBytes(apk(901).toPath()));

        play.performClick();
        // The install intent opens the apk as a content URI from the app's file provider, with the
        // package-archive type.
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lorvotra.fileprovider", install.getData().getAuthority());

        // once installed the game reads "开始玩" and a tap opens it
        ComponentName main = new ComponentName("com.example.xinghe", "com.example.xinghe.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the game's package makes it count as installed. The
        // reopened page then offers to play, and a tap starts that activity.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(main, launcher);
        open(901);
        assertEquals("开始玩", play.getText().toString());
        play.performClick();
        assertEquals(main, shadowOf(page).getNextStartedActivity().getComponent());
    }

    @Test
    public void pausesAndResumesWhereItStopped() throws Exception {
        openGame(902, ConnectivityManager.TYPE_WIFI);
        play.performClick();
        waitFor(() -> progressText().matches("[1-9]\\d?%"));
        // A tap on the progress view pauses the download, and its label switches to the resume
        // text.
        progress.performClick();
        waitFor(() -> progressText().startsWith("继续"));
        long part = apk(902).length();
        // After 300 ms and a looper idle the file length is unchanged, so writing really stopped.
        // The partial size lies strictly between 0 and the full apk size.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(part, apk(902).length());
        assertTrue(part > 0 && part < served(902).length);
        // State "2" marks a paused download.
        assertEquals("2", LorvoTraUtils.getInstance().getMapDownloadState().get("902"));

        // the page opened again shows the paused download, and a tap goes on from there, even after the records were closed
        new DownloaderDB().close();
        open(902);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(progressText().startsWith("继续"));
        // The resume carries on from the partial file, and the finished file must equal the served
        // apk byte for byte.
        progress.performClick();
        waitInstall();
        assertArrayEquals(served(902), Files.readAllBytes(apk(902).toPath()));
    }

    @Test
    public void mobileDataAsksFirstAndNoNetworkRefuses() throws Exception {
        openGame(903, ConnectivityManager.TYPE_MOBILE);
        // On mobile data the tap raises a tips dialog instead of starting. Cancelling it leaves no
        // state entry and no file.
        play.performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof LorvotraTipsDialog);
        assertTrue(((TextView) tips.findViewById(R.id.dialog_message)).getText().toString().contains("移动网络"));
        tips.findViewById(R.id.tips_cancel).performClick();
        // getMapDownloadState may be null before any download, and the null check keeps the lookup
        // from throwing.
        assertNull(LorvoTraUtils.getInstance().getMapDownloadState() == null ? null : LorvoTraUtils.getInstance().getMapDownloadState().get("903"));
        assertTrue(!apk(903).exists());

        play.performClick();
        // Confirming the same prompt starts the download, which runs through to the install state.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_sure).performClick();
        waitInstall();

        openGame(904, -1);
        // With no network the tap only shows the network-error toast, and the progress view stays
        // hidden.
        play.performClick();
        assertEquals("网络错误", lastToast());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
