/*
 * Keeps one shared xUtils DbManager for "download.db" at version 1 and turns on write-ahead
 * logging when it opens. getInstance creates the manager on first use and again whenever the
 * stored one is closed. The constructor's only job is to set the static field.
 */
package com.lorvotra.utils;

import org.xutils.x;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DatabaseOpenHelper {
    private final String DB_NAME = "download.db";
    private final int VERSION = 1;//版本号
    private static DbManager dbManager;
    private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName(DB_NAME)//数据库名称
            .setDbVersion(VERSION)
            //数据库打开监听
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // Write-ahead logging lets reads run while a write is in progress.
                    db.getDatabase().enableWriteAheadLogging();//多线程并发
                }
            })
            //数据库版本更新监听
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                }
            });

    private DatabaseOpenHelper() {
        try {
            dbManager = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static DbManager getInstance() {
        // Creating an instance sets the static dbManager as a side effect. If getDb throws, the
        // old value (null or a closed manager) is returned.
        if (dbManager == null || !dbManager.getDatabase().isOpen()) {
            new DatabaseOpenHelper();
        }
        return dbManager;
    }

}
