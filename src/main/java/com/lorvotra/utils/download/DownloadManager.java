/*
 * Tasks live in a concurrent map keyed by taskId. start marks a task downloading, saves and
 * notifies, then queues download; pause marks it paused and cancels its HTTP call. Each start and
 * pause bumps the task's runs counter, and a download thread keeps writing only while the counter
 * still equals the value it started with. Every change goes through update, which posts to the
 * main thread through handler, so initDownloader must run before any start or pause.
 */
package com.lorvotra.utils.download;

import android.content.Context;
import android.os.Handler;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.utils.DownloaderDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载管理：按 taskId（游戏id）登记下载任务，在线程池里用任务自带的 OkHttpClient 下载，
 * 暂停后再开始时用 Range 从已下载的字节续传；状态变化存入 DownloaderDB，
 * 并在主线程通知 DownloaderObserver。
 */
public class DownloadManager {

    private static final Map<String, Downloader> downloaders = new ConcurrentHashMap<>();
    /**
     * The core size is 1 and the maximum is 2, but the queue is unbounded, so a ThreadPoolExecutor
     * never grows past its core size. By default one download runs at a time and the rest wait in
     * the queue; setCorePoolSize is what changes how many run together.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Null until initDownloader runs; update posts through it.
     */
    private static Handler handler;

    public static void initDownloader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public static void setCorePoolSize(int size) {
        executor.setCorePoolSize(size);
    }

    public static void setMaxPoolSize(int size) {
        executor.setMaximumPoolSize(size);
    }

    /**
     * 登记下载任务，已登记的 taskId 保留原任务
     */
    public static void addDownloader(List<Downloader> list) {
        for (Downloader downloader : list) {
            // putIfAbsent keeps an existing task, with its state, runs count and any live call,
            // when the same taskId is added again.
            downloaders.putIfAbsent(downloader.getTaskId(), downloader);
        }
    }

    public static Downloader getDownloader(String taskId) {
        return downloaders.get(taskId);
    }

    /**
     * 开始或继续下载；正在下载（或排队）的任务不重复开始
     */
    public static void start(String taskId) {
        final Downloader downloader = downloaders.get(taskId);
        // The state is set to downloading before the job is queued, so this check also blocks a
        // second start while the first is still waiting in the pool.
        if (downloader == null || downloader.getState() == DownloadProgressButton.STATE_DOWNLOADING) {
            return;
        }
        // The new run number is captured here; a later pause or start bumps runs, which tells this
        // queued job or running thread to stop.
        final int run = ++downloader.runs;
        downloader.setState(DownloadProgressButton.STATE_DOWNLOADING);
        downloader.setDownDone(false);
        update(downloader);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(downloader, run);
            }
        });
    }

    public static void pause(String taskId) {
        Downloader downloader = downloaders.get(taskId);
        if (downloader == null || downloader.getState() != DownloadProgressButton.STATE_DOWNLOADING) {
            return;
        }
        downloader.setState(DownloadProgressButton.STATE_PAUSE);
        // Bumping runs makes the running thread stop at its next check, and makes a job still
        // waiting in the queue return at once.
        downloader.runs++;
        Call call = downloader.call;
        if (call != null) {
            // Cancelling makes the blocked execute or read throw IOException; the catch block then
            // sees a changed runs value and stays silent.
            call.cancel();
        }
        update(downloader);
    }

    private static void download(Downloader downloader, int run) {
        // 同一任务同时只有一个线程写文件：暂停后马上继续时，新线程等旧线程停下
        synchronized (downloader) {
            // A pause or another start since this job was queued leaves runs different, so the job
            // does nothing. Example: start sets runs to 1, pause to 2, start to 3; the first job
            // finds 3 and returns, and the second runs with 3.
            if (downloader.runs != run) {
                return;
            }
            File dir = new File(downloader.getFilePath());
            dir.mkdirs();
            File file = new File(dir, downloader.getFileName());
            // Bytes already on disk decide the resume point: a 4,000,000-byte partial file sends
            // Range bytes=4000000-, and an absent file sends bytes=0-.
            long done = file.exists() ? file.length() : 0;
            Request request = new Request.Builder()
                    .url(downloader.getUrl())
                    .header("Range", "bytes=" + done + "-")
                    .build();
            Call call = downloader.client.newCall(request);
            downloader.call = call;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    // Any non-2xx answer, for example a range past the end of the file, goes to
                    // the catch block and leaves the task paused.
                    throw new IOException("下载失败 " + response.code());
                }
                // 206 为续传；服务器不支持 Range 时返回 200，从头下载
                boolean append = response.code() == 206;
                if (!append) {
                    done = 0;
                }
                long length = response.body().contentLength();
                // contentLength is -1 when unknown, and then progress stays 0 until the end.
                // Example: 4,000,000 bytes on disk plus a 6,000,000-byte 206 body gives total
                // 10,000,000, so after 1,000,000 more bytes progress is 50.
                long total = length < 0 ? -1 : done + length;
                // With append false, FileOutputStream truncates the file, so a 200 answer rewrites
                // it from the start.
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (downloader.runs != run) {
                            return;
                        }
                        out.write(buffer, 0, len);
                        done += len;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Saving and notifying only when the whole percent changes limits this to
                        // about 101 updates per run instead of one per 8 KB buffer.
                        if (progress != downloader.getProgress()) {
                            downloader.setProgress(progress);
                            update(downloader);
                        }
                    }
                }
                // A pause can land after the last read; checking again keeps a paused task from
                // being marked finished.
                if (downloader.runs != run) {
                    return;
                }
                downloader.setProgress(100);
                downloader.setDownDone(true);
                downloader.setState(DownloadProgressButton.STATE_FINISH);
                update(downloader);
            } catch (IOException e) {
                // 网络出错按暂停处理，可点“继续”续传；主动暂停的不再通知
                if (downloader.runs == run) {
                    DcLogUtil.d("下载出错 taskId=" + downloader.getTaskId() + " " + e);
                    downloader.setState(DownloadProgressButton.STATE_PAUSE);
                    // Bumping runs here retires this run, so the next start gets a fresh number;
                    // the partial file stays for the Range resume.
                    downloader.runs++;
                    update(downloader);
                }
            }
        }
    }

    /**
     * 存库，并在主线程把任务当时的状态和进度通知观察者
     */
    private static void update(final Downloader downloader) {
        // The save runs on the caller's thread, which is the pool thread during downloads.
        new DownloaderDB().saveOrUpdate(downloader);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // DownloaderObserver receives the live Downloader object, so it reads the fields
                // as they are when this runnable runs.
                DownloaderObserver.getInstance().update(downloader);
            }
        });
    }
}
