/*
 * Follows the same storage pattern as the online log store, but for the xm_page_online_log table,
 * and adds a row count and a limited read. A caller can check count, read the oldest n contents
 * with queryContents(n), then drop those rows with deleteOldest(n). Both use ascending id, so they
 * select the same rows while no other deletion intervenes. Failures are printed and become 0, an
 * empty or partial array, or a skipped write.
 */
package com.xm.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class PageOnlineLogStore {
    private static PageOnlineLogStore instance;
    private DbHelper dbHelper;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private PageOnlineLogStore(Context context){
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Keeps only the application context; the context from the first call builds the instance.
     */
    public static PageOnlineLogStore getInstance(Context context){
        if(instance == null){
            synchronized (PageOnlineLogStore.class){
                if(instance == null){
                    instance = new PageOnlineLogStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    synchronized public void insert(String content){
        try{
            SQLiteDatabase db = dbHelper.openDatabase();
            long ts = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("date", dateFormat.format(new Date(ts)));
            values.put("timestamp", ts);
            values.put("content", content);
            db.insert("xm_page_online_log", null, values);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(dbHelper != null){
                dbHelper.closeDatabase();
            }
        }
    }

    /**
     * Returns 0 both for an empty table and when the query throws, so 0 does not prove the table
     * is empty.
     */
    public int count(){
        String sql = "select count(*) from xm_page_online_log";
        Cursor cursor = null;
        try {
            cursor = dbHelper.openDatabase().rawQuery(sql, null);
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

    public JSONArray queryContents(int count){
        JSONArray contents = new JSONArray();
        Cursor cursor = null;
        try{
            String sql = "select content from xm_page_online_log order by id asc limit  ? ";
            // The limit is bound as a string argument. For count 5, the oldest five content values
            // come back in ascending id order.
            cursor = dbHelper.openDatabase().rawQuery(sql, new String[]{String.valueOf(count)});
            while(cursor.moveToNext()){
                String content = cursor.getString(cursor.getColumnIndex("content"));
                contents.put(content);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            if(dbHelper != null){
                dbHelper.closeDatabase();
            }
        }
        return contents;
    }

    synchronized public void deleteOldest(int count){
        try{
            SQLiteDatabase db = dbHelper.openDatabase();
            // 0 deletes nothing, and SQLite treats a negative limit as unbounded, so a negative
            // count would remove every row.
            String sql = "delete from xm_page_online_log where id in "
                    +"(select id from xm_page_online_log order by id asc limit " + count + ")";
            db.execSQL(sql);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (dbHelper != null){
                dbHelper.closeDatabase();
            }
        }
    }

}
