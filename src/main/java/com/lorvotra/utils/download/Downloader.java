/*
 * Holds one download task. The column fields describe the task and its progress, while the
 * unannotated client, call and runs fields exist only in memory for DownloadManager. New tasks
 * come from Builder, which fixes the file location from the taskId.
 */
package com.lorvotra.utils.download;

import com.lorvotra.utils.LorvoTraUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 一个下载任务，taskId 为游戏id；同时是 DownloaderDB 保存的下载记录（按 taskId 覆盖）。
 */
@Table(name = "downloader")
public class Downloader {

    @Column(name = "taskId", isId = true)
    private String taskId;
    @Column(name = "title")
    private String title;
    @Column(name = "url")
    private String url;
    @Column(name = "filePath")
    private String filePath;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "downDone")
    private boolean downDone;
    @Column(name = "progress")
    private int progress;//0-100
    @Column(name = "state")
    private int state;//DownloadProgressButton.STATE_*

    /**
     * Package-private so DownloadManager can reach them; without column annotations they are not
     * written to the database.
     */
    OkHttpClient client;
    Call call;
    /**
     * volatile so a pool thread sees a bump made on another thread without holding the task's
     * lock.
     */
    volatile int runs;//每次开始/暂停加一，旧的下载线程据此停下

    public Downloader() {
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDownDone() {
        return downDone;
    }

    public void setDownDone(boolean downDone) {
        this.downDone = downDone;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static class Builder {
        /**
         * Each setter writes straight into this one instance, so build returns the same object
         * every time it is called.
         */
        private final Downloader downloader = new Downloader();

        public Builder client(OkHttpClient client) {
            downloader.client = client;
            return this;
        }

        public Builder taskId(String taskId) {
            downloader.taskId = taskId;
            return this;
        }

        public Builder url(String url) {
            downloader.url = url;
            return this;
        }

        public Downloader build() {
            // build fills the path and name last, so taskId must be set first: taskId "1024" gives
            // fileName 1024.apk under DOWNFILE_DATA_PATH, and an unset taskId gives null.apk.
            downloader.filePath = LorvoTraUtils.DOWNFILE_DATA_PATH;
            downloader.fileName = downloader.taskId + ".apk";
            return downloader;
        }
    }
}
