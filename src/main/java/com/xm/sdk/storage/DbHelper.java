package com.xm.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日志数据库。openDatabase/closeDatabase 成对调用：按引用计数打开，最后一个使用者关闭时才关闭。
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xm_log.db";
    private static final int DB_VERSION = 1;

    private static DbHelper instance;

    private SQLiteDatabase database;
    private int openCount;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // Holds the application context so the static instance never keeps an Activity alive.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three log tables are created together on first open of version 1.
        db.execSQL("create table if not exists xm_app_act_log (id integer primary key autoincrement, "
                + "date text, timestamp integer, actentryid text, entrytype text, actid text, "
                + "subactid text, materialid text, type text)");
        db.execSQL("create table if not exists xm_app_online_log (id integer primary key autoincrement, "
                + "date text, timestamp integer, content text)");
        db.execSQL("create table if not exists xm_page_online_log (id integer primary key autoincrement, "
                + "date text, timestamp integer, content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第 1 版
    }

    public synchronized SQLiteDatabase openDatabase() {
        // A closed or missing handle is reopened even while the count is above zero.
        if (openCount == 0 || database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        openCount++;
        return database;
    }

    public synchronized void closeDatabase() {
        // Extra close calls never push the count below zero.
        if (openCount > 0) {
            openCount--;
        }
        // The database is closed only when the last user releases it. For example, two opens
        // followed by one close keep it open.
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
