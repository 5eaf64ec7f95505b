/*
 * Stores and queries Downloader records in the shared download database from DatabaseOpenHelper.
 * Each method catches DbException and prints it. Queries then return null, and delete returns
 * false. The last query result is also kept in a field that each query overwrites.
 */
package com.lorvotra.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import com.lorvotra.utils.download.Downloader;

import java.io.IOException;
import java.util.List;

public class DownloaderDB {

    private DbManager dbManager;

    boolean idDesc = true;
    private Downloader downloader;
    private List<Downloader> downloaders = null;
    private boolean succeed;
    long count = 0;

    public DownloaderDB() {
        // Takes the shared manager once; later calls reuse this reference.
        dbManager = DatabaseOpenHelper.getInstance();
    }

    //保存下载信息对象到数据库中
    public void saveDownloader(Downloader downloader) {
        try {
            dbManager.save(downloader);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //保存或者更新下载信息到数据库中
    public void saveOrUpdate(Downloader downloader) {
        try {
            // Updates the row with a matching id, or inserts one if there is none, unlike
            // saveDownloader, which always inserts.
            dbManager.saveOrUpdate(downloader);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //获得数据库表中所有的下载信息
    public List<Downloader> loadDownloaderAll() {
        try {
            downloaders = dbManager.selector(Downloader.class).findAll();
        } catch (DbException e) {
            downloaders = null;
            e.printStackTrace();
        }
        return downloaders;
    }

    public List<Downloader> loadDownloaderByTitle(String title) {
        try {
            // Matches the title exactly.
            downloaders = dbManager.selector(Downloader.class)
                    .where("title", "==", title)
                    .findAll();
        } catch (DbException e) {
            downloaders = null;
            e.printStackTrace();
        }

        return downloaders;
    }

    public List<Downloader> loadDownLoaderByTaskId(String taskid) {
        try {
            downloaders = dbManager.selector(Downloader.class)
                    .where("taskId", "==", taskid)
                    .findAll();
        } catch (DbException e) {
            downloaders = null;
            e.printStackTrace();
        }

        return downloaders;
    }



    public boolean delete(Downloader downloader) {
        try {
            dbManager.delete(downloader);
            succeed = true;
        } catch (DbException e) {
            succeed = false;
            e.printStackTrace();
        }
        // True only when the delete threw no DbException.
        return succeed;
    }

    private void delTable() throws DbException {
        dbManager.dropTable(Downloader.class);
    }

    public void close() {
        try {
            // Closes the shared manager for every user of it. A later
            // DatabaseOpenHelper.getInstance call opens a new one, but this instance keeps its
            // closed reference.
            dbManager.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
