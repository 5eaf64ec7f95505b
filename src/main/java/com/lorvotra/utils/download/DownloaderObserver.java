/*
 * Connects download tasks to the list rows that show them. downLoadGame makes sure a Downloader
 * exists for the game id and records the row's views under that taskId. DownloadManager later
 * calls update on the main thread for each change; it writes state and progress into LorvoTraUtils
 * and redraws every still-current set of views. Stale view sets are pruned both on registration
 * and on update, so a recycled row stops receiving a task's progress.
 */
package com.lorvotra.utils.download;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnetia.framework.httputil.OkHttpUtils;
import com.obnetia.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 把下载任务的进度显示到页面的按钮上，并记入 LorvoTraUtils 的下载状态/进度表（按游戏id）。
 * 状态表的值："1" 下载中（含排队），"2" 已暂停，"3" 已完成；进度表为 0-100。
 */
public class DownloaderObserver {

    private static DownloaderObserver sInstance;
    /**
     * Maps a taskId to every view set registered for that game, so several rows or pages can show
     * one game at once.
     */
    private final Map<String, List<GameViews>> mViews = new HashMap<>();

    public static DownloaderObserver getInstance() {
        if (sInstance == null) {
            sInstance = new DownloaderObserver();
        }
        return sInstance;
    }

    /**
     * 登记一个游戏的按钮：downLayout 里放着 progressButton，下载中/暂停时显示它，
     * 否则显示 button（完成后为“安装”）。没有该游戏的下载任务时先登记一个。
     */
    public void downLoadGame(Context context, ViewGroup downLayout, Button button,
                             DownloadProgressButton progressButton, String url, int gameId) {
        // The game id becomes the taskId, so DownloadManager, DownloaderDB and the LorvoTraUtils
        // maps all key this game by its decimal string; for example, 1024 becomes "1024".
        String taskId = String.valueOf(gameId);
        Downloader downloader = DownloadManager.getDownloader(taskId);
        if (downloader == null) {
            List<Downloader> list = new ArrayList<>();
            list.add(new Downloader.Builder()
                    .client(OkHttpUtils.getInstance().getOkHttpClient())
                    .taskId(taskId)
                    .url(url)
                    .build());
            DownloadManager.addDownloader(list);
            // Reading back after addDownloader returns whichever task the map holds, even if the
            // same taskId was registered first by another call.
            downloader = DownloadManager.getDownloader(taskId);
        }
        List<GameViews> views = mViews.get(taskId);
        if (views == null) {
            views = new ArrayList<>();
            mViews.put(taskId, views);
        }
        // Pruning here keeps the list from growing each time a recycled row is bound again.
        views.removeIf(GameViews::isStale);
        GameViews gameViews = new GameViews(context, downLayout, button, progressButton);
        views.add(gameViews);
        // Only a running task redraws the new views right away; a paused or finished task leaves
        // them as the caller set them until the next update.
        if (downloader.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
            gameViews.show(downloader.getState(), downloader.getProgress());
        }
    }

    /**
     * DownloadManager 在主线程调用
     */
    void update(Downloader downloader) {
        String taskId = downloader.getTaskId();
        int state = downloader.getState();
        int progress = downloader.getProgress();
        LorvoTraUtils.getInstance().setMapDownloadState(taskId, String.valueOf(state));
        LorvoTraUtils.getInstance().setMapDownloadProgress(taskId, progress);
        // A task with no registered views still updates both tables above and then stops here.
        List<GameViews> views = mViews.get(taskId);
        if (views == null) {
            return;
        }
        for (Iterator<GameViews> it = views.iterator(); it.hasNext(); ) {
            GameViews gameViews = it.next();
            if (gameViews.isStale()) {
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the list.
                it.remove();
            } else {
                gameViews.show(state, progress);
            }
        }
    }

    private static class GameViews {
        final Context context;
        final ViewGroup downLayout;
        final Button button;
        final DownloadProgressButton progressButton;

        GameViews(Context context, ViewGroup downLayout, Button button, DownloadProgressButton progressButton) {
            this.context = context;
            this.downLayout = downLayout;
            this.button = button;
            this.progressButton = progressButton;
        }

        /**
         * 列表行重新绑定时会往 downLayout 里加新的进度按钮，旧的就不再属于这个游戏
         */
        boolean isStale() {
            // Stale when a newer progress button has been added after this one, or when the
            // hosting Activity is destroyed. Example: a row bound twice holds two buttons, so the
            // first entry sees the second as the last child and is dropped. An empty layout makes
            // getChildAt(-1) return null, which also counts as stale.
            return downLayout.getChildAt(downLayout.getChildCount() - 1) != progressButton
                    || (context instanceof Activity && ((Activity) context).isDestroyed());
        }

        void show(int state, int progress) {
            boolean finish = state == DownloadProgressButton.STATE_FINISH;
            // Finished swaps the visible control: the progress layout hides and the plain button,
            // relabeled for install, shows.
            downLayout.setVisibility(finish ? View.GONE : View.VISIBLE);
            button.setVisibility(finish ? View.VISIBLE : View.GONE);
            progressButton.setState(state);
            if (state == DownloadProgressButton.STATE_PAUSE) {
                // Paused shows the kept progress with a resume label instead of the plain
                // percentage.
                progressButton.setProgressText("继续", progress);
            } else {
                progressButton.setProgress(progress);
            }
            if (finish) {
                button.setText("安装");
                progressButton.setCurrentText("安装");
            }
        }
    }
}
