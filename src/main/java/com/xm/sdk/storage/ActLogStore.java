/*
 * Persists ActEntry actions in the xm_app_act_log table through the shared DbHelper and returns
 * them oldest first. queryEntries and deleteOldest both order by ascending id. Reading n rows and
 * then deleting n therefore targets the same rows, as long as nothing else removes rows in
 * between. Every method opens the database through dbHelper and closes it in finally, and each
 * prints and swallows exceptions, returning a default instead.
 */
package com.xm.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xm.sdk.act.ActEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActLogStore {
    private static ActLogStore instance;
    private DbHelper dbHelper;
    /**
     * The pattern puts two spaces between the date and the time. This text goes into the date
     * column beside the numeric timestamp.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private ActLogStore(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Stores the application context, so the singleton does not hold on to an Activity. The
     * context from the first call builds the instance, and later contexts are ignored.
     */
    public static ActLogStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ActLogStore.class) {
                if (instance == null) {
                    instance = new ActLogStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    synchronized public void insert(ActEntry entry) {
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            // The stored timestamp is the insert time, not entry.getTimestamp(). queryEntries
            // reads this column back, so a round trip replaces the entry's timestamp with the time
            // it was saved. Click times and index are not stored.
            long ts = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("date", dateFormat.format(new Date(ts)));
            values.put("timestamp", ts);
            values.put("actentryid", entry.getActEntryId());
            values.put("entrytype", entry.getEntryType());
            values.put("actid", entry.getActId());
            values.put("subactid", entry.getSubActId());
            values.put("materialid", entry.getMaterialId());
            values.put("type", entry.getType());
            db.insert("xm_app_act_log", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

    public int count(){
        String sql = "select count(*) from xm_app_act_log";
        Cursor cursor = null;
        try {
            cursor = dbHelper.openDatabase().rawQuery(sql, null);
            // An empty result or any failure falls through to return 0.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
        return 0;
    }

    public List<ActEntry> queryEntries(int count) {
        List<ActEntry> entries = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from xm_app_act_log order by id asc limit  ? ";
            cursor = dbHelper.openDatabase().rawQuery(sql, new String[]{String.valueOf(count)});
            // If reading fails partway, the rows already added are still returned, so the list can
            // be shorter than the table.
            while (cursor.moveToNext()) {
                entries.add(new ActEntry.Builder()
                        .actEntryId(cursor.getString(cursor.getColumnIndex("actentryid")))
                        .entryType(cursor.getString(cursor.getColumnIndex("entrytype")))
                        .actId(cursor.getString(cursor.getColumnIndex("actid")))
                        .subActId(cursor.getString(cursor.getColumnIndex("subactid")))
                        .materialId(cursor.getString(cursor.getColumnIndex("materialid")))
                        .type(cursor.getString(cursor.getColumnIndex("type")))
                        .timestamp(cursor.getLong(cursor.getColumnIndex("timestamp")))
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
        return entries;
    }

    synchronized public void deleteOldest(int count) {
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            // count is concatenated as an int. 0 deletes nothing, and SQLite treats a negative
            // limit as unbounded, so a negative count removes every row.
            String sql = "delete from xm_app_act_log where id in "
                    + "(select id from xm_app_act_log order by id asc limit " + count + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

}
